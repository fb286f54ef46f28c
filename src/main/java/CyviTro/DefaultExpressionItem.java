package CyviTro;

/**
 * Base of the default column expressions.
 */
abstract class DefaultExpressionItem
{
}
