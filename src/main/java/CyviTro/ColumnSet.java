package CyviTro;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the column set for column wildcard (*) dynamic tables.
 * Column wildcards return a column set that may be different for each selection. 
 * This class represents the resultant static column set for a request.
 * 
 * This class acts as a holding container for a set of xids and row sets 
 * that represent a single set of columns and rows respectively.
 *
 */
class ColumnSet
{
  private String name;
  private XidSet xidSet;
  private List<RowSet> rowSets;
  
  /**
   * ColumnSet constructor.
   * 
   * This may be called with either a list of Xid objects or a list of RowSet
   * objects; without xids the columns are taken from the first row set.
   *   
   * @param name Table name
   * @param xids List of Xid objects defining the static columns for this dynamic column wildcard.
   * @param rows List of RowSet objects to associate with these columns.
   */
  public ColumnSet(String name, List<Xid> xids, List<RowSet> rows)
  {
    this.name = name;
    if(xids != null)
    	xidSet = new XidSet(xids.toArray(new Xid[xids.size()]));
    else
    	xidSet = null;
    this.rowSets = (rows == null ? new ArrayList<RowSet>() : rows);
  }
  
  /**
   * This method is used to append column names to a column set.
   * 
   * @param names
   */
  public void addNames(List<String> names)
  {
    if(names != null)
    {
	    if(xidSet == null)
	    	xidSet = new XidSet();
	    boolean set = false;
	    for(String n: names) 
	    {
	    	// each name is added as an xid with the same name and value
	    	if(!xidSet.contains(n)) 
	    	{
	    		xidSet.add(new Xid(n, n));
	    		set = true;
	    	}
	    }
	    if(set)
	    	xidSet.refresh();
    }
  }
  
  public String getName()
  {
    return name;
  }
  
  public Xid[] getXids()
  {
    List<Xid> keep = new ArrayList<Xid>();
  	
    // if we have xid info, then we can simply return the cached set
    if(xidSet != null)
      return xidSet.toArray();
  	
    // with no xid info build xid objects
    // from the column names of the first row set
    if(rowSets.size() > 0)
    {
      for(String ck : rowSets.get(0).getColumnNames())
      {
        keep.add(new Xid(ck, ck));
      }
    }
	  
    return keep.toArray(new Xid[keep.size()]);
  }
  
  public List<RowSet> getRowSets()
  {
    List<RowSet> keep = new ArrayList<RowSet>();
    for(RowSet s : rowSets)
    {
      keep.add(s);
    }
    return keep;
  }
  
  public void addRowSet(RowSet rowSet)
  {
    rowSets.add(rowSet);
  }
}
