package CyviTro;

/**
 * Names of the column types (java.sql.Types codes).
 */
final class ColumnTypes
{
	private ColumnTypes ()
	{
	}

	static String getTypeName (int type)
	{
		return java.sql.JDBCType.valueOf(type).getName();
	}
}
