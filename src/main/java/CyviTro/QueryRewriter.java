package CyviTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Rewrites queries.
 */
class QueryRewriter
{
  /**
   * Replaces each column wildcard in the select list by the xid names of the source objects it names.
   *
   * @param query the query
   * @param xids xids by lower case source object name
   * @param except names to leave out, or null
   * @return the rewritten query
   */
  public static SqlQuery expandWildcards(SqlQuery query, Hashtable<String, XidSet> xids, Set<String> except)
  {
    ColumnCollector collector = new ColumnCollector(null);
    collector.setSelection(query.getSelection());
    String statement = query.getStatement();
    Matcher m = SqlQuery.SELECT.matcher(statement);
    m.matches();
    List<String> items = new ArrayList<String>();
    for (String item : m.group(1).split(","))
    {
      List<String> names = new ArrayList<String>();
      if (SqlQuery.isWildcard(item.trim()))
        for (String n : collector.collect(null, null, SqlQuery.qualifier(item.trim()), xids))
          if (except == null || !except.contains(n))
            names.add(n);
      items.add(names.isEmpty() ? item : item.replace(item.trim(), String.join(", ", names)));
    }
    statement = statement.substring(0, m.start(1)) + String.join(",", items) + statement.substring(m.end(1));
    return new SqlQuery(statement, query.getOuterQuery());
  }
}
