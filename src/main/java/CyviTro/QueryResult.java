package CyviTro;

import java.util.List;

/**
 * The result of a query: a row set as a query session hands it back.
 */
class QueryResult extends RowSet
{
  public QueryResult(List<String> columnNames, List<Object[]> rows)
  {
    super(columnNames, rows);
  }
}
