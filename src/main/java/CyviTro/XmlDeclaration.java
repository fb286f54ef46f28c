/*
 * Holds the version, encoding and standalone values of an XML declaration node, defaulting to
 * "1.0", "utf-8" and true. reset restores those defaults in place. The setters store null as an
 * empty string, which isVersionEmpty then reports as empty, and clone delegates to XmlNode's
 * clone.
 */
package CyviTro;

public class XmlDeclaration extends XmlNode {

   private String version = "1.0";
   private String encoding = "utf-8";
   private boolean standalone = true;

   public XmlDeclaration() {
   }

   public XmlDeclaration(
           String version,
           String encoding,
           boolean standalone) {
      this.version = version;
      this.encoding = encoding;
      this.standalone = standalone;
   }

   public void reset() {
      this.version = "1.0";
      this.encoding = "utf-8";
      this.standalone = true;
   }

   public String getVersion() {
      return this.version;
   }

   public void setVersion(String value) {
      // null becomes "" here, so a later isVersionEmpty returns true rather than failing on a null
      // version.
      this.version = (value == null) ? "" : value;
   }

   public String getEncoding() {
      return this.encoding;
   }

   public void setEncoding(String value) {
      this.encoding = (value == null) ? "" : value;
   }

   public boolean getStandalone() {
      return this.standalone;
   }

   public void setStandalone(boolean value) {
      this.standalone = value;
   }

   public boolean isVersionEmpty() {
      return !(this.version.length() > 0);
   }

   @Override
   public Object clone()
           throws CloneNotSupportedException {
      return super.clone();
   }
}
