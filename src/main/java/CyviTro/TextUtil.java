package CyviTro;

import java.util.Vector;

/**
 * Small text helpers with the defaults their callers pass.
 */
class TextUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * @return the trimmed text, or "" for null.
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * @return the number the text holds, or the default when it is missing or not a number.
     */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    /**
     * "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false, anything else the
     * default.
     */
    public static boolean toBoolean(String s, boolean defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        String v = s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Splits on every separator; null text gives null.
     */
    public static String[] split(String s, char separator) {
        if (s == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
            parts.add(s.substring(start, i));
            start = i + 1;
        }
        parts.add(s.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }
}
