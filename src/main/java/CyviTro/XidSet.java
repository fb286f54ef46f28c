package CyviTro;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An ordered set of xids, one per name; toArray returns the array cached by the last refresh.
 */
class XidSet
{
  private Vector<Xid> xids = new Vector<Xid>();
  private Hashtable<String, Xid> byName = new Hashtable<String, Xid>();
  private Xid[] cached = new Xid[0];

  public XidSet()
  {
  }

  public XidSet(Xid[] xids)
  {
    for (Xid x : xids)
      if (!contains(x.getName()))
        add(x);
    refresh();
  }

  public void add(Xid xid)
  {
    xids.add(xid);
    byName.put(xid.getName(), xid);
  }

  public boolean contains(String name)
  {
    return byName.containsKey(name);
  }

  /**
   * Rebuilds the cached array after adds.
   */
  public void refresh()
  {
    cached = xids.toArray(new Xid[xids.size()]);
  }

  public Xid[] toArray()
  {
    return cached;
  }
}
