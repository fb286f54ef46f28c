package CyviTro;

public class SignFunction extends SqlFunction implements InfoProvider {
  /**
   * This method returns the RSB info of this component.
   * 
   * @return String representation containing the RSB information elements.
   */
  @Override
	public String getInfo()
  {
    return "<rsb:info title='SIGN ( numeric_expression )' desc='Returns the positive sign (1), 0, or negative sign (-1) of the specified expression.'>"
        + "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"
        + "<input name='numeric_expression' desc='The expression of an indeterminate data type except for the bit data type.' required='true' />"
        + "<output desc='The positive sign (1) , 0, or negative sign (-1).' xs:type='int'/>"
        + "</rsb:info>";
  }

  /**
   * This method returns the sign of the numeric argument.
   * 
   * @return "1", "0" or "-1".
   */
  @Override
	public String evaluate(String [] args)
    throws XmlException
  {

    String result = "";
    
    if (args.length != 1){
      throw FunctionErrors.create("SIGN", "You must set one parameter.", new Object[0]);
    }

    double val[] = new double[1];

    if (!NumberParser.tryParse(args[0], val)){
      NumberParser.reportInvalid("SIGN", args[0]);
    }
     
    if (val[0] == 0){
      result = "0";
    }else  if (val[0] < 0){
      result = "-1";
    }else{
      result = "1";
    }
    
    return( result );
  }
}
