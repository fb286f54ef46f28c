package CyviTro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

 class CoreUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dest,
            int destPos, int len) {
        System.arraycopy(src, srcPos, dest, destPos, len);
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    public static void notifyWaiters(Object lockobj) {
        lockobj.notifyAll();
    }

    public static void waitFor(Object lockobj, int millis) {
        try {
            lockobj.wait(millis);
        } catch (final InterruptedException e) {
        }
    }

    public static void waitIndefinitely(Object lockobj) {
        try {
            lockobj.wait(0);
        } catch (final InterruptedException e) {
        }
    }

    /**
     * @return Returns the local host name.
     */
    public static String getLocalHostName() throws CoreException {
        String rc = null;

        try {
            rc = InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            throw new CoreException(e);
        }

        return rc;
    }
    
	public static boolean isIPv6(InetAddress address) {
        return address instanceof Inet6Address;
    }

	public static InetAddress resolveAddress(String host, boolean targetIPv6)
	{
		InetAddress[] addresses = null;
		InetAddress result = null;
		try
		{
			addresses = InetAddress.getAllByName(host);
		}
		catch (Exception ex)
		{
			throw new CoreException(ex);
		}

		for (int i = 0; i < addresses.length; i++)
		{
			if (targetIPv6 && isIPv6(addresses[i]))
			{
				result = addresses[i];
				break;
			}
			else if (!targetIPv6 && !isIPv6(addresses[i]))
			{
				result = addresses[i];
				break;
			}
		}

		if (result == null)
		{
			throw new CoreException(0, "Could not detect an IPv" + (targetIPv6 ? "6" : "4") + " address for hostname \"" + host + "\".");
		}

		return result;
	}

	public static String resolveHostAddress(String host, boolean prefIPv6) throws CoreException
	{
		InetAddress addr = CoreUtils.resolveAddress(host, prefIPv6);
		return addr.getHostAddress();
	}

	public static String[] resolveAllAddresses(String host)
	{
		String[] addresses = new String[]{""};
		try
		{
			InetAddress[] addrs = InetAddress.getAllByName(host);
			if(addrs.length > 0)
				addresses = new String[addrs.length];
			for(int i = 0; i < addrs.length; i++)
			{
				addresses[i] = addrs[i].toString();
			}
		}
		catch (Exception e)
		{
			addresses = new String[]{""};
		}
		return addresses;
	}

	public static String getLocalHostAddress(boolean prefIPv6) throws CoreException
	{
		String localHost = getLocalHostName();
		return CoreUtils.resolveHostAddress(localHost, prefIPv6);
	}

    public static String getLocalIPv4Address() {
        return getLocalHostAddress(false);
    }

    public static Object mapGet(Map map, Object key) {
        return map.get(key);
    }

    public static void mapPut(Map map, Object key, Object value) {
        map.put(key, value);
    }

    public static int indexOf(Vector vector, Object obj) {
        return indexOfFrom(vector, obj, 0);
    }

    public static int indexOfFrom(Vector vector, Object obj, int from) {
        for (int i = from; i < vector.size(); i++) {
            final Object cur = vector.get(i);
            if ((cur == null && obj == null)
                || (cur != null && cur.equals(obj))) {
                return i;
            }
        }

        return -1;
    }

    public static int lastIndexOf(Vector vector, Object obj) {
        for (int i = vector.size() - 1; i >= 0; i--) {
            final Object cur = vector.get(i);
            if ((cur == null && obj == null)
                || (cur != null && cur.equals(obj))) {
                return i;
            }
        }

        return -1;
    }
    
    /**
     * Enumerates the keys of a map; a Hashtable is cloned first.
     */
	public static Enumerator keyIterator(Map map)
	{
		 Map cloned = null;
		 if (map instanceof Hashtable)
		 {
			 cloned = (Map)((Hashtable)map).clone();
		 }
		 else
		 {
			 cloned = map;
		 }
		 
		return iteratorOf(cloned.keySet());

	}

	public static Enumerator iteratorOf(Collection collection)
	{
		return new IteratorEnumerator(collection.iterator());
	}

	public static int mapSize(Map aMap)
	{
		return aMap.size();
	}

    /**
     * @return Returns the server port to which this <code>ServerSocket</code> is listening.
     */
    public static int getServerPort(ServerSocket ss) {
        int rc = 0;

        if (ss == null) {
            rc = 0;
        } else {
            rc = ss.getLocalPort();
        }

        return rc;
    }

    /**
     * @return Returns the address to which this <code>ServerSocket</code> is listening.
     */
    public static String getServerAddress(ServerSocket ss) {
        String rc = null;

        if (ss == null) {
            rc = "";
        } else {
            rc = ss.getInetAddress().getHostAddress();
        }

        return rc;
    }

    /**
     * @return Returns the address to which this <code>Socket</code> is connected.
     */
    public static String getRemoteAddress(Socket socket) {
        String rc = null;

        if (socket == null) {
            rc = "";
        } else {
            rc = socket.getInetAddress().getHostAddress();
        }

        return rc;
    }

    /**
     * @return Returns the port number to which this <code>Socket</code> is connected.
     */
    public static int getRemotePort(Socket socket) {
        int rc = 0;

        if (socket == null) {
            rc = 0;
        } else {
            rc = socket.getPort();
        }

        return rc;
    }
    
    

    /**
     * Checks to see if a specific file path (as a string) exists.
     * 
     * @param path the file path whose existence is being tested
     * @return <code>true</code> is the file exists, <code>false</code> if it does not
     */
    public static boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    public static BufferedReader toReader(InputStream in) {
        return new BufferedReader(new InputStreamReader(in));
    }

    public static BufferedReader toReaderWithCharset(InputStream in, String s) {
        InputStreamReader inr = null;

        try {
            inr = new InputStreamReader(in, s);
        } catch (UnsupportedEncodingException unsupencex) {
            inr = new InputStreamReader(in);
        }

        return new BufferedReader(inr);
    }

    public static BufferedWriter toWriter(OutputStream out) {
        return new BufferedWriter(new OutputStreamWriter(out));
    }

    public static BufferedWriter toWriterWithCharset(OutputStream out, String s) {
        OutputStreamWriter outw = null;

        try {
            outw = new OutputStreamWriter(out, s);
        } catch (UnsupportedEncodingException unsupencex) {
            outw = new OutputStreamWriter(out);
        }

        return new BufferedWriter(outw);
    }

    public static long available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    public static Object newInstance(Class classDef)
        throws Exception {
        return classDef.newInstance();
    }

    public static boolean isSafeExistingFile(String filePath) {
        // Empty paths and paths containing a NUL character are rejected.
        if (filePath == null || filePath.length() == 0) {
            return false;
        } else if (filePath.indexOf('\u0000') >= 0) {
            return false;
        }

        return (new File(filePath)).exists();
    }
}
