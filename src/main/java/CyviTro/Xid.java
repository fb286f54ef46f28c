package CyviTro;

/**
 * An xid (xml id): a column's name and the value the data source knows it by.
 */
class Xid
{
  private String name;
  private String value;

  public Xid(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }
}
