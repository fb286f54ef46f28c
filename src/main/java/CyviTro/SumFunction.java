package CyviTro;

/**
 * SUM: the total of its argument over the rows.
 */
class SumFunction extends AggregateFunction {
    public SumFunction() {
        super("SUM", 8, 1, 1);
    }
}
