package CyviTro;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A submitted SQL statement; for a SELECT it holds the selection (select list and FROM sources)
 * read off the statement text, and whether the select list has a column wildcard.
 */
class SqlQuery implements Cloneable
{
  static final Pattern SELECT = Pattern.compile(
      "(?is)\\s*SELECT\\s+(.*?)\\s+FROM\\s+(.*?)(\\s+(?:WHERE|GROUP\\s+BY|ORDER\\s+BY|HAVING)\\s.*)?");

  private String statement;
  private SqlQuery outerQuery;
  private ColumnSelection selection;
  private ColumnWildcard wildcard;

  public SqlQuery(String statement)
  {
    this(statement, null);
  }

  /**
   * @param statement SQL text
   * @param outerQuery the query this one is a subquery of, or null
   */
  public SqlQuery(String statement, SqlQuery outerQuery)
  {
    this.statement = statement;
    this.outerQuery = outerQuery;
    Matcher m = SELECT.matcher(statement);
    if (m.matches())
    {
      List<String> items = new ArrayList<String>();
      String[] list = m.group(1).split(",");
      for (String item : list)
      {
        items.add(item.trim());
        if (isWildcard(item.trim()))
          wildcard = new ColumnWildcard(list.length > 1);
      }
      SourceObjectList sources = new SourceObjectList();
      for (String from : m.group(2).split(","))
      {
        String[] words = from.trim().split("\\s+");
        String[] parts = words[0].split("\\.");
        int n = parts.length;
        sources.add(new SourceObject(
            n > 2 ? parts[n - 3] : null,
            n > 1 ? parts[n - 2] : null,
            parts[n - 1],
            words.length > 1 ? words[words[1].equalsIgnoreCase("AS") ? 2 : 1] : null));
      }
      selection = new ColumnSelection(items, sources);
    }
  }

  static boolean isWildcard(String item)
  {
    return item.equals("*") || item.endsWith(".*");
  }

  /**
   * @return what qualifies a wildcard item (the alias or name before ".*"), null for "*"
   */
  static String qualifier(String item)
  {
    return item.equals("*") ? null : item.substring(0, item.length() - 2);
  }

  /**
   * @return true for a statement that only reads (a SELECT)
   */
  public static boolean isReadOnly(String statement)
  {
    return statement.trim().regionMatches(true, 0, "SELECT", 0, 6);
  }

  public String getStatement()
  {
    return statement;
  }

  public void setStatement(String statement)
  {
    this.statement = statement;
  }

  public SqlQuery getOuterQuery()
  {
    return outerQuery;
  }

  /**
   * @return the selection of a SELECT, else null
   */
  public ColumnSelection getSelection()
  {
    return selection;
  }

  /**
   * @return the column wildcard of the select list, or null when it has none
   */
  public ColumnWildcard getColumnWildcard()
  {
    return wildcard;
  }

  /**
   * @return a new query read off the same statement, with a selection of its own
   */
  public Object clone()
  {
    return new SqlQuery(statement, outerQuery);
  }

  /**
   * A column wildcard; it needs rewriting into column names when the select list
   * holds other items beside it.
   */
  static class ColumnWildcard
  {
    private boolean rewrite;

    ColumnWildcard(boolean rewrite)
    {
      this.rewrite = rewrite;
    }

    public boolean needsRewrite()
    {
      return rewrite;
    }
  }
}
