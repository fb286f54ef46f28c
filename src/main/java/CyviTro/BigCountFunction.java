package CyviTro;

/**
 * COUNT_BIG: COUNT with a BIGINT result.
 */
class BigCountFunction extends AggregateFunction {
    public BigCountFunction() {
        super("COUNT_BIG", -5, 1, 1);
    }
}
