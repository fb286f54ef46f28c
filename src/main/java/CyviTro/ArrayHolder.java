/*
 * Wraps a ValueNode array, keeping its length fixed at construction in count.
 */
package CyviTro;

public class ArrayHolder extends TypedValue
{
  public final ValueNode[] items;
  public final int count;
  
  public ArrayHolder(ValueNode[] data)
  {
    super((byte) -83);
    items = data;
    count = items.length;
  }
}
