/*
 * Checks the function registry's lookup layers and several built-in SQL functions, formatters and
 * parameter metadata. A registry resolves a name case-insensitively through its local
 * registrations, global registrations and the built-in table. resolveFunction chooses between a
 * built-in, a generic AggregateFunction with the upper-cased name, or an error; the choice depends
 * on a mode string, the table name and system properties. registerBuiltins reads those properties
 * and rebuilds the built-in table that existing registries also see.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class SqlFunctionsTest {

    @AfterEach
    void reset() {
        // Property names are the SettingName constant names, such as SupportNoTableQuery below;
        // clearing them and re-running registerBuiltins stops settings from leaking into the next
        // test.
        for (SettingName n : SettingName.values()) {
            System.clearProperty(n.name());
        }
        FunctionRegistry.registerBuiltins();
    }

    /**
     * Asserts that e throws XmlException and returns its message, so tests compare message texts
     * directly.
     */
    private static String error(Executable e) {
        return assertThrows(XmlException.class, e).getMessage();
    }

    @Test
    void registryFindsShadowsAndRegisters() throws Exception {
        FunctionRegistry r = new FunctionRegistry(), other = new FunctionRegistry();
        // Built-ins answer without any registration; sign of -4.5 comes back as the string -1.
        assertEquals("-1", r.getFunction("sign").evaluate(new Object[]{"-4.5"}));
        SqlFunction local = new SqlFunction("Sign", 12, 0, 0);
        // A local registration shadows the built-in in any letter case, but only in the registry
        // it was added to.
        r.registerLocal(local);
        assertSame(local, r.getFunction("SIGN"));
        assertTrue(other.getFunction("SIGN") instanceof SignFunction);
        SqlFunction global = new SqlFunction("octet_length", 4, 1, 1);
        // A global registration reaches other registries too and replaces the OCTET_LENGTH
        // built-in there.
        FunctionRegistry.registerGlobal(global);
        assertSame(global, other.getFunction("OCTET_LENGTH"));
        SqlFunction mine = new SqlFunction("MyFn", 12, 0, 0);
        r.registerFunction(mine);
        assertSame(mine, r.getFunction("myfn"));
        // registerFunction is per registry: the other registry cannot resolve myfn for table t.
        assertFalse(other.isResolvable("t", "myfn"));
        // Duplicates are rejected in any letter case, against user functions and built-ins such as
        // Count alike, and the message quotes the name as passed.
        assertEquals("The function 'myFN' already exists.", error(() -> r.registerFunction(new SqlFunction("myFN", 12, 0, 0))));
        assertEquals("The function 'Count' already exists.", error(() -> r.registerFunction(new SqlFunction("Count", 4, 0, 1))));
        // With user functions off, MYFN is unknown while the built-in count still resolves.
        r.setUserFunctionsEnabled(false);
        assertEquals("Unknown function: MYFN", error(() -> r.getFunction("MYFN")));
        assertTrue(r.isResolvable("t", "count"));
    }

    @Test
    void resolveFunctionModes() throws Exception {
        FunctionRegistry r = new FunctionRegistry();
        // Disable mode, in any letter case, returns the built-in class.
        assertTrue(FunctionRegistry.resolveFunction(r, "t", "max", "Disable") instanceof MaxFunction);
        assertTrue(FunctionRegistry.resolveFunction(r, "t", "sign", "disable") instanceof SignFunction);
        // FullFunction with a table name yields a plain AggregateFunction named SIGN rather than
        // SignFunction.
        SqlFunction f = FunctionRegistry.resolveFunction(r, "t", "sign", "FullFunction");
        assertEquals(AggregateFunction.class, f.getClass());
        assertEquals("SIGN", f.getName());
        // An empty table name makes FullFunction fall back to the built-in; an unknown name with a
        // null table fails, quoting the name as given.
        assertTrue(FunctionRegistry.resolveFunction(r, "", "sign", "FullFunction") instanceof SignFunction);
        assertEquals("Unknown function: nope", error(() -> FunctionRegistry.resolveFunction(r, null, "nope", "FullFunction")));
        // UnregisteredFunction invents an upper-cased function when a table is given and fails
        // without one; neither case registers the name, so isResolvable stays false.
        assertEquals("NOPE", FunctionRegistry.resolveFunction(r, "t", "nope", "UnregisteredFunction").getName());
        error(() -> FunctionRegistry.resolveFunction(r, "", "nope", "UnregisteredFunction"));
        assertFalse(r.isResolvable("t", "nope"));
        // With both properties set, an empty table name behaves like a named one: sign becomes an
        // AggregateFunction, resolveByName invents NOPE and isResolvable holds.
        System.setProperty("SupportNoTableQuery", "true");
        System.setProperty("SourceResolvesFunctions", "UnregisteredFunction");
        assertEquals(AggregateFunction.class, FunctionRegistry.resolveFunction(r, "", "sign", "FullFunction").getClass());
        assertEquals("NOPE", r.resolveByName("nope").getName());
        assertTrue(r.isResolvable("", "nope"));
    }

    @Test
    void serverSideFunctionsSetting() throws Exception {
        // After registerBuiltins reads ServerSideFunctions, SUM still resolves to SumFunction and
        // the listed Median, which has no built-in, becomes a plain AggregateFunction.
        System.setProperty("ServerSideFunctions", "sum, median");
        FunctionRegistry.registerBuiltins();
        FunctionRegistry r = new FunctionRegistry();
        assertTrue(r.getFunction("SUM") instanceof SumFunction);
        assertEquals(AggregateFunction.class, r.getFunction("Median").getClass());
        // Re-registering with SourceResolvesFunctions=FullFunction turns sum into an
        // AggregateFunction of type 8, and r, created earlier, sees the change.
        System.setProperty("SourceResolvesFunctions", "FullFunction");
        FunctionRegistry.registerBuiltins();
        SqlFunction sum = r.getFunction("sum");
        assertEquals(AggregateFunction.class, sum.getClass());
        assertEquals(8, sum.getType());
        // CAST keeps its own class under the same setting.
        assertTrue(r.getFunction("CAST") instanceof CastFunction);
    }

    @Test
    void octetLengthSignAndCharIndex() throws Exception {
        OctetLengthFunction octet = new OctetLengthFunction();
        // é counts as two bytes, so five characters give 6.
        assertEquals(6, octet.evaluate(new Object[]{"h\u00e9llo"}));
        // Arity is checked before evaluation, and the message gives the allowed range.
        assertEquals("The function 'OCTET_LENGTH' takes 1 to 1 arguments, not 2.", error(() -> octet.evaluate(new Object[]{"a", "b"})));
        SignFunction sign = new SignFunction();
        assertEquals("0", sign.evaluate(new String[]{"0"}));
        assertEquals("1", sign.evaluate(new String[]{"7"}));
        // Only plain decimal text passes: the NaN, Infinity and 7d forms that Java's Double
        // parsing accepts are all rejected.
        assertEquals("The value 'abc' is not a valid number.", error(() -> sign.evaluate(new String[]{"abc"})));
        for (String t : new String[]{"NaN", "Infinity", "7d"})
            assertEquals("The value '" + t + "' is not a valid number.", error(() -> sign.evaluate(new String[]{t})));
        assertEquals("You must set one parameter.", error(() -> sign.evaluate(new String[]{"1", "2"})));
        CharIndexFunction ci = new CharIndexFunction();
        // Positions are zero-based: b in abc is at 1, and starting from index 2 in abcb skips the
        // first b to find the last at 3; no match gives -1.
        assertEquals("1", ci.evaluate(new String[]{"b", "abc"}));
        assertEquals("3", ci.evaluate(new String[]{"b", "abcb", "2"}));
        assertEquals("-1", ci.evaluate(new String[]{"x", "abc"}));
        // A single argument is too few, and the exception names CHARINDEX as its component.
        XmlException one = assertThrows(XmlException.class, () -> ci.evaluate(new String[]{"b"}));
        assertEquals("CHARINDEX", one.getComponent());
        assertEquals("You can set at most three parameters.", error(() -> ci.evaluate(new String[]{"a", "b", "1", "2"})));
    }

    @Test
    void formatters(@TempDir Path dir) throws Exception {
        FloorFormatter floor = new FloorFormatter();
        // floor rounds toward negative infinity, so -1.2 gives -2, and results print with no
        // decimal part.
        assertEquals("3", floor.format("3.7", new String[0]));
        assertEquals("-2", floor.format("-1.2", new String[0]));
        assertTrue(floor.getInfo().contains("[rss:attr | floor()]"));
        EqualsFormatter eq = new EqualsFormatter();
        // With one argument equals gives true or false; with three it returns the second argument
        // on a match and the third otherwise.
        assertEquals("true", eq.format("a", new String[]{"a"}));
        assertEquals("false", eq.format("a", new String[]{"b"}));
        assertEquals("yes", eq.format("a", new String[]{"a", "yes", "no"}));
        assertEquals("no", eq.format("a", new String[]{"b", "yes", "no"}));
        // No arguments is an error naming equals as its component.
        assertEquals("equals", assertThrows(XmlException.class, () -> eq.format("a", new String[0])).getComponent());
        assertTrue(eq.getInfo().contains("[rss:attr | equals(value"));
        FileExistsFunction fe = new FileExistsFunction();
        String file = Files.createFile(dir.resolve("f.txt")).toString();
        // Null or empty choices give true or false; with two choices the first is for an existing
        // file and the second otherwise, and an empty path counts as missing.
        assertEquals("true", fe.evaluate(file, null));
        assertEquals("here", fe.evaluate(file, new String[]{"here", "gone"}));
        assertEquals("false", fe.evaluate(dir.resolve("missing").toString(), new String[0]));
        assertEquals("gone", fe.evaluate("", new String[]{"here", "gone"}));
        assertTrue(fe.getDefinition().contains("fileexists([ifexist][, ifnotexist])"));
    }

    @Test
    void columnSize() throws Exception {
        LengthFormatter lf = new LengthFormatter();
        MetaInfo meta = new MetaInfo("cols", new String[]{"Name", "datatype", "LENGTH"});
        // A datatype of 4 given as text gives 10 without using LENGTH; datatype 12 takes LENGTH as
        // number or text; a negative length gives null; and a record without these columns, or a
        // value that is not a record, gives 2000.
        assertEquals("10", lf.getColumnSize(new DataRecord(meta, new Object[]{"a", "4", "25"})));
        assertEquals("25", lf.getColumnSize(new DataRecord(meta, new Object[]{"a", 12, 25})));
        assertNull(lf.getColumnSize(new DataRecord(meta, new Object[]{"a", 12, "-3"})));
        assertEquals("2000", lf.getColumnSize(new DataRecord(new MetaInfo("t", new String[0]), new Object[0])));
        assertEquals("2000", lf.getColumnSize("x"));
    }

    @Test
    void parameterIndexes() throws Exception {
        ParameterInfo in = new ParameterInfo(), out = new ParameterInfo();
        // The constructor takes outputs before inputs, as the two assertSame checks show.
        ParameterMetadata pm = new ParameterMetadata(0, new ParameterInfo[]{out}, new ParameterInfo[]{in});
        assertSame(in, pm.getInput(0));
        assertSame(out, pm.getOutput(0));
        // An index out of range, high or negative, throws MetadataException with code 3 and the
        // index in its message.
        MetadataException e = assertThrows(MetadataException.class, () -> pm.getInput(5));
        assertEquals(3, e.getCode());
        assertEquals("The index '5' is out of range.", e.getMessage());
        assertThrows(MetadataException.class, () -> pm.getOutput(-1));
    }
}
