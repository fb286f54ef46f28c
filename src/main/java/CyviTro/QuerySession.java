package CyviTro;

import java.util.Properties;

/**
 * A data source's own session, handed to the query runner by the caller.
 */
interface QuerySession
{
  /**
   * Attaches the session to the context; the session may tell the context the xids it knows.
   */
  void attach(SessionContext context) throws Exception;

  void begin() throws Exception;

  QueryResult execute(QueryCommand command, Properties options, Object recordFilter) throws Exception;

  void commit() throws Exception;

  Options getOptions();

  /**
   * The session's options.
   */
  interface Options
  {
    boolean isCaseSensitive();
  }
}
