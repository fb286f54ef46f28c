package CyviTro;

/**
 * A node of an expression tree: it can be initialized, checked for completeness and evaluated for a row.
 */
interface ExpressionNode
{
	boolean isComplete ();

	void initialize (ExpressionGenerator expressionGenerator) throws Exception;

	ExpressionValue evaluate (RowData currentData) throws Exception;

	/// <summary>
	/// Evaluates the node; null when it yields no value.
	/// </summary>
	ExpressionValue evaluateNullable (RowData currentData) throws Exception;
}
