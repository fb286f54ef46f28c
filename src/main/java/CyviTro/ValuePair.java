package CyviTro;

/**
 * Name/value pair
 */
public class ValuePair extends ObjectPair
{
  /**
   * Constructor.
   * @param name Name
   * @param value Value
   */
  public ValuePair(Object name, Object value)
  {
    super(name, value, 11);
  }
}
