package CyviTro;

import java.util.Hashtable;

/**
 * Reads connection and option strings of the form <code>key=value;key2=value2</code>.
 */
class OptionParser {

    /**
     * Splits the text into pairs on ';'. Keys are trimmed and lower-cased; values are trimmed, and a
     * value quoted with ' or " keeps what the quotes hold, ';' and ',' included. A pair with no '='
     * gets an empty value.
     */
    public static Hashtable parse(String text) {
        Hashtable result = new Hashtable();
        int i = 0;
        int len = text.length();
        while (i < len) {
            int eq = i;
            while (eq < len && text.charAt(eq) != '=' && text.charAt(eq) != ';') {
                eq++;
            }
            String key = text.substring(i, eq).trim().toLowerCase();
            StringBuilder value = new StringBuilder();
            i = eq;
            if (i < len && text.charAt(i) == '=') {
                i++;
                while (i < len && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                if (i < len && (text.charAt(i) == '\'' || text.charAt(i) == '"')) {
                    char quote = text.charAt(i++);
                    while (i < len && text.charAt(i) != quote) {
                        value.append(text.charAt(i++));
                    }
                    i++;
                    while (i < len && text.charAt(i) != ';') {
                        i++;
                    }
                } else {
                    while (i < len && text.charAt(i) != ';') {
                        value.append(text.charAt(i++));
                    }
                }
            }
            i++;
            if (key.length() > 0) {
                result.put(key, value.toString().trim());
            }
        }
        return result;
    }
}
