package CyviTro;

/**
 * Metadata of an output column: name, descriptor, type (a java.sql.Types code) and type name.
 */
class ColumnMetadata
{
	private final String name;

	private final ColumnDescriptor columnDescriptor;

	private final int columnType;

	private final String typeName;

	/// <summary>
	/// Metadata known by name only; the type is not known yet.
	/// </summary>
	ColumnMetadata(String name, ColumnDescriptor columnDescriptor)
	{
		this(name, columnDescriptor, java.sql.Types.OTHER, null);
	}

	ColumnMetadata(String name, ColumnDescriptor columnDescriptor, int columnType, String typeName)
	{
		this.name = name;
		this.columnDescriptor = columnDescriptor;
		this.columnType = columnType;
		this.typeName = typeName;
	}

	public int getColumnType ()
	{
		return columnType;
	}

	public String getTypeName ()
	{
		return typeName;
	}
}
