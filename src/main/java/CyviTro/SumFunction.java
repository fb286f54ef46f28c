package CyviTro;

import java.sql.Types;

/**
 * SUM: the total of its argument over the rows.
 */
class SumFunction extends AggregateFunction {
    public SumFunction() {
        super("SUM", Types.DOUBLE, 1, 1);
    }
}
