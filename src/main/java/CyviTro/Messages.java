package CyviTro;

/**
 * Formats messages with {0}-style placeholders; quotes and other text are kept as written.
 */
class Messages {

    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
