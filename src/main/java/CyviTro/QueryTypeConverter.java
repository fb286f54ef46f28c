package CyviTro;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts a query for its session: in the predicates (and the select list when asked) column
 * names become their xid values, and string literals that are dates in the catalog's date
 * format and time zone become UTC timestamp escapes.
 */
class QueryTypeConverter
{
  private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|[A-Za-z_]\\w*");
  private static final Pattern WHERE = Pattern.compile("(?i)\\bWHERE\\b");

  private Hashtable<String, XidSet> xids;
  private ColumnSelection selection;
  private boolean convertSelectList;
  private TimeZone timeZone;
  private String dateFormat;
  private boolean caseSensitive;

  /**
   * @param xids xids by lower case source object name
   * @param selection the query's selection
   * @param convertSelectList whether the select list is converted too, not only the predicates
   * @param timeZone time zone of the date literals
   * @param dateFormat date format of the date literals
   * @param caseSensitive whether column names match case sensitively
   */
  public QueryTypeConverter(Hashtable<String, XidSet> xids, ColumnSelection selection,
      boolean convertSelectList, TimeZone timeZone, String dateFormat, boolean caseSensitive)
  {
    this.xids = xids;
    this.selection = selection;
    this.convertSelectList = convertSelectList;
    this.timeZone = timeZone;
    this.dateFormat = dateFormat;
    this.caseSensitive = caseSensitive;
  }

  public void apply(SqlQuery query)
  {
    String s = query.getStatement();
    int from = 0;
    if (!convertSelectList)
    {
      Matcher w = WHERE.matcher(s);
      if (!w.find())
        return;
      from = w.end();
    }
    StringBuilder out = new StringBuilder();
    Matcher m = TOKEN.matcher(s).region(from, s.length());
    while (m.find())
      m.appendReplacement(out, Matcher.quoteReplacement(convert(m.group())));
    m.appendTail(out);
    query.setStatement(out.toString());
  }

  private String convert(String token)
  {
    if (token.startsWith("'"))
    {
      String text = token.substring(1, token.length() - 1).replace("''", "'");
      SimpleDateFormat in = new SimpleDateFormat(dateFormat);
      in.setTimeZone(timeZone);
      in.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date d = in.parse(text, pos);
      if (d == null || pos.getIndex() != text.length())
        return token;
      SimpleDateFormat ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      ts.setTimeZone(TimeZone.getTimeZone("UTC"));
      return "{ts '" + ts.format(d) + "'}";
    }
    return xidValue(xids, selection, token, caseSensitive);
  }

  /**
   * @return the xid value of a column name among the selection's source objects, else the name
   */
  static String xidValue(Hashtable<String, XidSet> xids, ColumnSelection selection, String token, boolean caseSensitive)
  {
    for (SourceObject so : SourceObjectCollector.collect(selection))
    {
      XidSet set = xids.get(so.getName().toLowerCase());
      if (set != null)
        for (Xid x : set.toArray())
          if (caseSensitive ? x.getName().equals(token) : x.getName().equalsIgnoreCase(token))
            return x.getValue();
    }
    return token;
  }
}
