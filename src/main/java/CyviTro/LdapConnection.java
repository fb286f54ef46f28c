package CyviTro;

/**
 * A directory connection, registered with {@link ConnectionRegistry} as its handle.
 */
class LdapConnection implements ConnectionHandle {
}
