/*
 * Formatter function that tests whether the attribute names an existing file and returns one of
 * two caller-chosen strings. getDefinition describes the inputs as markup, and evaluate applies
 * them.
 */
package CyviTro;

public class FileExistsFunction extends FunctionBase implements FormatterFunction {

	@Override
	public String getDefinition() {
		return
				"<rsb:info "
						+ "title='[rss:attr | fileexists([ifexist][, ifnotexist])]' "
						+ "desc='Returns true (or ifexist) if the file exists, false (or ifnotexist) otherwise.'>"
						+ "<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />"
						+ "<input name='ifexist' desc='The optional value returned if the file exists.' default= 'true' />"
						+ "<input name='ifnotexist' desc='The optional value returned if the file does not exist.' default= 'false' />"
						+ "<output desc='The string true/false or ifexist/ifnotexist as described.'/>"
						+ "</rsb:info>";
	}

	@Override
	public String evaluate(String attribute, String[] info) throws XmlException {
		// Missing arguments fall back to "true" and "false". For example, evaluate("a.txt",
		// {"yes"}) returns "yes" if the file exists, else "false". A null or empty attribute
		// always gives the not-exist value.
		String ifExist = (info != null && info.length > 0) ? info[0] : "true";
		String ifNotExist = (info != null && info.length > 1) ? info[1] : "false";
		if (!StringUtil.isNullOrEmpty(attribute)) {
			if (StringUtil.fileExists(attribute)) {
				return ifExist;
			}
		}
		return ifNotExist;
	}

}
