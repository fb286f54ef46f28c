/*
 * Declares socket buffer tuning, datagram socket creation and connection, packet data setup, root
 * listing, and temporary and random-access file opening as one interface.
 */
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
 * Creates and tunes the datagram sockets and temporary files the library uses.
 */
interface PacketSocketFactory
{
	boolean isSharedSocket(DatagramSocket datagramSocket);

	void setSocketReceiveBuffer(Socket socket, int bufferSize) throws SocketException;

	void setSocketSendBuffer(Socket socket, int bufferSize) throws SocketException;

	DatagramSocket createDatagramSocket(InetAddress localAddress, int localPort, boolean exclusiveBinding) throws IOException;

	void connectDatagram(DatagramSocket socket, InetAddress remoteAddress, int remotePort);

	void setDatagramReceiveBuffer(DatagramSocket datagramSocket, int bufferSize) throws SocketException;

	void setDatagramSendBuffer(DatagramSocket datagramSocket, int bufferSize) throws SocketException;

	/**
	 * Gives the packet the bytes from offset for length bytes of data.
	 */
	void setPacketData(DatagramPacket datagramPacket, byte[] data, int offset, int length);

	/**
	 * A failure to create a temporary file surfaces as FileException rather than IOException.
	 */
	File createTempFile() throws FileException;

	File createTempFileIn(String folderName) throws FileException;

	File[] listRoots();

	RandomAccessFile openRandomAccess(String absoluteFilePath, long lengthRequested) throws IOException;
}
