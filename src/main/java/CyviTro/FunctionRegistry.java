/*
 * Maps SQL function names to SqlFunction objects kept in three tables keyed by upper-case name: a
 * process-wide global table built once in the static initializer, plus local and user tables for
 * each instance. findFunction looks in the local table, then the global one, then the user table,
 * the last only while user functions are enabled, so local entries shadow global ones.
 * resolveFunction adds the SourceResolvesFunctions setting on top. It chooses between normal
 * lookup, a fixed built-in set, and a generic aggregate made for any unknown name.
 */
package CyviTro;

import java.sql.Types;
import java.util.Hashtable;

public class FunctionRegistry implements FunctionResolver {
    /**
     * Shared by every instance; registerBuiltins and registerGlobal write to it.
     */
    private static Hashtable<String, SqlFunction> globalFunctions;
    private Hashtable<String, SqlFunction> localFunctions;
    private Hashtable<String, SqlFunction> userFunctions;
    private boolean userFunctionsEnabled = true;

    static {
        registerBuiltins();
    }

    static void registerBuiltins() {
        globalFunctions = BuiltinFunctions.create();
        AggregateFunction f;
        // The default passed to get is "WithoutPrecedence" itself. When the flag matches,
        // configured names do not replace functions already in the table; otherwise they overwrite
        // them.
        boolean ignoreExisting = StringUtil.matchesFlag("WithoutPrecedence", Settings.instance.get(SettingName.SourceResolvesFunctions, "WithoutPrecedence"));
        String[] serverSideFunctions = Settings.instance.get(SettingName.ServerSideFunctions, (String[]) null);
        for (int i = 0; serverSideFunctions != null && i < serverSideFunctions.length; i++) {
            // Names are upper-cased to match the table keys. The seven known aggregate names get
            // set arguments, and any other name gets a generic AggregateFunction.
            String serverFunction = serverSideFunctions[i].toUpperCase();
            if (serverFunction.equals("SUM")) {
                f = new AggregateFunction("SUM", Types.DOUBLE, 1, 1);
            } else if (serverFunction.equals("AVG")) {
                f = new AggregateFunction("AVG", -99, 1, 1);
            } else if (serverFunction.equals("MIN")) {
                f = new AggregateFunction("MIN", -99, 1, 1);
            } else if (serverFunction.equals("MAX")) {
                f = new AggregateFunction("MAX", -99, 1, 1);
            } else if (serverFunction.equals("COUNT")) {
                f = new AggregateFunction("COUNT", Types.INTEGER, 0, 1);
            } else if (serverFunction.equals("COUNT_BIG")) {
                f = new AggregateFunction("COUNT_BIG", Types.BIGINT, 1, 1);
            } else if (serverFunction.equals("COUNT_DISTINCT")) {
                f = new AggregateFunction("COUNT_DISTINCT", Types.INTEGER, 1, 1);
            } else {
                f = new AggregateFunction(serverFunction, -99, 0, 255);
            }
            if (!ignoreExisting || !globalFunctions.containsKey(serverFunction)) {
                globalFunctions.put(serverFunction, f);
            }
        }
        // CASE, CAST and SCOPE_IDENTITY are added only when neither the builtin set nor the
        // configured list supplied them.
        if (!globalFunctions.containsKey("CASE")) {
            globalFunctions.put("CASE", new CaseFunction());
        }
        if (!globalFunctions.containsKey("CAST")) {
            globalFunctions.put("CAST", new CastFunction());
        }
        if (!globalFunctions.containsKey("SCOPE_IDENTITY")) {
            globalFunctions.put("SCOPE_IDENTITY", new ScopeIdentityFunction());
        }
    }

    /**
     * A null function or an empty name is ignored. A name already present is replaced, and the
     * change affects every instance at once.
     */
    public static void registerGlobal(SqlFunction function) {
        String functionName = function == null ? null : function.getName();
        if (!StringUtil.isEmpty(functionName)) {
            String key = functionName.toUpperCase();
            if (globalFunctions == null) {
                globalFunctions = new Hashtable<>();
            }
            globalFunctions.put(key, function);
        }
    }

    /**
     * Follows the same rules as registerGlobal, but the entry lives in this instance and shadows
     * any global entry of the same name.
     */
    public void registerLocal(SqlFunction function) {
        String functionName = function == null ? null : function.getName();
        if (!StringUtil.isEmpty(functionName)) {
            String key = functionName.toUpperCase();
            if (this.localFunctions == null) {
                this.localFunctions = new Hashtable<>();
            }
            this.localFunctions.put(key, function);
        }
    }

    public void setUserFunctionsEnabled(boolean value) {
        this.userFunctionsEnabled = value;
    }

    @Override
    public SqlFunction getFunction(String functionName) throws Exception {
        SqlFunction function = findFunction(functionName);
        if (function != null) {
            return function;
        }
        throw new XmlException("Functions", Messages.format("Unknown function: {0}", new Object[]{functionName}));
    }

    @Override
    public SqlFunction resolveByName(String functionName) throws Exception {
        // The fixed, non-empty table name means the no-table condition in resolveFunction never
        // applies here.
        return resolveFunction(this, "DummyTableName", functionName, Settings.instance.get(SettingName.SourceResolvesFunctions, (String) null));
    }

    @Override
    public void registerFunction(SqlFunction function) throws Exception {
        String functionName = function == null ? null : function.getName();
        if (!StringUtil.isEmpty(functionName)) {
            String key = functionName.toUpperCase();
            // Duplicates are checked through findFunction. While user functions are disabled, an
            // existing user entry is not seen and gets replaced.
            if (findFunction(functionName) != null) {
                throw new XmlException("Functions", Messages.format("The function '{0}' already exists.", new Object[]{functionName}));
            }
            if (this.userFunctions == null) {
                this.userFunctions = new Hashtable<>();
            }
            this.userFunctions.put(key, function);
        }
    }

    public static SqlFunction resolveFunction(FunctionResolver resolver, String tableName, String functionName, String functionResolution) throws Exception {
        boolean supportNoTableQuery = Settings.instance.get(SettingName.SupportNoTableQuery, false);
        boolean noFrom = StringUtil.isEmpty(tableName);
        // Comparisons ignore case. "Disable" uses only the fixed built-in set. "FullFunction"
        // returns a generic aggregate for any name without a lookup, unless the query has no table
        // and SupportNoTableQuery is off. In all other cases the name is looked up, and
        // "UnregisteredFunction" turns a failed lookup into a generic aggregate under the same
        // table condition. Example: with "UnregisteredFunction", table "T" and the unknown name
        // "foo", the result is an AggregateFunction named "FOO"; with an empty table name and the
        // setting off, the lookup error is rethrown.
        if (functionResolution != null && functionResolution.equalsIgnoreCase("Disable")) {
            return resolveBuiltin(resolver, functionName);
        }
        if (functionResolution == null || !functionResolution.equalsIgnoreCase("FullFunction") || (noFrom && !supportNoTableQuery)) {
            try {
                return resolver.getFunction(functionName);
            } catch (Exception ex) {
                if (functionResolution == null || !functionResolution.equalsIgnoreCase("UnregisteredFunction") || (noFrom && !supportNoTableQuery)) {
                    throw ex;
                }
                return new AggregateFunction(functionName.toUpperCase(), -99, 0, 1000);
            }
        } else {
            return new AggregateFunction(functionName.toUpperCase(), -99, 0, 1000);
        }
    }

    @Override
    public boolean isResolvable(String tableName, String functionName) {
        try {
            // The "" default selects plain lookup. Any exception, null result or invalid function
            // makes this report false.
            SqlFunction function = resolveFunction(this, tableName, functionName, Settings.instance.get(SettingName.SourceResolvesFunctions, ""));
            if (function == null || !function.isValid()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private SqlFunction findFunction(String functionName) throws Exception {
        // An empty name is an error, while a name found nowhere returns null, which getFunction
        // turns into an unknown-function error.
        if (StringUtil.isEmpty(functionName)) {
            throw new XmlException("Functions", Messages.format("Unknown function: {0}", new Object[]{""}));
        }
        String key = functionName.toUpperCase();
        if (this.localFunctions != null && this.localFunctions.containsKey(key)) {
            return this.localFunctions.get(key);
        }
        if (globalFunctions != null && globalFunctions.containsKey(key)) {
            return globalFunctions.get(key);
        }
        if (!this.userFunctionsEnabled || this.userFunctions == null || !this.userFunctions.containsKey(key)) {
            return null;
        }
        return this.userFunctions.get(key);
    }

    private static SqlFunction resolveBuiltin(FunctionResolver resolver, String functionName) throws Exception {
        // Each listed name gets a new instance on every call; any other name falls back to the
        // resolver's getFunction.
        if (functionName.equalsIgnoreCase("CAST")) {
            return new CastFunction();
        }
        if (functionName.equalsIgnoreCase("CASE")) {
            return new CaseFunction();
        }
        if (functionName.equalsIgnoreCase("COUNT")) {
            return new CountFunction();
        }
        if (functionName.equalsIgnoreCase("BIG_COUNT")) {
            return new BigCountFunction();
        }
        if (functionName.equalsIgnoreCase("SUM")) {
            return new SumFunction();
        }
        if (functionName.equalsIgnoreCase("AVG")) {
            return new AvgFunction();
        }
        if (functionName.equalsIgnoreCase("MIN")) {
            return new MinFunction();
        }
        if (functionName.equalsIgnoreCase("MAX")) {
            return new MaxFunction();
        }
        return resolver.getFunction(functionName);
    }
}
