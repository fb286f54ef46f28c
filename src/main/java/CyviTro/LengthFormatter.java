/*
 * Works out a display size for a column from a metadata record. It reads the optional DataType and
 * Length fields, with VARCHAR and 2000 as defaults. It returns that size as text, or null.
 */
package CyviTro;

import java.sql.Types;

class LengthFormatter implements ColumnFormatter {
	@Override
	public MetaInfo getMetaInfo() {
		return null;
	}

	@Override
	public RowStatus getRowStatus() {
		return null;
	}

	@Override
	public Object getColumnSize(Object value) throws Exception {
		// A value that is not a DataRecord keeps these defaults and yields "2000".
		int dataTypeValue = Types.VARCHAR;
		int length = 2000;
		if (value instanceof DataRecord) {
			ColumnLookup mr = new ColumnLookup(((DataRecord) value).getMetadata());
			int idx = mr.indexOf("DataType", null);
			if (idx > -1) {
				dataTypeValue = (Integer) ((DataRecord) value).getValue(idx, Types.INTEGER);
			}
			idx = mr.indexOf("Length", null);
			if (idx > -1) {
				// A Length that is not a number parses to -1, so the method returns null.
				length = StringUtil.toInt((String) ((DataRecord) value).getValue(idx, Types.VARCHAR), -1);
			}
		}
		// A negative length yields null. INTEGER always reports "10"; any other type reports the
		// length as text.
		if (length > -1) {
			switch (dataTypeValue) {
			case Types.INTEGER:
				return "10";
			default:
				return length + "";
			}
		} else {
			return null;
		}
	}
}
