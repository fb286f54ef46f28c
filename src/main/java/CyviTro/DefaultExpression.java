package CyviTro;

/// <summary>
/// Class used for Default column expression.
/// </summary>
class DefaultExpression extends DefaultExpressionItem
{
}
