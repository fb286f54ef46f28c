package CyviTro;

/**
 * The common base of the script functions, scalar ({@link ScalarFunction}) and formatter
 * ({@link FormatterFunction}) alike.
 */
abstract class FunctionBase {
}
