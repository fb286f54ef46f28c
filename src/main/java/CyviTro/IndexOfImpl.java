package CyviTro;

/**
 * Finds text in text: invoke(text, [find, start]) gives the zero-based position of find in text
 * from start (0 when missing or not a number) as text, or "-1" when it is not there.
 */
class IndexOfImpl {
    public String invoke(String text, String[] args) {
        int start = args.length > 1 ? StringUtil.toInt(args[1], 0) : 0;
        return String.valueOf(text.indexOf(args[0], start));
    }
}
