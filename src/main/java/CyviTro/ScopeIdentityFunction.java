package CyviTro;

/**
 * SCOPE_IDENTITY(): the last identity value inserted in the current scope.
 */
class ScopeIdentityFunction extends SqlFunction {
    public ScopeIdentityFunction() {
        super("SCOPE_IDENTITY", 2, 0, 0);
    }
}
