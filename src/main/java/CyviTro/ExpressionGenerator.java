package CyviTro;

/**
 * Builds the parts an expression needs when it is initialized.
 */
interface ExpressionGenerator
{
}
