package CyviTro;

/**
 * Whoever opened a connection; gives its {@link ConnectionEntry} the user name.
 */
public interface ConnectionOwner {
	String getUser();
}
