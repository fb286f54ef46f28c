package CyviTro;

public class EqualsFormatter extends AttributeFormatter implements InfoProvider {
  @Override
	public String getInfo()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(FormatterUtil.getName(this));
    sb.append("(value[, ifequals][, ifnotequals])]' ");
    sb.append("desc='Compares the attribute value with the first parameter value and returns true (or ifequals) if they are equal and false (or ifnotequals) if they are not.'>");
    sb.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
    sb.append("<input name='value' desc='The string to compare with the attribute value.' required='true' />");
    sb.append("<input name='ifequals' desc='The optional value returned if the attribute value equals the value represented by the first parameter.' default= 'true' />");
    sb.append("<input name='ifnotequals' desc='The optional value returned if the attribute value does not equal the value represented by the first parameter.' default= 'false' />");
    sb.append("<output desc='The string true/false or equals/notequals as described.'/>");
    sb.append("</rsb:info>");

    return(sb.toString());
  }

 /**
  * This method compares the attribute value with the first parameter.
  * @param attrValue The value to be compared.
  * @param args Parameters from the tag.
  * @return The second parameter (or "true") if equal, else the third parameter (or "false").
  */
  @Override
	public String format(String attrValue, String [] args)
    throws XmlException
  {
    String onTrue = "true";
    String onFalse = "false";

    if(args.length < 1){
      throw new XmlException(FormatterUtil.getName(this), "You must set at least one parameter.");
    }

    if (args.length > 1)
    	onTrue = args[1];

    if (args.length > 2)
        onFalse = args[2];

    return attrValue.equals(args[0]) ? onTrue : onFalse;
  }
}
