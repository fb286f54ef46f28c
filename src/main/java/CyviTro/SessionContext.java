package CyviTro;

import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The context a query runs in: its properties, the xids known for the source objects
 * (told by the session when it attaches) and the catalog used offline.
 */
class SessionContext
{
  private Catalog catalog;
  private Properties properties;
  private Hashtable<String, Xid[]> xids = new Hashtable<String, Xid[]>();

  public SessionContext(Catalog catalog, Properties properties)
  {
    this.catalog = catalog;
    this.properties = properties;
  }

  public Catalog getCatalog()
  {
    return catalog;
  }

  public boolean getBooleanProperty(String name, boolean defaultValue)
  {
    return TextUtil.toBoolean(properties.getProperty(name), defaultValue);
  }

  public Xid[] getXids(String catalog, String schema, String name)
  {
    return xids.get(key(catalog, schema, name));
  }

  public void putXids(String catalog, String schema, String name, Xid[] x)
  {
    xids.put(key(catalog, schema, name), x);
  }

  static String key(String catalog, String schema, String name)
  {
    return ((catalog == null ? "" : catalog) + "." + (schema == null ? "" : schema) + "." + name).toLowerCase();
  }

  /**
   * The catalog: time zone and date format of the data, and the xids stored for source objects.
   */
  static class Catalog
  {
    private TimeZone timeZone;
    private String dateFormat;
    private Hashtable<String, Xid[]> xids = new Hashtable<String, Xid[]>();

    public Catalog(TimeZone timeZone, String dateFormat)
    {
      this.timeZone = timeZone;
      this.dateFormat = dateFormat;
    }

    public TimeZone getTimeZone()
    {
      return timeZone;
    }

    public String getDateFormat()
    {
      return dateFormat;
    }

    public Xid[] getXids(SourceObject so)
    {
      return xids.get(key(so.getCatalog(), so.getSchema(), so.getName()));
    }

    public void putXids(String catalog, String schema, String name, Xid[] x)
    {
      xids.put(key(catalog, schema, name), x);
    }
  }
}
