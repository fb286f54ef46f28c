/*
 * Exercises QueryRunner against an in-memory QuerySession that records each call it gets and
 * always returns one preset result. Each test builds a SessionContext from the shared catalog and
 * an "offline" property, runs one SQL text with a touch mode, and then checks two things: the call
 * log (attach, begin, the statement as sent, commit) and the column names and rows the runner
 * hands back. The session's attach step registers per-table xids, which drive both the widening of
 * wildcards and the renaming of columns in predicates. Offline runs take their xids from the
 * catalog instead.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class QueryRunnerTest
{
  /** The data source's session: logs its calls, knows Accounts as Id, Name, Balance, Orders and Items. */
  class LogSession implements QuerySession
  {
    /**
     * Holds attach, begin, each executed statement text and commit in call order; tests compare
     * the whole list, so any extra session call fails them.
     */
    List<String> log = new ArrayList<String>();
    /**
     * Returned unchanged by every execute; its upper-case names and the unmatched "EXTRA" column
     * show how the runner maps session columns onto xids.
     */
    QueryResult result = new QueryResult(List.of("ID", "NAME", "EXTRA"), List.<Object[]>of(new Object[] {1, "Ann", "x"}));

    public void attach(SessionContext c)
    {
      log.add("attach");
      // xids() gives each name its lower-cased value, so Name is sent to the session as name.
      c.putXids(null, null, "Accounts", xids("Id", "Name", "Balance"));
      // Values here differ wholly from the names, so a test can tell a rewritten column (Customer
      // to o_cust) from an untouched one.
      c.putXids(null, null, "Orders", new Xid[] {new Xid("OrderId", "o_id"), new Xid("Customer", "o_cust"),
          new Xid("Total", "o_total"), new Xid("Placed", "o_placed")});
      c.putXids(null, null, "Items", xids("Sku", "Qty"));
    }

    public void begin()
    {
      log.add("begin");
    }

    /**
     * The logged text is the statement after the runner has rewritten it, not the text the test
     * passed in.
     */
    public QueryResult execute(QueryCommand c, Properties o, Object f)
    {
      log.add(c.getQuery().getStatement());
      return result;
    }

    public void commit()
    {
      log.add("commit");
    }

    public Options getOptions()
    {
      return () -> false;
    }
  }

  /**
   * JUnit makes a new test instance per method, so each test starts with an empty log.
   */
  LogSession session = new LogSession();
  /**
   * The GMT+1 zone and the day.month.year pattern together decide the timestamp produced in the
   * predicate test.
   */
  SessionContext.Catalog catalog = new SessionContext.Catalog(TimeZone.getTimeZone("GMT+1"), "dd.MM.yyyy");

  /**
   * Pairs each name with its lower-cased form as value, e.g. Balance becomes Balance:balance.
   */
  static Xid[] xids(String... names)
  {
    Xid[] x = new Xid[names.length];
    for (int i = 0; i < names.length; ++i)
      x[i] = new Xid(names[i], names[i].toLowerCase());
    return x;
  }

  /**
   * Runs one statement through a new QueryRunner over the shared session; the last two arguments
   * are null in every test.
   */
  QueryResult run(String sql, int touchMode, String offline) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("offline", offline);
    return new QueryRunner(session).run(new SessionContext(catalog, p), new SqlQuery(sql), touchMode, null, null);
  }

  @Test
  void selectStarWidensToTheContextsXids() throws Exception
  {
    QueryResult r = run("SELECT * FROM Accounts", 1, "false");
    // attach comes before begin, and no commit follows a SELECT.
    assertEquals(List.of("attach", "begin", "SELECT * FROM Accounts"), session.log);
    assertEquals(List.of("Id", "Name", "Balance"), r.getColumnNames());
    // EXTRA matches no xid and is dropped, while Balance, which the session did not return, is
    // filled with null.
    assertArrayEquals(new Object[] {1, "Ann", null}, r.getRows().get(0));

    // over several tables, the session answering under the xid values
    session.result = new QueryResult(List.of("o_id", "o_cust", "o_total", "o_placed", "sku", "qty"),
        List.<Object[]>of(new Object[] {7, "Zoe", 9, "d", "s1", 2}));
    // SELECT * over two tables lists every xid of Orders, then Items, in FROM order.
    String all = "[OrderId, Customer, Total, Placed, Sku, Qty] [7, Zoe, 9, d, s1, 2]";
    assertEquals(all, shown("SELECT * FROM Orders o, Items i"));
    String items = "[Sku, Qty] [s1, 2]";
    // Only the Items xids are kept for i.*, and the unqualified Customer in the WHERE clause
    // reaches the session as its value o_cust.
    assertEquals(items, shown("SELECT i.* FROM Orders AS o, Items i WHERE Customer = 'Zoe'"));
    assertEquals("SELECT i.* FROM Orders AS o, Items i WHERE o_cust = 'Zoe'", session.log.get(session.log.size() - 1));
    // An explicit per-table list, a bare table name as qualifier, and an ORDER BY all widen the
    // same way.
    assertEquals(all, shown("SELECT o.*, i.* FROM Orders o, Items i"));
    assertEquals(all, shown("SELECT * FROM Orders, Items ORDER BY Total"));
    assertEquals(items, shown("SELECT Items.* FROM Orders, Items ORDER BY Total"));
  }

  /**
   * Runs sql online with touch mode 1 and renders the names and the first row as one string for
   * compact comparison.
   */
  String shown(String sql) throws Exception
  {
    QueryResult r = run(sql, 1, "false");
    return r.getColumnNames() + " " + Arrays.toString(r.getRows().get(0));
  }

  @Test
  void offlineTakesTheCatalogsXids() throws Exception
  {
    // Offline, the catalog's single Name xid decides the columns instead of the three that attach
    // registers.
    catalog.putXids(null, null, "Accounts", xids("Name"));
    QueryResult r = run("SELECT * FROM Accounts", 1, "true");
    assertEquals(List.of("Name"), r.getColumnNames());
    assertArrayEquals(new Object[] {"Ann"}, r.getRows().get(0));
  }

  @Test
  void updateCommitsAndKeepsTheSessionsResult() throws Exception
  {
    // A non-SELECT is followed by commit, and its result keeps the session's own names with no xid
    // widening.
    QueryResult r = run("UPDATE Accounts SET Name = 'Bo'", 1, "false");
    assertEquals(List.of("attach", "begin", "UPDATE Accounts SET Name = 'Bo'", "commit"), session.log);
    assertEquals(List.of("ID", "NAME", "EXTRA"), r.getColumnNames());
  }

  @Test
  void otherTouchModeRunsNothing() throws Exception
  {
    // Touch mode 2 fails offline with ErrorFactory's message for code 450 and yields null online;
    // in both cases the session is never called.
    XmlException e = assertThrows(XmlException.class, () -> run("SELECT * FROM Accounts", 2, "true"));
    assertEquals(ErrorFactory.create(450).getMessage(), e.getMessage());
    assertNull(run("SELECT * FROM Accounts", 2, "false"));
    assertTrue(session.log.isEmpty());
  }

  @Test
  void predicatesConvertedAndMixedWildcardRewritten() throws Exception
  {
    // '02.01.2020' parses with dd.MM.yyyy in GMT+1, so local midnight of 2 January is 1 January
    // 23:00 in the timestamp escape; 'x' is not a date and stays a string. Both columns are sent
    // as their xid values.
    QueryResult r = run("SELECT Id, * FROM Accounts a WHERE Name = '02.01.2020' AND Balance > 'x'", 1, "false");
    assertEquals("SELECT Id, * FROM Accounts a WHERE name = {ts '2020-01-01 23:00:00'} AND balance > 'x'",
        session.log.get(2));
    // The leading Id plus the widened * give Id twice, and both copies are filled from the
    // session's ID column.
    assertEquals(List.of("Id", "Id", "Name", "Balance"), r.getColumnNames());
    assertArrayEquals(new Object[] {1, 1, "Ann", null}, r.getRows().get(0));
  }

  /**
   * Renders each xid as name:value followed by a space, the form the column set assertions compare
   * against.
   */
  static String names(Xid[] xids)
  {
    StringBuilder s = new StringBuilder();
    for (Xid x : xids)
      s.append(x.getName()).append(':').append(x.getValue()).append(' ');
    return s.toString();
  }

  @Test
  void columnSetKeepsXidsAndRowSets()
  {
    // addNames keeps the existing A:a and adds B with its own name as value.
    ColumnSet cs = new ColumnSet("T", List.of(new Xid("A", "a")), new ArrayList<RowSet>());
    cs.addNames(List.of("A", "B"));
    assertEquals("A:a B:B ", names(cs.getXids()));

    RowSet rs = new RowSet(List.of("X", "Y"), List.of());
    // With null xids, the column names of the row set become xids whose values equal their names.
    ColumnSet bare = new ColumnSet("T", null, new ArrayList<RowSet>(List.of(rs)));
    assertEquals("X:X Y:Y ", names(bare.getXids()));
    // After the returned list is cleared and rs is added once, the list still holds rs twice; this
    // assertion pins that down.
    bare.getRowSets().clear();
    bare.addRowSet(rs);
    assertEquals(List.of(rs, rs), bare.getRowSets());
    // A null row-set list is replaced on the first addRowSet, leaving a list with just rs.
    ColumnSet xidsOnly = new ColumnSet("T", List.of(new Xid("A", "a")), null);
    xidsOnly.addRowSet(rs);
    assertEquals(List.of(rs), xidsOnly.getRowSets());
  }
}
