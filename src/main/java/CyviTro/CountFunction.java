package CyviTro;

/**
 * COUNT: the number of rows, or of non-null values of its argument.
 */
class CountFunction extends AggregateFunction {
    public CountFunction() {
        super("COUNT", 4, 0, 1);
    }
}
