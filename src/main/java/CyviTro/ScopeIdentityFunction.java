package CyviTro;

import java.sql.Types;

/**
 * SCOPE_IDENTITY(): the last identity value inserted in the current scope.
 */
class ScopeIdentityFunction extends SqlFunction {
    public ScopeIdentityFunction() {
        super("SCOPE_IDENTITY", Types.NUMERIC, 0, 0);
    }
}
