/*
 * SQL exception that always carries the general-error SQLSTATE HY000.
 */
package CyviTro;

import java.sql.SQLException;

public class DriverSqlException extends SQLException {
	public DriverSqlException(String message) {
		super(message, "HY000");
	}
}
