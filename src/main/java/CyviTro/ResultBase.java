package CyviTro;

/**
 * Base of the result classes.
 */
abstract class ResultBase {}
