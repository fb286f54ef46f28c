/*
 * Builds a new table of the eight builtin SQL functions on each call, so each caller gets its own
 * table.
 */
package CyviTro;

import java.util.Hashtable;

/**
 * The builtin SQL functions by upper-case name.
 */
class BuiltinFunctions {
    public static Hashtable<String, SqlFunction> create() {
        Hashtable<String, SqlFunction> functions = new Hashtable<>();
        SqlFunction[] builtins = {new OctetLengthFunction(), new SignFunction(), new CountFunction(), new BigCountFunction(),
                new SumFunction(), new AvgFunction(), new MinFunction(), new MaxFunction()};
        for (SqlFunction f : builtins) {
            // Keys are upper-cased, so lookups must use upper-case names.
            functions.put(f.getName().toUpperCase(), f);
        }
        return functions;
    }
}
