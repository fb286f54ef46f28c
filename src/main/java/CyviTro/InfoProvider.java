package CyviTro;

/**
 * A function or formatter that describes itself in an rsb:info element.
 */
interface InfoProvider {
    String getInfo();
}
