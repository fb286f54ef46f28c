package CyviTro;

import java.sql.Types;

/**
 * COUNT_BIG: COUNT with a BIGINT result.
 */
class BigCountFunction extends AggregateFunction {
    public BigCountFunction() {
        super("COUNT_BIG", Types.BIGINT, 1, 1);
    }
}
