package CyviTro;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Connection string options that control pooling:
//
// UseConnectionPooling  enables the pool (default: false)
//
// PoolMaxSize           the number of concurrent pooled connections
//                       Default: 100
//
// PoolWaitTime          the number of seconds to wait in line
//                       for a reusable pooled connection
//                       0 for an infinite wait
//                       Default: 0
//
// PoolIdleTimeout       the number of seconds a pooled connection
//                       may remain unused before it is closed
//                       Default: 60

public class ConnectionPool implements ConnectionProvider {

   public final static String useConnectionPoolingKey = "useconnectionpooling";
   protected final static String poolMaxSizeKey = "poolmaxsize";
   protected final static String poolWaitTimeKey = "poolwaittime";
   protected final static String poolIdleTimeoutKey = "poolidletimeout";

   private final static int statusIdle = 0;
   private final static int statusInUse = 1;

   /**
    * Static, like pooledConnections, so every ConnectionPool instance shares one pool and one
    * lock.
    */
   private final static Object poolLock = new Object();

   /**
    * Set from PoolIdleTimeout on each pooled getConnection call. releaseConnection uses the latest
    * value, whichever connection string set it.
    */
   private int idleTimeoutMillis = 0;
   private String providerName;

   private static Vector<PooledConnection> pooledConnections =
           new Vector<PooledConnection>();

   public ConnectionPool() {
      this.providerName = "Data Provider";
   }

   public ConnectionPool(String providerName) {
      this.providerName = providerName;
   }

   @Override
   public DbConnection getConnection(String connectString) throws Exception {
      PooledConnection connection;

      Hashtable options =
              OptionParser.parse(connectString);

      // Is connection pooling disabled ?
      if (!TextUtil.toBoolean((String) options.get(useConnectionPoolingKey), false)) {
         // Expired idle connections are swept even on the unpooled path.
         evictIdleConnections();
         connection = new PooledConnection(this.providerName);
         applyProperties(connection, options);

         // Open the connection
         connection.open();

         return connection;
      }

      // Determine the pool maximum size
      int maxPoolSize =
              TextUtil.toInt((String) options.get(poolMaxSizeKey), 100);

      // Determine how long to wait for a pooled connection
      long waitUntil =
              TextUtil.toInt((String) options.get(poolWaitTimeKey), 0) * 1000;

      // Determine the connection's idle timeout when it
      // is released
      this.idleTimeoutMillis =
              TextUtil.toInt((String) options.get(poolIdleTimeoutKey), 60) * 1000;

      // Establish an identifier for the connection
      String connKey =
              buildConnectionKey(options);

      // Process changes to the pool in a synchronized context
      synchronized (poolLock) {

         // Convert the interval into a point in time
         if (waitUntil > 0)
            waitUntil += System.currentTimeMillis();

         // Are we waiting for too long
         while (waitUntil <= 0
                 || System.currentTimeMillis() < waitUntil) {

            // Purge idle connections
            evictIdleConnections();

            // Iterate over all of the connections in the pool
            for (int i = 0; i < pooledConnections.size(); i++) {

               // Obtain a connection to the DBMS
               connection =
                       pooledConnections.get(i);

               // Is this connection available
               if (connection.getStatus()
                       == statusIdle
                       // Is its identifier a match ?
                       && connKey.equals(connection.getPoolKey())) {
                  // Immediately mark this connection as
                  // in-use so that it does not get picked
                  // again until explicitly released
                  connection.setExpiryTime(
                          idleTimeoutMillis
                                  + System.currentTimeMillis());
                  connection.setStatus(statusInUse);

                  // Return this connection
                  return connection;
               }
            }

            // Is there still room in the pool
            if (maxPoolSize <= 0
                    || pooledConnections.size()
                    < maxPoolSize) {
               connection = new PooledConnection(this.providerName);
               connection.setExpiryTime(
                       idleTimeoutMillis
                               + System.currentTimeMillis());
               connection.setStatus(statusInUse);
               connection.setPoolKey(connKey);
               applyProperties(connection, options);
               // Opened while poolLock is held, so other callers block meanwhile. The connection
               // is added only after open succeeds, so a failed open leaves the pool unchanged and
               // its exception reaches the caller.
               connection.open();
               pooledConnections.add(connection);
               return connection;
            }

            // Wait for an available connection
            // until the wait time expires
            CoreUtils.waitFor(
                    poolLock,
                    20);
         }

      }

      // Wait time expired
      throw new XmlException(
              "CDataPooledConnection",
              "Create connection timeout.");
   }

   /**
    * Connections handed out by the pool are marked in use. One that is already idle is closed
    * instead of being returned.
    */
   @Override
   public void releaseConnection(DbConnection connection)
           throws Exception {

      if (connection == null)
         return;

      // Is the connection outside the pool ?
      if (((PooledConnection) connection).getStatus()
              == statusIdle) {
         ((PooledConnection) connection).close();
      } else {
         // Process changes to the pool in a synchronized context
         synchronized (poolLock) {
            ((PooledConnection) connection).setExpiryTime(
                    idleTimeoutMillis
                            + System.currentTimeMillis());
            ((PooledConnection) connection).setStatus(statusIdle);
            // Wakes callers in getConnection that are waiting for a free connection or slot.
            CoreUtils.notifyWaiters(poolLock);
         }

         // Runs outside the synchronized block; evictIdleConnections takes poolLock itself.
         evictIdleConnections();
      }

   }

   /**
    * The same sweep as evictIdleConnections, exposed through ConnectionProvider.
    */
   @Override
   public void purgeIdleConnections()
           throws Exception {
      synchronized (poolLock) {
         PooledConnection connection;

         // Iterate over all of the connections in the pool
         for (int i = 0; i < pooledConnections.size(); i++) {

            // Obtain a connection to the DBMS
            connection =
                    pooledConnections.get(i);

            // Is the connection in idle state 
            if (connection.getStatus()
                    == statusIdle
                    // Has the idle timeout expired ?
                    && connection.getExpiryTime()
                    <= System.currentTimeMillis()) {
               // Decrementing i keeps the scan on the element that has shifted into this slot.
               pooledConnections.removeElementAt(i--);

               // A failing close is ignored so the sweep carries on, since the connection is
               // already out of the pool.
               try {
                  connection.close();
               } catch (Throwable ex) {
               }
            }
         }
      }
   }

   // 
   // Purges connections in idle state that have expired
   //
   private static void evictIdleConnections() {
      synchronized (poolLock) {
         PooledConnection connection;

         // Iterate over all of the connections in the pool
         for (int i = 0; i < pooledConnections.size(); i++) {

            // Obtain a connection to the DBMS
            connection =
                    pooledConnections.get(i);

            // Is the connection in idle state
            if (connection.getStatus()
                    == statusIdle
                    // Has the idle timeout expired ?
                    && connection.getExpiryTime()
                    <= System.currentTimeMillis()) {
               pooledConnections.removeElementAt(i--);

               try {
                  connection.close();
               } catch (Throwable ex) {
               }
            }
         }
      }
   }

   //
   // Constructs a key that identifies a connection in the pool
   //
   private static String buildConnectionKey(Hashtable options) {
      // Sorting makes the key independent of option order. Pooling options, underscore-prefixed
      // keys and non-string values are left out, so connection strings differing only in those
      // share pooled connections.
      String key;

      KeyValueBuilder keyBuilder = new KeyValueBuilder();

      // Obtain all the keys
      Vector keys = new Vector();
      for (Enumeration enumeration = options.keys();
           enumeration.hasMoreElements(); )
         keys.add((String) enumeration.nextElement());

      // Put all the keys into a known collated sequence
      Collections.sort(keys);

      // Iterate over all of the keys
      for (int i = 0; i < keys.size(); i++) {
         key = (String) keys.elementAt(i);
         Object value = options.get(key);
         if (value instanceof String) {
            String strValue = (String) value;
            // Ignore the pooling options
            if (!TextUtil.equalsIgnoreCase(key, useConnectionPoolingKey)
                    && !TextUtil.equalsIgnoreCase(key, poolMaxSizeKey)
                    && !TextUtil.equalsIgnoreCase(key, poolWaitTimeKey)
                    && !TextUtil.equalsIgnoreCase(key, poolIdleTimeoutKey)
                    // Ignore keys starting with an underscore
                    && !key.startsWith("_"))
               keyBuilder.append(
                       key,
                       strValue);
         }
      }

      // Return the key identifier
      return keyBuilder.build();
   }

   /**
    * Copies every option onto the connection, pooling options included.
    */
   private void applyProperties(ConnectionBase connection, Hashtable options) {

      // Iterate over all of the options
      for (Enumeration enumeration = options.keys();
           enumeration.hasMoreElements(); ) {
         String key = (String) enumeration.nextElement();

         connection.setProperty(key, (String) options.get(key));
      }

   }
}
