package CyviTro;

import java.util.Hashtable;
import java.util.List;

/**
 * The columns that stand in for a column wildcard over one source object.
 */
class WildcardColumnSource
{
  private ColumnCollector collector;
  private String catalog;
  private String schema;
  private String alias;
  private Hashtable<String, XidSet> xids;

  /**
   * @param context the session context (the columns come from the xids)
   * @param collector collector set to the query's selection
   * @param catalog catalog of the source object
   * @param schema schema of the source object
   * @param alias alias of the source object
   * @param xids xids by lower case source object name
   */
  public WildcardColumnSource(SessionContext context, ColumnCollector collector,
      String catalog, String schema, String alias, Hashtable<String, XidSet> xids)
  {
    this.collector = collector;
    this.catalog = catalog;
    this.schema = schema;
    this.alias = alias;
    this.xids = xids;
  }

  public List<String> getColumnNames()
  {
    return collector.collect(catalog, schema, alias, xids);
  }

  /**
   * @return the xid value of a column name of the selection, else the name
   */
  public String getXidValue(ColumnSelection selection, String name, boolean caseSensitive)
  {
    return QueryTypeConverter.xidValue(xids, selection, name, caseSensitive);
  }
}
