package CyviTro;

/**
 * MAX: the greatest value of its argument over the rows.
 */
class MaxFunction extends AggregateFunction {
    public MaxFunction() {
        super("MAX", -99, 1, 1);
    }
}
