package CyviTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Collects the columns a wildcard yields: the xid names of the selection's source objects.
 */
class ColumnCollector
{
  private ColumnSelection selection;

  /**
   * @param context the session context (the columns come from the xids handed to collect)
   */
  public ColumnCollector(SessionContext context)
  {
  }

  public void setSelection(ColumnSelection selection)
  {
    this.selection = selection;
  }

  /**
   * @return the xid names, in order, of the source objects with this catalog, schema and alias (by
   * alias, or by name where one has none); a null part matches every source object
   */
  public List<String> collect(String catalog, String schema, String alias, Hashtable<String, XidSet> xids)
  {
    List<String> names = new ArrayList<String>();
    for (SourceObject so : SourceObjectCollector.collect(selection))
    {
      XidSet set = xids.get(so.getName().toLowerCase());
      if (set != null && (catalog == null || TextUtil.equalsIgnoreCase(catalog, so.getCatalog()))
          && (schema == null || TextUtil.equalsIgnoreCase(schema, so.getSchema()))
          && (alias == null || alias.equalsIgnoreCase(so.getAlias() == null ? so.getName() : so.getAlias())))
        for (Xid x : set.toArray())
          names.add(x.getName());
    }
    return names;
  }
}
