package CyviTro;

/**
 * An aggregate SQL function, computed by the data source over the rows of a group.
 */
class AggregateFunction extends SqlFunction {
    public AggregateFunction(String name, int type, int minArgs, int maxArgs) {
        super(name, type, minArgs, maxArgs);
    }
}
