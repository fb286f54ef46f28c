package CyviTro;

/**
 *     This class contains static encrypt and
 *  decrypt functions that operate on arrays of
 *  bytes
 *
 */
public class TeaCipher extends CipherBase
{
	/**
	 *  Pack 4 bytes into a integer value
	 *
	 *  <p> input bytes a, b. c, d are interpreted
	 * 	as a 32 bit unsigned value, where a is
	 *  the most significant byte and d is the
	 *  least significant byte
	 *
	 * 	@param  b           byte array containing data
	 *  @param  offset      offset to start of data, a
	 *                      b, c and d are located at offset,
	 *                      offset + 1, offset + 2, offset + 3
	 * 	@return             32 bit unsigned value in an integer
	 */
	private static int readInt(byte[] b, int offset)
	{
		int a = (b[offset] << 24) & 0xff000000;
		int b2 = (b[offset+1] << 16) & 0xff0000;
		int c = (b[offset+2] << 8)  & 0xff00;
		int d = b[offset+3] & 0xff;

		return a | b2 | c | d;
	}

	/**
	 * Unpack a 32 bit value into 4 bytes
	 *
	 * @param  v       32 bit unsigned value (via an int)
	 * @param  b       array where a, b, c, d should be stored
	 * @param  offset  offset where a should go, b, c and d will
	 * 	               be stored at offset+1, offset+2, offset+3
	 */
	private static void writeInt(int v, byte[] b, int offset)
	{
		b[offset] = (byte) (v >>> 24);
		b[offset+1] = (byte) (v >>> 16);
		b[offset+2] = (byte) (v >>> 8);
		b[offset+3] = (byte) v;
	}

	/**
	 * Convert 16 bytes of key materials into a form
	 * useful for the cipher.
	 *
	 * @param  key   Key material is a 16 byte array
	 * @param  k     This must be a 4 element in array.
	 */
	static void loadKey(byte[] key, int[] k)
	{
		for(int i = 0; i < 4; i++)
		{
			k[i] = readInt(key, i * 4);
		}
	}

	/**
	 * TEA  Encrypt Algorithm
	 * <p>
	 * Description:
	 *
	 * <pre>{@code
	 * TEA encrypt algorithm
	 *
	 *  each round adds 0x9e3779b9
	 *
	 * 0x9e3779b9 == 2^32 / ((1 + sqrt(5))/2)
	 *
	 * v           This array of bytes is updated. On entry the first
	 *             8 bytes contain the data to encrypt (Big Endian).
	 * k           key material must be 4 element int array
	 * rounds      number of rounds (with 32 this encrypts)
	 * }</pre>
	 *
	 *
	 * @param  b           the input data array
	 * @param  k           key material
	 * @param  rounds      number of rounds to run the TEA algorithm,
	 *                     i.e. 32 for regular TEA
	 */
	static void encrypt(byte[] b, int[] k, int rounds)
	{
		int     delta = 0x9e3779b9; // 2^32 / ((1 + sqrt(5))/2)
		int     sum = 0;

		int     v0 = readInt(b, 0);
		int     v1 = readInt(b, 4);

		for (int i = 0; i < rounds; i++)
		{
			sum += delta;
			v0 += (v1 << 4) + k[0] ^ v1 + sum ^ (v1 >>> 5) + k[1];
			v1 += (v0 << 4) + k[2] ^ v0 + sum ^ (v0 >>> 5) + k[3];
		}

		writeInt(v0, b, 0);
		writeInt(v1, b, 4);
	}

	/**
	 * Description
	 * <pre>{@code
	 * TEA decrypt algorithm
	 *
	 * each round subtracts 0x9e3779b9
	 *
	 * 0x9e3779b9 == 2^32 / ((1 + sqrt(5))/2)
	 *
	 * b           This array of bytes is updated. On entry the first
	 *             8 bytes contain the data to decrypt (Big Endian).
	 * k           key material must be 4 element int array
	 * rounds      number of rounds (with 32 this decrypts)
	 * }</pre>
	 *
	 * @param  b           the input data array
	 * @param  k           key material
	 * @param  rounds      number of rounds to run the TEA algorithm,
	 *                     i.e. 32 for regular TEA
	 */
	static void decrypt(byte[] b, int[] k, int rounds)
	{
		int delta = 0x9e3779b9;
		int sum, z, y, i;

		sum = (rounds == 32) ? 0xc6ef3720 : delta * rounds;  // delta * rounds, precomputed for 32 rounds
		z = readInt(b, 0);
		y = readInt(b, 4);

		for (i = 0; i < rounds; i++)
		{
			y = y - ((z << 4) + k[2] ^ z + sum ^ (z >>> 5) + k[3]);
			z = z - ((y << 4) + k[0] ^ y + sum ^ (y >>> 5) + k[1]);
			sum = sum - delta;
		}
		writeInt(z, b, 0);
		writeInt(y, b, 4);
	}
}   // class TeaCipher
