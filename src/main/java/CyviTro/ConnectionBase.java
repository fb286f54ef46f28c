package CyviTro;

import java.util.Hashtable;

/**
 * A connection that keeps the options it was given and its open or closed state.
 */
class ConnectionBase implements DbConnection {

   private Hashtable<String, String> properties = new Hashtable<String, String>();
   private boolean open = false;

   public void setProperty(String name, String value) {
      this.properties.put(name, value);
   }

   @Override
   public String getProperty(String name) {
      return this.properties.get(name);
   }

   public void open() {
      this.open = true;
   }

   public void close() {
      this.open = false;
   }

   @Override
   public boolean isOpen() {
      return this.open;
   }
}
