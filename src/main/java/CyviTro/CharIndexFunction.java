/*
 * Implements a CHARINDEX scalar function by passing its arguments, reordered, to a shared
 * IndexOfImpl.
 */
package CyviTro;

public class CharIndexFunction extends FunctionBase implements ScalarFunction {
    /**
     * One static instance serves every CharIndexFunction object.
     */
    private static final IndexOfImpl implementation = new IndexOfImpl();

    @Override
    public String getInfo() {
        return "<rsb:info title='CHARINDEX(expressionToFind ,expressionToSearch [,start_location ])' desc='Returns the starting position of the specified expression in the character string.'><ns prefix=SqlString         name=http://www.vendor.example/formatters/string /><input name='expressionToFind' desc='The character expression to find.' req=true/><input name='expressionToSearch' desc='The character expression, typically a column, to search.' req=true/><input name='start_location' desc='The optional character position to start searching for expressionToFind in expressionToSearch.'/><output desc='The starting position if found. Otherwise, returns -1.' xs:type='int'/></rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws XmlException {
        // Only two or three arguments are accepted; any other count raises an error before any
        // search.
        if (args.length < 2) {
            throw ErrorFactory.create(StringUtil.nameOf(this), "You must set at least two parameters.", new Object[0]);
        } else if (args.length > 3) {
            throw ErrorFactory.create(StringUtil.nameOf(this), "You can set at most three parameters.", new Object[0]);
        } else if (args.length == 2) {
            // The arguments are reordered so the searched string comes first: CHARINDEX('b',
            // 'abc') becomes invoke("abc", ["b"]). A third argument follows the search value in
            // the array.
            return implementation.invoke(args[1], new String[]{args[0]});
        } else {
            return implementation.invoke(args[1], new String[]{args[0], args[2]});
        }
    }
}
