/*
 * Supplies the default behaviour of a leaf expression node: it reports no children, rejects child
 * replacement, needs no initialization, is never constant and is always complete. Subclasses that
 * hold operands override these.
 */
package CyviTro;

/**
 * Base of the expression nodes: holds the name and column descriptor and behaves as a leaf
 * (complete, no children) until a subclass says otherwise.
 */
abstract class BaseExpression implements ExpressionNode
{
	private final String name;

	private final ColumnDescriptor columnDescriptor;

	private FilterMetadata filterMetadata;

	BaseExpression(String name, ColumnDescriptor columnDescriptor)
	{
		this.name = name;
		this.columnDescriptor = columnDescriptor;
	}

	public String getName ()
	{
		return name;
	}

	public ColumnDescriptor getColumnDescriptor ()
	{
		return columnDescriptor;
	}

	protected void setFilterMetadata (FilterMetadata filterMetadata)
	{
		this.filterMetadata = filterMetadata;
	}

	/**
	 * Builds a new ColumnMetadata from the stored name and descriptor on each call.
	 */
	protected ColumnMetadata getMetadata ()
	{
		return new ColumnMetadata(name, columnDescriptor);
	}

	public java.util.List<ExpressionNode> getChildren ()
	{
		return java.util.Collections.emptyList();
	}

	public void replaceChild (ExpressionNode expressionNode, ExpressionNode replacement)
	{
		throw new UnsupportedOperationException("A leaf expression has no children");
	}

	public boolean isComplete ()
	{
		return true;
	}

	public void initialize (ExpressionGenerator expressionGenerator) throws Exception
	{
	}

	/**
	 * Nulls get no separate path here; the row goes straight to evaluate.
	 */
	public ExpressionValue evaluateNullable (RowData currentData) throws Exception
	{
		return evaluate(currentData);
	}

	public boolean isConstant ()
	{
		return false;
	}
}
