package CyviTro;

/**
 * CASE: the value of the first branch whose condition holds.
 */
class CaseFunction extends SqlFunction {
    public CaseFunction() {
        super("CASE", -99, 1, 255);
    }
}
