/*
 * Tests expression groups that apply an operator to child expressions, covering values, result
 * types, nulls and child replacement, and a record pointer over a memory block. Leaves are
 * anonymous BaseExpression objects that return a fixed value whatever row is passed, so groups are
 * initialized and then evaluated with a null row.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class ExpressionRecordTest {

	/** A leaf of the given type; a null value yields no value and is incomplete. */
	static BaseExpression leaf(Object v, int type) {
		return new BaseExpression("c", null) {
			public ExpressionValue evaluate(RowData row) {
				return v == null ? null : new ComputedValue(v, type);
			}

			protected ColumnMetadata getMetadata() {
				return new ColumnMetadata("c", null, type, null);
			}

			public boolean isComplete() {
				return v != null;
			}
		};
	}

	/**
	 * Setting nullValue makes the group evaluate to NULL_VALUE, and target is the type CAST
	 * converts to. Passing null as the old child to replaceChild appends the new one.
	 */
	static ExpressionGroup group(String op, int target, boolean nullValue, ExpressionNode... children) {
		ExpressionGroup g = new ExpressionGroup(null, op, null, new OperatorSettings(op, target, nullValue));
		for (ExpressionNode c : children)
			g.replaceChild(null, c);
		return g;
	}

	static Object run(ExpressionGroup g) throws Exception {
		g.initialize(null);
		return g.evaluate(null).getValue();
	}

	@Test
	void groupEvaluatesOperatorOverChildren() throws Exception {
		ExpressionGroup plus = group("+", 0, false, leaf(2, Types.INTEGER), leaf(3, Types.INTEGER));
		assertEquals(5, run(plus));
		assertEquals(Types.INTEGER, plus.getMetadata().getColumnType());
		assertEquals("INTEGER", plus.getMetadata().getTypeName());

		java.util.Date d = new java.util.Date(java.sql.Timestamp.valueOf("2024-01-02 03:04:05").getTime());
		ExpressionGroup concat = group("||", 0, false, leaf("on ", Types.VARCHAR), leaf(d, Types.TIMESTAMP));
		// A TIMESTAMP operand of || is rendered as Timestamp text ending in .0, and the result
		// type is VARCHAR.
		assertEquals("on 2024-01-02 03:04:05.0", run(concat));
		assertEquals("VARCHAR", concat.getMetadata().getTypeName());

		// CAST ignores the leading space, so " 12" becomes 12, typed as the target INTEGER.
		ExpressionGroup cast = group("CAST", Types.INTEGER, false, leaf(" 12", Types.VARCHAR));
		assertEquals(12, run(cast));
		assertEquals(Types.INTEGER, ((ComputedValue) cast.evaluate(null)).getType());
	}

	@Test
	void arithmeticWidensToTheWidestOperand() throws Exception {
		// Integer division truncates (7 / 2 = 3), and the remainder takes the dividend's sign (-7
		// % 3 = -1).
		assertEquals(3, run(group("/", 0, false, leaf(7, Types.INTEGER), leaf(2, Types.INTEGER))));
		assertEquals(-1, run(group("%", 0, false, leaf(-7, Types.INTEGER), leaf(3, Types.INTEGER))));
		// BIGINT and DOUBLE operands give a DOUBLE result, 3.5.
		ExpressionGroup mixed = group("/", 0, false, leaf(7L, Types.BIGINT), leaf(2.0, Types.DOUBLE));
		assertEquals(3.5, run(mixed));
		assertEquals("DOUBLE", mixed.getMetadata().getTypeName());
		assertEquals(new java.math.BigDecimal("0.5"),
				run(group("-", 0, false, leaf(new java.math.BigDecimal("1.5"), Types.DECIMAL), leaf(1, Types.INTEGER))));
		// Integer overflow and division by zero throw ArithmeticException.
		assertThrows(ArithmeticException.class,
				() -> run(group("*", 0, false, leaf(Integer.MAX_VALUE, Types.INTEGER), leaf(2, Types.INTEGER))));
		assertThrows(ArithmeticException.class,
				() -> run(group("/", 0, false, leaf(1, Types.INTEGER), leaf(0, Types.INTEGER))));
		// OTHER stays the result type even though the value is computed as 3.5.
		ExpressionGroup unknown = group("+", 0, false, leaf(1.5, Types.OTHER), leaf(2, Types.INTEGER));
		assertEquals(3.5, run(unknown));
		assertEquals(Types.OTHER, unknown.getMetadata().getColumnType());
	}

	@Test
	void nullsAndStructure() throws Exception {
		ExpressionGroup g = group("+", 0, false, leaf(2, Types.INTEGER), leaf(null, Types.INTEGER));
		// A null child makes evaluateNullable return a value holding null and leaves the group
		// incomplete.
		assertNull(g.evaluateNullable(null).getValue());
		assertFalse(g.isComplete());

		ExpressionNode three = leaf(3, Types.INTEGER);
		// replaceChild swaps the child in place, keeping the order.
		g.replaceChild(g.getChildren().get(1), three);
		assertEquals(List.of(g.getChildren().get(0), three), g.getChildren());
		assertTrue(g.isComplete());
		assertEquals(5, g.evaluate(null).getValue());

		// nullValue returns the shared NULL_VALUE from both evaluate methods and makes the group
		// constant.
		ExpressionGroup constant = group("+", 0, true, leaf(null, Types.INTEGER));
		assertSame(ExpressionValues.NULL_VALUE, constant.evaluate(null));
		assertSame(ExpressionValues.NULL_VALUE, constant.evaluateNullable(null));
		assertTrue(constant.isConstant());
		assertFalse(g.isConstant());
	}

	@Test
	void recordPointerKeepsValuesInRecords() {
		// four 12-byte records, each value in its record's last 8 bytes
		MemoryBlock block = new MemoryBlock(48);
		RecordPointer r = new RecordPointer(block, 12);
		// The pointer starts at offset 12, so the value lands at 16 (12 + 4). advance(2) moves 24
		// bytes to 36, whose unwritten value reads 0, and the next value lands at 40.
		r.setValue(7L);
		assertEquals(7L, block.readLong(16));
		assertEquals(7L, r.getValue());
		assertEquals(36, r.advance(2));
		assertEquals(0L, r.getValue());
		r.setValue(-9L);
		assertEquals(-9L, block.readLong(40));

		MemoryPointer p = RecordPointer.copyPointer(r);
		assertSame(block, p.block);
		assertEquals(36, p.offset);

		// A pointer without a block still keeps the value it is given.
		RecordPointer loose = new RecordPointer();
		loose.setValue(5L);
		assertEquals(5L, loose.getValue());
	}
}
