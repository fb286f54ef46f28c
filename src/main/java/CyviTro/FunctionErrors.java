package CyviTro;

/**
 * The error factory under the name the math functions use.
 */
class FunctionErrors extends ErrorFactory {
}
