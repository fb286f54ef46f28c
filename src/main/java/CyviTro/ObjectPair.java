package CyviTro;

/**
 * A name and a value under a type tag.
 */
public class ObjectPair
{
  public final Object name;
  public final Object value;
  public final int type;

  /**
   * Constructor.
   * @param name Name
   * @param value Value
   * @param type Type tag
   */
  public ObjectPair(Object name, Object value, int type)
  {
    this.name = name;
    this.value = value;
    this.type = type;
  }
}
