/*
 * Combines inherited TransformBase behavior with the TransformHandler interface, adding no
 * members.
 */
package CyviTro;

public class DefaultTransform
  extends TransformBase
  implements TransformHandler
{

}
