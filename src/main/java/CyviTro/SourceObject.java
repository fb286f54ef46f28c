package CyviTro;

/**
 * A source object (table) a query selects from: name, catalog, schema and alias.
 */
class SourceObject
{
  private String catalog;
  private String schema;
  private String name;
  private String alias;

  public SourceObject(String name)
  {
    this(null, null, name, null);
  }

  public SourceObject(String catalog, String schema, String name, String alias)
  {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.alias = alias;
  }

  public String getCatalog()
  {
    return catalog;
  }

  public String getSchema()
  {
    return schema;
  }

  public String getName()
  {
    return name;
  }

  public String getAlias()
  {
    return alias;
  }
}
