package CyviTro;

/**
 * An ASN.1 element of any type, kept as its tag and contents; the base of the typed elements.
 */
class Asn1Object extends EncodableItem
{
}
