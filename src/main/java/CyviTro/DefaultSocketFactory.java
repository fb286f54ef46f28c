package CyviTro;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/*
 * Provides an implementation of the {@link PacketSocketFactory} interface
 * that allows clients to create a DatagramSocket and to create a temporary
 * file.
 * 
 */
class DefaultSocketFactory implements PacketSocketFactory
{
	/**
	 * Determines whether or not the socket is shared.
	 * 
	 * @param datagramSocket the socket to be tested.
	 * 
	 * @return always <b>false</b>.
	 */
	public boolean isSharedSocket(DatagramSocket datagramSocket)
	{
		return false;
	}
	
	/**
	 * Sets the receive buffer size for the supplied socket.
	 * 
	 * @param socket the request socket to be configured.
	 * @param bufferSize the receive buffer size request.
	 * 
	 * @throws java.net.SocketException if the supplied buffer size value cannot be applied.
	 */
	public void setSocketReceiveBuffer(Socket socket, int bufferSize)
		throws SocketException
	{
		// only set the buffer size if it is greater than 2k bytes
		if (bufferSize > 2048) socket.setReceiveBufferSize(bufferSize);
	}
	
	/**
	 * Sets the send buffer size for the supplied socket.
	 * 
	 * @param socket the request socket to be configured.
	 * @param bufferSize the send buffer size request.
	 * 
	 * @throws java.net.SocketException if the supplied buffer size value cannot be applied.
	 */
	public void setSocketSendBuffer(Socket socket, int bufferSize)
		throws SocketException
	{
		// only set the buffer size if it is greater than 2k bytes
		if (bufferSize > 2048) socket.setSendBufferSize(bufferSize);
	}
	
	/**
	 * Creates a {@link DatagramSocket} bound to the specified local address.
	 * 
	 * @param localAddress the local address to the bound to.
	 * @param localPort the local port address to be bound to.
	 * @param exclusiveBinding flag indicating whether or not the binding request is
	 * exclusive to the caller; not used by this implementation.
	 * 
	 * @return A DatagramSocket (not connected) bound to the specified local address
	 * @throws IOException if the DatagramSocket could not be created
	 */
	public DatagramSocket createDatagramSocket(InetAddress localAddress, int localPort, boolean exclusiveBinding)
		throws IOException
	{
		return new DatagramSocket(localPort, localAddress);
	}
	
	/**
	 * Connects the supplied datagram socket to the remote endpoint specified by
	 * the remoteAddress and remotePort arguments.
	 * 
	 * @param socket the socket to be connected to an endpoint.
	 * @param remoteAddress the remote address to connect the socket to.
	 * @param remotePort the remote port to connect to.
	 * 
	 * @throws java.lang.IllegalArgumentException if the supplied address/port is invalid.
	 * @throws java.lang.SecurityException if the remote endpoint operation violates the security management settings.
	 */
	public void connectDatagram(DatagramSocket socket, InetAddress remoteAddress, int remotePort)
		throws java.lang.IllegalArgumentException, SecurityException
	{
		socket.connect(remoteAddress, remotePort);
	}
	
	/**
	 * Sets the receive buffer size for the datagram socket.
	 * 
	 * @param datagramSocket the request socket to be configured.
	 * @param bufferSize the receive buffer size request.
	 * 
	 * @throws java.net.SocketException if the supplied buffer size value cannot be applied.
	 */
	public void setDatagramReceiveBuffer(DatagramSocket datagramSocket, int bufferSize)
		throws SocketException
	{
		// only set the buffer size if it is greater than 2k bytes
		if (bufferSize > 2048) datagramSocket.setReceiveBufferSize(bufferSize);
	}
	
	/**
	 * Sets the send buffer size for the supplied datagram socket.
	 * 
	 * @param datagramSocket the request socket to be configured.
	 * @param bufferSize the send buffer size request.
	 * 
	 * @throws java.net.SocketException if the supplied buffer size value cannot be applied.
	 */
	public void setDatagramSendBuffer(DatagramSocket datagramSocket, int bufferSize)
		throws SocketException
	{
		// only set the buffer size if it is greater than 2k bytes
		if (bufferSize > 2048) datagramSocket.setSendBufferSize(bufferSize);
	}
	
	/**
	 * Sets the data payload of the Datagram Packet.
	 * 
	 * @param datagramPacket the datagram packet object to be initialised with the contents of
	 *  the supplied byte array.
	 * @param data the byte array payload to be added to the datagram.
	 * @param offset the offset of the payload in the byte array.
	 * @param length the length of the data payload.
	 */
	public void setPacketData(DatagramPacket datagramPacket, byte[] data, int offset, int length)
	{
		datagramPacket.setData(data, offset, length);
	}
	
	/**
	 * Creates a temporary file in the default temporary location.
	 * 
	 * @return a reference to the created temporary file.
	 * @throws FileException if the temporary file could not be created.
	 */
	public File createTempFile()
		throws FileException
	{
		return createTempFileIn((String)null);
	}
	
	/**
	 * Creates a temporary file in the specified directory.  If the directory is either null or
	 * does not exist, then the OS/File System defaults for creating temporary files are employed.
	 * 
	 * @param folderName the preferred folder to create the temporary file in.
	 * @return a reference to the created temporary file.
	 * @throws FileException if the temporary file could not be created.
	 */
	public File createTempFileIn(String folderName)
		throws FileException
	{
		try
		{
			File tempFolder = null;
			
			// if the folder name is specified then it must exist
			if (folderName != null && folderName.length() > 0)
			{
				tempFolder = new File(folderName);
				
				// if the temp folder does not exist, then set it to null so
				// that the default temp folder is used
				if (! tempFolder.exists()) tempFolder = null;
			}
			
			// create the temp file in the specified folder
			return File.createTempFile("ipw", null, tempFolder);
		}
		catch (java.io.IOException ioException)
		{
			// generate an error message
			String errorMessage = "Error creating temporary file: " + FileException.describe(ioException);
			
			// throw the error as a file exception
			throw new FileException(285, errorMessage);
		}
	}
	
	
	/**
	 * Returns the file system roots of the local machine.
	 * 
	 * @return an array of files identifying the available file system roots.
	 */
	public File[] listRoots()
	{
		return File.listRoots();
	}
	
	/**
	 * Opens a RandomAccessFile instance for the specified file path.  The file
	 * length is set to the length specified by the lengthRequested argument.
	 * 
	 * @param absoluteFilePath the absolute file path of the file to be opened.
	 * @param lengthRequested the length that the file is set to.
	 * 
	 * @return the random access file that has been opened.
	 * @throws java.io.IOException if the file was not available for random access writing.
	 */
	public RandomAccessFile openRandomAccess(String absoluteFilePath, long lengthRequested)
		throws IOException
	{
		// open the File in read/write mode for random access
		RandomAccessFile tempFile = new RandomAccessFile(absoluteFilePath, "rw");
		
		try
		{
			// set the length of the file to the file length requested
			tempFile.seek(lengthRequested);
			
			tempFile.setLength(lengthRequested);
		}
		catch (IOException e)
		{
			tempFile.close();
			throw e;
		}
		
		return tempFile;
	}
}
