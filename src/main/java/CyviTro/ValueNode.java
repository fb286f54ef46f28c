package CyviTro;

/**
 * An item of a value tree, such as an element of an {@link ArrayHolder}.
 */
public interface ValueNode
{
}
