package CyviTro;

/**
 * A connection of a {@link ConnectionPool}, with the pool's status, expiry time and pool key. A new
 * one has status 0, the pool's idle status.
 */
class PooledConnection extends ConnectionBase {

   private String providerName;
   private int status;
   private long expiryTime;
   private String poolKey;

   public PooledConnection(String providerName) {
      this.providerName = providerName;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public long getExpiryTime() {
      return this.expiryTime;
   }

   public void setExpiryTime(long expiryTime) {
      this.expiryTime = expiryTime;
   }

   public String getPoolKey() {
      return this.poolKey;
   }

   public void setPoolKey(String poolKey) {
      this.poolKey = poolKey;
   }
}
