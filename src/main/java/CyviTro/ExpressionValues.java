package CyviTro;

/**
 * Shared expression values.
 */
final class ExpressionValues
{
	/// <summary>
	/// The SQL NULL value.
	/// </summary>
	static final ExpressionValue NULL_VALUE = new ComputedValue(null, java.sql.Types.NULL);

	private ExpressionValues ()
	{
	}
}
