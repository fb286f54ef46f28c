package CyviTro;

/**
 * MIN: the least value of its argument over the rows.
 */
class MinFunction extends AggregateFunction {
    public MinFunction() {
        super("MIN", -99, 1, 1);
    }
}
