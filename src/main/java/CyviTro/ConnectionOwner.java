package CyviTro;

/**
 * Whoever opened a connection; gives its {@link ConnectionEntry} the user name.
 */
interface ConnectionOwner {
	String getUser();
}
