package CyviTro;

/**
 * The DER writer under the name the sequence classes use.
 */
class DerBuffer extends DerWriter
{
}
