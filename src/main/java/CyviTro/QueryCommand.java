package CyviTro;

/**
 * A command for a query session: the query and the kind of command (1 runs the query).
 */
class QueryCommand
{
  private SqlQuery query;
  private int type;

  public QueryCommand(SqlQuery query, int type)
  {
    this.query = query;
    this.type = type;
  }

  public SqlQuery getQuery()
  {
    return query;
  }

  public int getType()
  {
    return type;
  }
}
