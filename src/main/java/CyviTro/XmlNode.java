package CyviTro;

/**
 * A node of an XML document; nodes can be cloned.
 */
public class XmlNode implements Cloneable {

   @Override
   public Object clone()
           throws CloneNotSupportedException {
      return super.clone();
   }
}
