package CyviTro;

/**
 * Helpers of the attribute formatters.
 */
class FormatterUtil {
    /**
     * @return the name a formatter is called by: its class name without the "Formatter" suffix,
     *         lower-cased, so FloorFormatter gives floor.
     */
    public static String getName(Object formatter) {
        String name = formatter.getClass().getSimpleName();
        if (name.endsWith("Formatter") && name.length() > 9) {
            name = name.substring(0, name.length() - 9);
        }
        return name.toLowerCase();
    }

    /**
     * @return a whole number without a fraction ("3"), any other as Java writes a double.
     */
    public static String formatNumber(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static double parseDouble(String s, double defaultValue) {
        double[] value = new double[1];
        return NumberParser.tryParse(s, value) ? value[0] : defaultValue;
    }
}
