package CyviTro;

import java.text.MessageFormat;

/**
 * Formats messages with {0}-style placeholders.
 */
class Messages {

    public static String format(String pattern, Object[] args) {
        return new MessageFormat(pattern).format(args);
    }
}
