/*
 * Describes one column of a schema: its name, parent and child nodes, constraint flags, SQL type
 * with adjustable precision and scale, indexed properties, and methods that bind, read and write
 * its values through writer and stream objects.
 */
package CyviTro;

import java.util.List;

/**
 * Extends SchemaElement, so columns can be handled anywhere a schema element is expected.
 */
public interface ColumnDescriptor extends SchemaElement {

	String getName();

	ColumnDescriptor getParent();

	void mergeAttributes(SchemaNode src,
			SchemaNode other) throws Exception;

	List<SchemaNode> getChildren();

	boolean isNullable();

	boolean isPrimaryKey();

	boolean isIndexed();

	boolean isUnique();

	boolean isReadOnly();

	boolean isAutoIncrement();

	boolean isSigned();

	String getDescription();

	String getSqlType();

	int getPrecision();

	void setPrecision(int prec);

	int getScale();

	void setScale(int scale);

	ColumnProperty getProperty(int p);

	void bind(ValueWriter sw) throws Exception;

	TypedValue readValue(ValueStream sr) throws Exception;

	TypedValue writeValue(ValueStream sw) throws Exception;

	ColumnDescriptor[] getColumns();
}
