package CyviTro;

/**
 * AVG: the mean of its argument over the rows.
 */
class AvgFunction extends AggregateFunction {
    public AvgFunction() {
        super("AVG", -99, 1, 1);
    }
}
