package CyviTro;

/**
 * This class represents an attribute with an optional prefix.
 * 
 *
 */
public class QualifiedAttribute
  extends AttributeNode
{
  /** The name of the attribute */
  String name = "";

  /** Value of the attr*/
  String value = "";

  /** The prefix of the attr */
  String prefix = "";

  /** Contents of the attr*/
  String content = "";

  /**
   * Constructor.
   * 
   * @param nameIn The name of the attribute
   * @param valueIn The value of the attribute
   * @param prefixIn The prefix of the attribute, without colon
   * @param contentIn The raw content of the attribute
   */
  public QualifiedAttribute(String nameIn, String valueIn, String prefixIn, String contentIn)
  {
    this.name = nameIn;
    this.value = valueIn;
    this.prefix = prefixIn;
    this.content = contentIn;
  }

  /**
   * Constructor.
   */
  public QualifiedAttribute()
  {}

  /**
   * Get the name.
   * @return String name
   */
  public String getName()
  {
    return name;
  }

  /**
   *  Get the attr value.
   * @return String value
   */
  public String getValue()
  {
    return value;
  }
    
  /**
   *  Set the attr value.
   * @param val value
   */
  public void setValue(String val)
  {
    this.value = val;
  }
  /**
   * Get the prefix.
   * @return String prefix
   */
  public String getPrefix()
  {
    return prefix;
  }

  /**
   * Get the content.
   * @return String content
   */
  public String getContent()
  {
    return content;
  }

  /**
   * This method takes into account the prefix also.
   * 
   * @param qualifiedName String of the attribute name
   * @return boolean
   */
  public boolean matchesQualifiedName(String qualifiedName)
  {
    if (qualifiedName.indexOf(":") > 0) // if delimited by colon
      return qualifiedName.equals(prefix + ":" + name); // qualified name of this qa
    else
      return qualifiedName.equals(name);
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof String)
      return matchesQualifiedName((String) obj);
    else if (obj instanceof QualifiedAttribute)
    {
      QualifiedAttribute attr = (QualifiedAttribute) obj;
      return value.equals(attr.value) && name.equals(attr.name);
    }

    return super.equals(obj);
  }
    
  public int hashCode()
  {
    return java.util.Objects.hash(name, value);
  }

    
  /**
   * Get the string representation of this attribute.
   * @return String value
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    if (prefix.length() > 0)
      sb.append(prefix + ":");

    char quote = '"';
    if (content.indexOf("\"") >= 0)
      quote = '\'';
    sb.append(name + "=" + quote + content + quote);

    return sb.toString();
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}
