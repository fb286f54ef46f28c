package CyviTro;

/**
 * Byte array helpers of the OpenPGP and CMS code; isEmpty and toBytes(String) come from StringUtil.
 */
class ByteArrayUtil extends StringUtil
{
	/**
	 * @return a copy of len bytes of data from offset.
	 */
	public static byte[] slice(byte[] data, int offset, int len)
	{
		byte[] result = new byte[len];
		System.arraycopy(data, offset, result, 0, len);
		return result;
	}

	public static byte[] copy(byte[] data)
	{
		return data.clone();
	}

	/**
	 * @return the UTF-8 text in data re-encoded as UTF-8 (utf 8) or UTF-16BE (utf 16).
	 */
	public static byte[] encode(int utf, byte[] data)
	{
		return new String(data, java.nio.charset.StandardCharsets.UTF_8).getBytes(utf == 16
			? java.nio.charset.StandardCharsets.UTF_16BE : java.nio.charset.StandardCharsets.UTF_8);
	}
}
