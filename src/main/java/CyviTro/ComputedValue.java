package CyviTro;

/**
 * An expression value together with its column type (a java.sql.Types code).
 */
class ComputedValue implements ExpressionValue
{
	private final Object value;

	private final int type;

	ComputedValue(Object value, int type)
	{
		this.value = value;
		this.type = type;
	}

	public Object getValue ()
	{
		return value;
	}

	public int getType ()
	{
		return type;
	}
}
