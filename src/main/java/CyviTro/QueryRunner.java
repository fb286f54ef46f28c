package CyviTro;

import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * This class runs a query on its session, expanding column wildcards
 * into the columns known for each source object.
 */
class QueryRunner extends QueryThread
{
 /**
   * The member for the session object.
   */
  private QuerySession session;

  /**
   * This constructor creates the object with the session object.
   * @param session - SQL session
   */
  public QueryRunner(QuerySession session)
  {
    this.session = session;   
  }
  
  protected QueryResult execute()
    throws Exception
  {
    QueryResult results = null;
    QuerySession qs = session;

    if (touchMode == 1 && query.getOuterQuery() == null)
    {
      qs.attach(context);
      qs.begin();

      SqlQuery qu = query;

      Hashtable<String, XidSet> xids = null;
      if (qu.getColumnWildcard() != null)
      {
        qu = (SqlQuery)query.clone();

        //  
        //  collect xids in the to-be-converted predicates
        //
        xids = collectXids(context, qu);

        // changes in qu...
        boolean caseSensitive = qs.getOptions().isCaseSensitive();

        QueryTypeConverter converter = new QueryTypeConverter(
        		xids, 
        		qu.getSelection(),
        		false, 
        		context.getCatalog().getTimeZone(),
        		context.getCatalog().getDateFormat(),
        		caseSensitive);
        converter.apply(qu);
      }

      //
      // we start the query first to allow for streaming (API's)
      //
      QueryResult queryRes = qs.execute(
      						new QueryCommand(qu, 1), 
      						options, 
      						recordFilter);

      // and scan remainder if wildcard used
      if (query.getColumnWildcard() != null && xids != null && xids.size() > 0)
      {
        SqlQuery expanded = (SqlQuery)query.clone();

        if(query.getColumnWildcard().needsRewrite()) {
        	expanded = QueryRewriter.expandWildcards(expanded, xids, null);
        }

        ColumnSelection selection = expanded.getSelection();

        //
        //  this can be null when selecting all except
        //  (then the session's result is returned as it is)
        //
        SourceObject source = (selection == null ? new SourceObject("") : selection.getSourceObject());
        ColumnCollector collector = new ColumnCollector(context);
        collector.setSelection(selection);
        if (selection != null)
          selection.addSource(new WildcardColumnSource(
        		context,
        		collector,
        		source.getCatalog(),
        		source.getSchema(),
        		source.getAlias(),
        		xids));

        if (selection != null)
          queryRes = new WildcardResultWrapper(
        		queryRes, 
        		selection, 
        		context, 
        		true);
      } // otherwise the column set is defined explicitly

      if (!SqlQuery.isReadOnly(query.getStatement()))
      {
        qs.commit();
      }

      results = queryRes;

    } 
    else
    {
      if (false)
      {
        ResultSet newRS = runNativeQuery(qs, query.getStatement(), recordFilter);
        results = wrapResultSet(qs, query.getSelection().getColumnList(), newRS);        
      } else
      {
        if (context.getBooleanProperty("offline", false)) 
          throw ErrorFactory.create(450);
      }
    }

    return results;
  }
    
 /**
  * This method collects the XID (xml id) values for the source objects
  * of the specified query object.
  *
  * @param context The session context needed.
  * @param qu The user submitted query.
  * @return Hashtable with Xid name value pairs.
  * @throws Exception if anything should go wrong
  */  
 private Hashtable<String, XidSet> collectXids(SessionContext context, SqlQuery qu)
    throws Exception
  {
    Hashtable<String, XidSet> xids = new Hashtable<String, XidSet>();

    Xid[] sourceXids = null;

    SourceObjectList sources = SourceObjectCollector.collect(qu.getSelection());
    for (int n = 0; n < sources.size(); ++n)
    {
      SourceObject source = sources.get(n);

      String soName = source.getName().toLowerCase();

      // use session method for normal xids
      if (!context.getBooleanProperty("offline", false))
        sourceXids = context.getXids(
        				source.getCatalog(), 
        				source.getSchema(), 
        				source.getName());
      // use the catalog's xids if offline
      else
        sourceXids = context.getCatalog().getXids(source);

      if (sourceXids != null)
      {
        xids.put(
        			soName, 
        			new XidSet(sourceXids));
      }
    }

    return (xids);
  }

  /**
   * This method depicts whether or not the normalize query option
   * is selected.
   * 
   * @return boolean indicating whether or not the NormalizeQuery
   * prop is set.
   */
  private boolean normalizeQueryEnabled()
  {
    return(context.getBooleanProperty("NormalizeQuery", false));
  }
}
