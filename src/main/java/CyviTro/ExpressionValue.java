package CyviTro;

/**
 * The value an expression node yields.
 */
interface ExpressionValue
{
	Object getValue ();
}
