package CyviTro;

/**
 * Another name for {@link TypedValue}: a value marked with a one-byte type tag.
 */
public class TaggedValue extends TypedValue
{
  public TaggedValue(byte type)
  {
    super(type);
  }
}
