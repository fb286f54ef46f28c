package CyviTro;

/**
 * A connection as a {@link ConnectionProvider} hands it out: its options and whether it is open.
 */
public interface DbConnection {

   String getProperty(String name);

   boolean isOpen();
}
