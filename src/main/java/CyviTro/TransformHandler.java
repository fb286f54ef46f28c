package CyviTro;

/**
 * What handles a transform.
 */
public interface TransformHandler
{

}
