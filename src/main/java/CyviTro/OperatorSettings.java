package CyviTro;

/**
 * What an expression's operator is: its symbol (+ - * / % || or CAST), the target type of a CAST
 * (a java.sql.Types code) and whether the expression stands for the null value.
 */
class OperatorSettings
{
	private final String operator;

	private final int targetType;

	private final boolean nullValue;

	OperatorSettings(String operator, int targetType, boolean nullValue)
	{
		this.operator = operator;
		this.targetType = targetType;
		this.nullValue = nullValue;
	}

	public String getOperator ()
	{
		return operator;
	}

	public int getTargetType ()
	{
		return targetType;
	}

	public boolean isNullValue ()
	{
		return nullValue;
	}
}
