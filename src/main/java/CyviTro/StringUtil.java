package CyviTro;

/**
 * String helpers of the SQL and XML code; the ones it shares with {@link TextUtil} come from there.
 */
class StringUtil extends TextUtil {

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
