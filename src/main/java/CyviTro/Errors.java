package CyviTro;

/**
 * The error factory under the name the SQL functions use.
 */
class Errors extends ErrorFactory {
}
