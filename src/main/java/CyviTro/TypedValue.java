package CyviTro;

/**
 * A value marked with a one-byte type tag.
 */
public class TypedValue implements ValueNode
{
  public final byte type;

  public TypedValue(byte type)
  {
    this.type = type;
  }
}
