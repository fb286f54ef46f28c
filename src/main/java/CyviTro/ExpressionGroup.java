package CyviTro;

/// <summary>
/// Class used for all expression which has operators.
/// </summary>
public class ExpressionGroup extends BaseExpression
{
	private java.util.List<ExpressionNode> children;

	/// <summary>
	/// Computing expression based on the given condition[operator], column and arguments(if any).
	/// </summary>
	private ExpressionComputer computer;

	/// <summary>
	/// The most recently evaluated value.
	/// </summary>
	private ExpressionValue value;

	/// <summary>
	/// When set, evaluation yields the null value without looking at the children.
	/// </summary>
	private boolean nullValue;

	/// <summary>
	/// Column metadata; null until the expression is initialized.
	/// </summary>
	private ColumnMetadata columnMetadata;

	ExpressionGroup(FilterMetadata filterMetadata, String operatorName, ColumnDescriptor column, OperatorSettings settings)
	{
		super(operatorName, column);
		computer = operatorName.equalsIgnoreCase("CAST") ? new CastComputer(settings) : new ExpressionComputer(settings);
		nullValue = settings.isNullValue();

		setFilterMetadata(filterMetadata);
	}

	/// <summary>
	/// Create a Result Meta Data object.
	/// </summary>
	/// <returns>the expression column metadata.</returns>
	protected ColumnMetadata computeMetadata () throws Exception
	{
		int expressionOutputColumnType = computer.resolveType(getChildren());

		return new ColumnMetadata(getName(), getColumnDescriptor(), expressionOutputColumnType,
				ColumnTypes.getTypeName(expressionOutputColumnType));
	}

	/// <summary>
	/// <para/>Gets column metadata.
	/// <para/>If metadata has not been computed yet, creating a metadata object based on output column name only.
	/// </summary>
	/// <returns>the column metadata, never returns null.</returns>
	@Override
	protected ColumnMetadata getMetadata ()
	{
		return columnMetadata != null ? columnMetadata : new ColumnMetadata(getName(), getColumnDescriptor());
	}

	/// <summary>
	/// Replace an existing child with a new expression node.
	/// If the node to replace is null, the new node is appended.
	/// </summary>
	/// <param name="expressionNode">
	/// the node need to be replaced.
	/// </param>
	/// <param name="replacement">
	/// the new expression node
	/// </param>
	@Override
	public void replaceChild (ExpressionNode expressionNode, ExpressionNode replacement)
	{
		java.util.List<ExpressionNode> nodes = getChildren();

		if (expressionNode == null)
		{
			nodes.add(replacement);
			return;
		}

		for (int i = 0; i < nodes.size(); i++)
		{
			ExpressionNode expression = nodes.get(i);

			if (expression == expressionNode)
			{
				nodes.set(i, replacement);
				break;
			}
		}
	}

	/// <summary>
	/// <para/>Gets the children nodes.
	/// </summary>
	/// <returns>a list of expression nodes.</returns>
	@Override
	public java.util.List<ExpressionNode> getChildren ()
	{
		if (children == null)
		{
			children = new java.util.ArrayList<ExpressionNode>();
		}
		return children;
	}

	/// <summary>
	/// return<see lang="true"/> when the expression is
	/// completely designed or <see lang="false"/> otherwise.
	/// </summary>
	/// <returns> <see lang="true"/> when the expression is
	/// completely designed or <see lang="false"/> otherwise.
	/// </returns>
	@Override
	public boolean isComplete ()
	{
		java.util.List<ExpressionNode> expressionNodes = getChildren();

		for (ExpressionNode childExpressionNode : expressionNodes)
		{
			if (!childExpressionNode.isComplete())

				return false;
		}

		return true;
	}

	/// <summary>
	/// Initialize the expression.
	/// </summary>
	/// <param name="expressionGenerator">
	/// </param>
	@Override
	public void initialize (ExpressionGenerator expressionGenerator) throws Exception
	{
		for (ExpressionNode childExpressionNode : getChildren())
		{
			childExpressionNode.initialize(expressionGenerator);
		}

		columnMetadata = computeMetadata();
	}

	/// <summary>
	/// Evaluate the expression.
	/// </summary>
	/// <param name="currentData">
	/// </param>
	@Override
	public ExpressionValue evaluate (RowData currentData) throws Exception
	{
		if (nullValue)
		{
			value = ExpressionValues.NULL_VALUE;
			return value;
		}

		java.util.List<Object> args = new java.util.ArrayList<Object>();

		for (ExpressionNode childExpressionNode : getChildren())
		{
			Object evaluatedValue = childExpressionNode.evaluate(currentData).getValue();

			if (evaluatedValue != null
					&& evaluatedValue instanceof java.util.Date)
				evaluatedValue = new DateValue((java.util.Date) evaluatedValue);

			args.add(evaluatedValue);
		}

		Object evaluatedResult = computer.compute(args.toArray());
		value = new ComputedValue(evaluatedResult, this.columnMetadata == null ? -99 : columnMetadata.getColumnType());
		return value;
	}

	/**
	 * Evaluates like evaluate(RowData), but a child that yields no value
	 * contributes null to the arguments instead of failing.
	 * @param currentData current row data.
	 * @return the evaluated object
	 * @throws Exception
	 */
	@Override
	public ExpressionValue evaluateNullable(RowData currentData) throws Exception
	{
		if (nullValue)
		{
			value = ExpressionValues.NULL_VALUE;
			return value;
		}

		java.util.List<Object> args = new java.util.ArrayList<Object>();

		for(ExpressionNode childExpressionNode : getChildren())
		{
			ExpressionValue childExpressionNodeValue = childExpressionNode.evaluateNullable(currentData);
			if(childExpressionNodeValue != null)
			{
				Object evaluatedValue = childExpressionNodeValue.getValue();

				if (evaluatedValue != null
						&& evaluatedValue instanceof java.util.Date)
					evaluatedValue = new DateValue((java.util.Date) evaluatedValue);

				args.add(evaluatedValue);
			}
			else
				args.add(null);
		}

		Object evaluatedResult = computer.compute(args.toArray());
		value = new ComputedValue(evaluatedResult, this.columnMetadata == null ? -99 : columnMetadata.getColumnType());
		return value;
	}

	/// <summary>
	/// Is Constant value.
	/// </summary>
	/// <returns>
	/// the flag taken from the operator settings.
	/// </returns>
	@Override
	public boolean isConstant ()
	{
		return nullValue;
	}
}
