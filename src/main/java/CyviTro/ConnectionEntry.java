package CyviTro;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One row of {@link ConnectionRegistry}: a connection handle with its id, user, enabled flag and
 * the bytes sent over it. A new entry is enabled.
 */
public class ConnectionEntry implements Cloneable {
	private static AtomicLong lastId = new AtomicLong();

	public String id;
	public String user;
	public boolean enabled = true;
	public long bytesSent;
	private ConnectionHandle handle;

	public ConnectionEntry(ConnectionHandle conn, ConnectionOwner owner) {
		this.id = Long.toString(lastId.incrementAndGet());
		this.user = owner.getUser();
		this.handle = conn;
	}

	public ConnectionHandle getHandle() {
		return handle;
	}

	@Override
	public ConnectionEntry clone() {
		try {
			return (ConnectionEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new CoreException(e);
		}
	}
}
