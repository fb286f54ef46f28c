package CyviTro;

/**
 * A directory connection, registered with {@link ConnectionRegistry} as its handle.
 */
public class LdapConnection implements ConnectionHandle {
}
