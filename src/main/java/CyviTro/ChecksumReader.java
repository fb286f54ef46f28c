package CyviTro;

/**
 * Reads the multiprecision integers of a decrypted secret key, one after another.
 */
class ChecksumReader
{
	private byte[] data;
	private int length;
	private int position;

	/**
	 * Start reading the first len bytes of data.
	 */
	public void load(byte[] data, int len)
	{
		this.data = data;
		this.length = len;
		this.position = 0;
	}

	/**
	 * Read one MPI (two-octet bit count, then the value) and append its value to buffer.
	 */
	public void readMpi(ByteBuffer buffer)
	{
		this.readField(buffer, false);
	}

	/**
	 * Read one MPI field and append it to buffer: its value, or with withPrefix its bit count too.
	 */
	public void readField(ByteBuffer buffer, boolean withPrefix)
	{
		if (this.position + 2 > this.length)
			throw new PgpException(122, CryptoUtil.getErrorMessage(122));

		int bits = ((this.data[this.position] & 0xFF) << 8) | (this.data[this.position + 1] & 0xFF);
		int len = (bits + 7) / 8;
		int start = withPrefix ? this.position : this.position + 2;
		if (this.position + 2 + len > this.length)
			throw new PgpException(122, CryptoUtil.getErrorMessage(122));

		this.position += 2 + len;
		buffer.append(ByteArrayUtil.slice(this.data, start, this.position - start));
	}
}
