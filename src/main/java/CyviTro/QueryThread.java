package CyviTro;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Base of the query runners: holds what a query runs with and runs it through execute().
 */
abstract class QueryThread
{
  /** 1 runs the query on the session. */
  protected int touchMode;
  protected SqlQuery query;
  protected SessionContext context;
  protected Properties options;
  protected Object recordFilter;

  protected abstract QueryResult execute()
    throws Exception;

  /**
   * Runs the query in the context.
   *
   * @param context session context
   * @param query the query
   * @param touchMode 1 runs the query on the session
   * @param options options handed to the session
   * @param recordFilter record filter handed to the session
   * @return the result, null when nothing ran
   * @throws Exception if anything should go wrong
   */
  public QueryResult run(SessionContext context, SqlQuery query, int touchMode,
      Properties options, Object recordFilter)
    throws Exception
  {
    this.context = context;
    this.query = query;
    this.touchMode = touchMode;
    this.options = options;
    this.recordFilter = recordFilter;
    return execute();
  }

  /**
   * A query session runs no native statements.
   */
  protected ResultSet runNativeQuery(QuerySession qs, String statement, Object recordFilter)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException("A query session runs no native statements.");
  }

  /**
   * @return a result of the named columns of all rows of the result set
   */
  protected QueryResult wrapResultSet(QuerySession qs, List<String> columns, ResultSet rs)
    throws SQLException
  {
    List<Object[]> rows = new ArrayList<Object[]>();
    while (rs.next())
    {
      Object[] row = new Object[columns.size()];
      for (int j = 0; j < row.length; ++j)
        row[j] = rs.getObject(columns.get(j));
      rows.add(row);
    }
    rs.close();
    return new QueryResult(columns, rows);
  }
}
