package CyviTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The selection of a query: its select list items and FROM source objects, and the
 * column sources that stand in for its wildcards.
 */
class ColumnSelection
{
  private List<String> items;
  private SourceObjectList sources;
  private Vector<WildcardColumnSource> wildcardSources = new Vector<WildcardColumnSource>();

  public ColumnSelection(List<String> items, SourceObjectList sources)
  {
    this.items = items;
    this.sources = sources;
  }

  public SourceObjectList getSources()
  {
    return sources;
  }

  /**
   * @return a source object standing for those the select list's wildcard names: its alias is the
   * wildcard's qualifier, null (every source) for "*"
   */
  public SourceObject getSourceObject()
  {
    for (String item : items)
      if (SqlQuery.isWildcard(item))
        return new SourceObject(null, null, "", SqlQuery.qualifier(item));
    return new SourceObject("");
  }

  public void addSource(WildcardColumnSource source)
  {
    wildcardSources.add(source);
  }

  /**
   * @return the xid value the added sources give a column name (the name the session is sent), else the name
   */
  public String getXidValue(String name, boolean caseSensitive)
  {
    for (WildcardColumnSource s : wildcardSources)
      name = s.getXidValue(this, name, caseSensitive);
    return name;
  }

  /**
   * @return the select list with each wildcard replaced by the columns of the added sources
   */
  public List<String> getColumnList()
  {
    List<String> list = new ArrayList<String>();
    for (String item : items)
    {
      if (!SqlQuery.isWildcard(item))
        list.add(item);
      else
        for (WildcardColumnSource s : wildcardSources)
          list.addAll(s.getColumnNames());
    }
    return list;
  }
}
