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
   * Replaces the column wildcard in the select list by the xid names of the source objects.
   *
   * @param query the query
   * @param xids xids by lower case source object name
   * @param except names to leave out, or null
   * @return the rewritten query
   */
  public static SqlQuery expandWildcards(SqlQuery query, Hashtable<String, XidSet> xids, Set<String> except)
  {
    List<String> names = new ArrayList<String>();
    for (SourceObject so : SourceObjectCollector.collect(query.getSelection()))
    {
      XidSet set = xids.get(so.getName().toLowerCase());
      if (set != null)
        for (Xid x : set.toArray())
          if (except == null || !except.contains(x.getName()))
            names.add(x.getName());
    }
    String statement = query.getStatement().replaceFirst(
        "(?is)(\\s*SELECT\\s+(.*?,\\s*)?)[\\w.]*\\*", "$1" + Matcher.quoteReplacement(String.join(", ", names)));
    return new SqlQuery(statement, query.getOuterQuery());
  }
}
