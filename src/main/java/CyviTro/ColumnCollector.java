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
   * @return the xid names, in order, of the source objects with this catalog, schema and alias
   */
  public List<String> collect(String catalog, String schema, String alias, Hashtable<String, XidSet> xids)
  {
    List<String> names = new ArrayList<String>();
    for (SourceObject so : SourceObjectCollector.collect(selection))
    {
      XidSet set = xids.get(so.getName().toLowerCase());
      if (set != null && TextUtil.equalsIgnoreCase(catalog, so.getCatalog())
          && TextUtil.equalsIgnoreCase(schema, so.getSchema())
          && TextUtil.equalsIgnoreCase(alias, so.getAlias()))
        for (Xid x : set.toArray())
          names.add(x.getName());
    }
    return names;
  }
}
