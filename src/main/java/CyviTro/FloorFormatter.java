package CyviTro;

public class FloorFormatter extends AttributeFormatter implements InfoProvider {
  @Override
	public String getInfo()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(FormatterUtil.getName(this));
    sb.append("()]' ");
    sb.append("desc='Returns the largest integer less than or equal to the numeric attribute value.'>");
    sb.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
    sb.append("<output desc='The largest integer less than or equal to the specified attribute value.'/>");
    sb.append("</rsb:info>");

    return(sb.toString());
  }

 /**
  * This method returns the floor of the numeric attribute value.
  * @param attrValue The value to be formatted.
  * @param args Parameters from the tag.
  * @return The largest integer less than or equal to the value.
  */
  @Override
	public String format(String attrValue, String [] args)
    throws XmlException
  {
    return FormatterUtil.formatNumber(Math.floor(FormatterUtil.parseDouble(attrValue, 0.0)));
  }
}
