package CyviTro;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a query result so that its columns are the selection's column list (with the wildcard
 * widened); each row's values come under the column of the same name or xid value, null where
 * the wrapped result has no such column.
 */
class WildcardResultWrapper extends QueryResult
{
  private QueryResult result;
  private ColumnSelection selection;
  private boolean ignoreCase;

  /**
   * @param result the session's result
   * @param selection the selection with the wildcard's column source added
   * @param context the session context (the selection carries the columns)
   * @param ignoreCase whether column names match ignoring case
   */
  public WildcardResultWrapper(QueryResult result, ColumnSelection selection,
      SessionContext context, boolean ignoreCase)
  {
    super(null, null);
    this.result = result;
    this.selection = selection;
    this.ignoreCase = ignoreCase;
  }

  public List<String> getColumnNames()
  {
    return selection.getColumnList();
  }

  public List<Object[]> getRows()
  {
    List<String> names = getColumnNames();
    List<String> from = result.getColumnNames();
    int[] at = new int[names.size()];
    for (int j = 0; j < at.length; ++j)
    {
      at[j] = -1;
      String[] known = {names.get(j), selection.getXidValue(names.get(j), !ignoreCase)};
      for (int k = from.size() - 1; k >= 0; --k)
        for (String n : known)
          if (ignoreCase ? from.get(k).equalsIgnoreCase(n) : from.get(k).equals(n))
            at[j] = k;
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Object[] r : result.getRows())
    {
      Object[] v = new Object[at.length];
      for (int j = 0; j < at.length; ++j)
        v[j] = at[j] < 0 ? null : r[at[j]];
      rows.add(v);
    }
    return rows;
  }
}
