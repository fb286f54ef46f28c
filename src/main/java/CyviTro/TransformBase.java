package CyviTro;

/**
 * Base of the transforms.
 */
public abstract class TransformBase
{

}
