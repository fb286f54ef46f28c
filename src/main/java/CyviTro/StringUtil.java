package CyviTro;

import java.nio.charset.StandardCharsets;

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

    /**
     * @return the SQL name of a function object: its class name without the "Function" suffix,
     *         upper-cased, so CharIndexFunction gives CHARINDEX.
     */
    public static String nameOf(Object o) {
        String name = o.getClass().getSimpleName();
        if (name.endsWith("Function") && name.length() > 8) {
            name = name.substring(0, name.length() - 8);
        }
        return name.toUpperCase();
    }

    public static boolean fileExists(String path) {
        return CoreUtils.fileExists(path);
    }

    /**
     * @return the UTF-8 bytes of the text.
     */
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return whether the comma-separated flags of the value hold the flag, ignoring case.
     */
    public static boolean matchesFlag(String flag, String value) {
        String[] flags = split(value, ',');
        for (int i = 0; flags != null && i < flags.length; i++) {
            if (flags[i].trim().equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }
}
