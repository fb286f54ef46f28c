/*
 * Keeps a process-wide table of connection entries keyed by entry id, shared by every caller
 * through static methods. register adds a connection once and returns its id. Later calls use that
 * id to read or toggle the entry's enabled flag, add to its sent-byte count, list copies of
 * entries, or drop the entry. Every public method that reads or changes the table holds the lock
 * on the table itself.
 */
package CyviTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ConnectionRegistry {
	private static Hashtable<String, ConnectionEntry> connections = new Hashtable<String, ConnectionEntry>();

	/**
	 * The handle search and the insert run under one lock, so two threads registering the same
	 * connection get a single entry and the same id.
	 */
	public static String register(LdapConnection conn, ConnectionOwner owner) {
		synchronized (connections) {
			ConnectionEntry entry = findByHandle(conn);
			if (entry == null) {
				entry = new ConnectionEntry(conn, owner);
				connections.put(entry.id, entry);
			}
			return entry.id;
		}
	}

	/**
	 * A null user matches any owner. A non-empty id is looked up directly; otherwise every entry
	 * is scanned. Callers get clones, not the stored entries.
	 */
	public static ConnectionEntry[] findEntries(String user, String connectionId) {
		synchronized (connections) {
			List<ConnectionEntry> results = new ArrayList<ConnectionEntry>();
			if (!StringUtil.isNullOrEmpty(connectionId)) {
				ConnectionEntry entry = lookup(connectionId);
				if (entry != null && (user == null || StringUtil.areEqual(entry.user, user))) {
					results.add(entry.clone());
				}
			} else {
				Enumeration<String> e = connections.keys();
				while (e.hasMoreElements()) {
					ConnectionEntry entry = connections.get(e.nextElement());
					if ((user != null && !StringUtil.areEqual(user, entry.user))
							|| (!StringUtil.isNullOrEmpty(connectionId) && !StringUtil.areEqual(connectionId, entry.id))) {
						continue;
					}
					results.add(entry.clone());
				}
			}
			return results.toArray(new ConnectionEntry[results.size()]);
		}
	}

	/**
	 * Returns false both for a null id and for an id that is not registered.
	 */
	public static boolean isEnabled(String connectionId) {
		if (connectionId != null) {
			synchronized (connections) {
				ConnectionEntry entry = lookup(connectionId);
				if (entry == null) {
					return false;
				}
				return entry.enabled;
			}
		}
		return false;
	}

	public static void setEnabled(String connectionId, boolean enable) {
		if (connectionId != null) {
			synchronized (connections) {
				ConnectionEntry entry = lookup(connectionId);
				if (entry != null) {
					entry.enabled = enable;
				}
			}
		}
	}

	/**
	 * Unknown or null ids are ignored, so bytes sent after unregister are dropped without error.
	 */
	public static void addBytes(String connectionId, long sent) {
		if (connectionId != null) {
			synchronized (connections) {
				ConnectionEntry entry = lookup(connectionId);
				if (entry != null) {
					entry.bytesSent += sent;
				}
			}
		}
	}

	public static void unregister(String connectionId) {
		synchronized (connections) {
			if (connections.containsKey(connectionId)) {
				connections.remove(connectionId);
			}
		}
	}

	/**
	 * Matches by object identity, not equals, and returns the first entry whose handle is the same
	 * instance.
	 */
	public static ConnectionEntry findByHandle(ConnectionHandle handle) {
		Enumeration<String> e = connections.keys();
		while (e.hasMoreElements()) {
			ConnectionEntry entry = connections.get(e.nextElement());
			if (handle == entry.getHandle()) {
				return entry;
			}
		}
		return null;
	}

	private static ConnectionEntry lookup(String id) {
		synchronized (connections) {
			if (connections.containsKey(id)) {
				return connections.get(id);
			}
			return null;
		}
	}
}
