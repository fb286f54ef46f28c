package CyviTro;

/**
 * One parameter of a statement, as ParameterMetadata holds it.
 */
class ParameterInfo {
}
