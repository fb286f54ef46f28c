package CyviTro;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/**
 * Computes an SQL operator over its arguments: the arithmetic operators + - * / % and the string
 * concatenation ||. A null argument gives null; numbers are widened to the widest operand
 * (INTEGER, BIGINT, DOUBLE, DECIMAL).
 */
class ExpressionComputer
{
	/// <summary>
	/// Result types by rank.
	/// </summary>
	private static final int[] TYPES = { Types.INTEGER, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL };

	protected final OperatorSettings settings;

	ExpressionComputer(OperatorSettings settings)
	{
		this.settings = settings;
	}

	/// <summary>
	/// Applies the operator to the arguments from left to right.
	/// </summary>
	public Object compute (Object[] args) throws Exception
	{
		Object result = null;

		for (int i = 0; i < args.length; i++)
		{
			if (args[i] == null)
				return null;

			result = i == 0 ? args[0] : apply(result, args[i]);
		}
		return result;
	}

	/// <summary>
	/// The type of the result, from the types of the children; OTHER when a child's is unknown.
	/// </summary>
	public int resolveType (java.util.List<ExpressionNode> children) throws Exception
	{
		if (settings.getOperator().equals("||"))
			return Types.VARCHAR;

		int rank = 1;

		for (ExpressionNode child : children)
		{
			int type = child instanceof BaseExpression ? ((BaseExpression) child).getMetadata().getColumnType() : Types.OTHER;
			if (type == Types.OTHER)
				return Types.OTHER;
			rank = Math.max(rank, rank(type));
		}
		return TYPES[rank];
	}

	private Object apply (Object a, Object b)
	{
		String operator = settings.getOperator();

		if (operator.equals("||"))
			return String.valueOf(a) + b;

		Number x = (Number) a, y = (Number) b;
		int rank = Math.max(rank(typeOf(x)), rank(typeOf(y)));
		BigDecimal p = new BigDecimal(x.toString()), q = new BigDecimal(y.toString()), r;

		switch (operator)
		{
			case "+": r = p.add(q); break;
			case "-": r = p.subtract(q); break;
			case "*": r = p.multiply(q); break;
			case "/": r = rank > 2 ? p.divide(q, MathContext.DECIMAL64) : p.divideToIntegralValue(q); break;
			case "%": r = p.remainder(q); break;
			default: throw new CoreException(0, "Unknown operator " + operator);
		}

		switch (TYPES[rank])
		{
			case Types.INTEGER: return r.intValueExact();
			case Types.BIGINT: return r.longValueExact();
			case Types.DOUBLE: return r.doubleValue();
			default: return r;
		}
	}

	private static int typeOf (Number n)
	{
		if (n instanceof BigDecimal || n instanceof java.math.BigInteger)
			return Types.DECIMAL;
		if (n instanceof Double || n instanceof Float)
			return Types.DOUBLE;
		return n instanceof Long ? Types.BIGINT : Types.INTEGER;
	}

	private static int rank (int type)
	{
		switch (type)
		{
			case Types.DECIMAL: case Types.NUMERIC: return 4;
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return 3;
			case Types.BIGINT: return 2;
			default: return 1;
		}
	}
}
