package CyviTro;

import java.io.EOFException;

/**
 * Reads the length-prefixed fields of a key blob: each a 4-byte big-endian length, then the bytes.
 */
class KeyReader
{
	private final byte[] data;
	private int position;

	public KeyReader(byte[] data)
	{
		this.data = data;
	}

	/**
	 * @return the bytes of the next field.
	 * @throws EOFException if the data ends before the field does.
	 */
	public byte[] readBytes() throws EOFException
	{
		if (this.data.length - this.position < 4)
			throw new EOFException("No field length left.");
		int len = 0;
		for (int i = 0; i < 4; i++)
			len = (len << 8) | (this.data[this.position++] & 0xFF);
		if (len < 0 || len > this.data.length - this.position)
			throw new EOFException("The field is longer than the data left.");
		this.position += len;
		return ByteArrayUtil.slice(this.data, this.position - len, len);
	}
}
