package CyviTro;

/**
 * The settings an {@link XmlMessageBase} is built with. The messages here read none yet.
 */
public class XmlConfig
{
}
