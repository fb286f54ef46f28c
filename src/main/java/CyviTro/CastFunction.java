package CyviTro;

/**
 * CAST(value AS type): the value converted to the type.
 */
class CastFunction extends SqlFunction {
    public CastFunction() {
        super("CAST", -99, 2, 2);
    }
}
