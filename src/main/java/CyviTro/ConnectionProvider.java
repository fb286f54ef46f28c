package CyviTro;

/**
 * Hands out connections for connection strings and takes them back.
 */
interface ConnectionProvider {

   DbConnection getConnection(String connectString) throws Exception;

   void releaseConnection(DbConnection connection) throws Exception;

   void purgeIdleConnections() throws Exception;
}
