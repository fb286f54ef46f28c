package CyviTro;

import java.sql.Types;

/**
 * COUNT: the number of rows, or of non-null values of its argument.
 */
class CountFunction extends AggregateFunction {
    public CountFunction() {
        super("COUNT", Types.INTEGER, 0, 1);
    }
}
