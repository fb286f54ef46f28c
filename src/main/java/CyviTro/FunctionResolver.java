package CyviTro;

/**
 * Finds the SQL functions of a query by name.
 */
public interface FunctionResolver {
    SqlFunction getFunction(String functionName) throws Exception;

    SqlFunction resolveByName(String functionName) throws Exception;

    void registerFunction(SqlFunction function) throws Exception;

    boolean isResolvable(String tableName, String functionName);
}
