package CyviTro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The growable byte buffer of the OpenPGP code: packet bodies, keys and the text toString builds.
 */
public class ByteBuffer extends ByteArrayBuilder
{
	/**
	 * Replace the contents with a copy of data.
	 */
	public void set(byte[] data)
	{
		this.set(data, data.length);
	}

	/**
	 * Replace the contents with a copy of the first len bytes of data.
	 */
	public void set(byte[] data, int len)
	{
		this.reset();
		this.write(data, 0, len);
	}

	public void setBytes(byte[] data)
	{
		this.set(data);
	}

	public void setBytes(byte[] data, int len)
	{
		this.set(data, len);
	}

	public void append(byte[] data)
	{
		this.write(data, 0, data.length);
	}

	public void append(byte[] data, int len)
	{
		this.write(data, 0, len);
	}

	public void append(ByteBuffer other)
	{
		this.write(other.buf, 0, other.count);
	}

	/**
	 * Append a text as UTF-8 bytes.
	 */
	public void append(String text)
	{
		this.append(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Append a number as decimal text.
	 */
	public void append(int number)
	{
		this.append(Integer.toString(number));
	}

	public void appendText(String text)
	{
		this.append(text);
	}

	/**
	 * @return the contents read as UTF-8 text.
	 */
	public String getText()
	{
		return new String(this.buf, 0, this.count, StandardCharsets.UTF_8);
	}

	/**
	 * @return a copy of the bytes from offset to the end.
	 */
	public byte[] subBytes(int offset)
	{
		return Arrays.copyOfRange(this.buf, offset, this.count);
	}

	/**
	 * Keep only the first size bytes.
	 */
	public void truncate(int size)
	{
		this.count = size;
	}

	/**
	 * Remove the first len bytes.
	 */
	public void discard(int len)
	{
		System.arraycopy(this.buf, len, this.buf, 0, this.count - len);
		this.count -= len;
	}

	public boolean matches(byte[] data)
	{
		return this.matches(data, data.length);
	}

	/**
	 * @return true if the contents equal the first len bytes of data.
	 */
	public boolean matches(byte[] data, int len)
	{
		return Arrays.equals(this.buf, 0, this.count, data, 0, len);
	}

	/**
	 * Replace the contents with a copy of other's.
	 */
	public void assign(ByteBuffer other)
	{
		this.set(other.buf, other.count);
	}

	public byte byteAt(int index)
	{
		return this.buf[index];
	}

	public void setByteAt(int index, byte value)
	{
		this.buf[index] = value;
	}

	/**
	 * @return the backing array; only its first size() bytes are the contents.
	 */
	public byte[] array()
	{
		return this.buf;
	}

	public void clear()
	{
		this.reset();
	}
}
