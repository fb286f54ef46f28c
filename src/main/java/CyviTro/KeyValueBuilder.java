package CyviTro;

/**
 * Joins key/value pairs into one string, <code>key="value";</code> a pair, with quotes in values
 * doubled so that different pairs never give the same string.
 */
class KeyValueBuilder {

   private StringBuilder text = new StringBuilder();

   public void append(String key, String value) {
      this.text.append(key).append("=\"").append(value.replace("\"", "\"\"")).append("\";");
   }

   public String build() {
      return this.text.toString();
   }
}
