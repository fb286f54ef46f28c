/*
 * Converts a value to a numeric target type by trimming its text form and parsing it, so any
 * argument whose string is numeric can be cast.
 */
package CyviTro;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Computes CAST: converts its one argument to the target type of the operator settings.
 */
class CastComputer extends ExpressionComputer
{
	CastComputer(OperatorSettings settings)
	{
		super(settings);
	}

	@Override
	public Object compute (Object[] args) throws Exception
	{
		// A null argument casts to null for every target type.
		if (args[0] == null)
			return null;

		String text = String.valueOf(args[0]).trim();

		switch (settings.getTargetType())
		{
			// The conversion is exact: "12.0" gives 12, while "12.5" or a value beyond int range
			// throws ArithmeticException, and text that is not a number throws
			// NumberFormatException.
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return new BigDecimal(text).intValueExact();
			case Types.BIGINT: return new BigDecimal(text).longValueExact();
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return Double.valueOf(text);
			case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal(text);
			// Other targets get the untrimmed text.
			default: return String.valueOf(args[0]);
		}
	}

	@Override
	public int resolveType (java.util.List<ExpressionNode> children) throws Exception
	{
		return settings.getTargetType();
	}
}
