package CyviTro;

/**
 * A SQL function: its name, result type (a java.sql.Types code, -99 when it follows the
 * arguments) and argument count. Evaluation on Object arguments hands their text to
 * evaluate(String[]); a function that neither overrides is evaluated by the data source.
 */
public class SqlFunction {
    /** Turns argument values into text. */
    static class Converter {
        public String asString(Object value, String defaultValue) {
            return value == null ? defaultValue : value.toString();
        }
    }

    protected final Converter converter = new Converter();
    private final String name;
    private final int type;
    private final int minArgs;
    private final int maxArgs;

    /**
     * Named after the class (SignFunction is SIGN), text-typed, any argument count.
     */
    public SqlFunction() {
        this.name = StringUtil.nameOf(this);
        this.type = 12;
        this.minArgs = 0;
        this.maxArgs = Integer.MAX_VALUE;
    }

    public SqlFunction(String name, int type, int minArgs, int maxArgs) {
        this.name = name;
        this.type = type;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return !StringUtil.isEmpty(name);
    }

    public void checkArguments(Object[] args) throws XmlException {
        int count = args == null ? 0 : args.length;
        if (count < minArgs || count > maxArgs) {
            throw ErrorFactory.create(name, "The function '{0}' takes {1} to {2} arguments, not {3}.", new Object[]{name, minArgs, maxArgs, count});
        }
    }

    public Object evaluate(Object[] args) throws Exception {
        checkArguments(args);
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = converter.asString(args[i], null);
        }
        return evaluate(values);
    }

    public String evaluate(String[] args) throws XmlException {
        throw ErrorFactory.create(name, "The function '{0}' is evaluated by the data source.", new Object[]{name});
    }
}
