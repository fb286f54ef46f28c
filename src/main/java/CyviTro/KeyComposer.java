/*
 * Joins host, password and username with NUL separators, and converts the result unless encoding
 * is -1.
 */
package CyviTro;

class KeyComposer extends SeedComposer
{
	public String compose(String pwd, String username, String host)
	{
		String seed = host + '\0' + pwd + '\0' + username;
		if (encoding != -1)
			seed = Encodings.convert(encoding, seed);

		return seed;
	}
}
