/*
 * Keeps the given lists without copying them. Row arrays are positional, so row index j matches
 * columnNames index j.
 */
package CyviTro;

import java.util.List;

/**
 * A set of rows under named columns.
 */
class RowSet
{
  protected List<String> columnNames;
  protected List<Object[]> rows;

  public RowSet(List<String> columnNames, List<Object[]> rows)
  {
    this.columnNames = columnNames;
    this.rows = rows;
  }

  public List<String> getColumnNames()
  {
    return columnNames;
  }

  public List<Object[]> getRows()
  {
    return rows;
  }
}
