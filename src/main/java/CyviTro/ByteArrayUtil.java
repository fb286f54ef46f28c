package CyviTro;

/**
 * Byte array helpers of the OpenPGP and CMS code.
 */
class ByteArrayUtil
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

	public static byte[] subArray(byte[] data, int offset, int len)
	{
		return slice(data, offset, len);
	}
}
