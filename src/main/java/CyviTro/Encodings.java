package CyviTro;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Converts text to the bytes of a code page, as a string of one char a byte.
 */
class Encodings
{
	/**
	 * @param codePage 65001 for UTF-8, else a code page the JDK knows as "cp" + number (1252, 437, ...)
	 * @return the text's bytes in the code page, each as the char of the same value.
	 */
	public static String convert(int codePage, String text)
	{
		Charset charset = codePage == 65001 ? StandardCharsets.UTF_8 : Charset.forName("cp" + codePage);
		return new String(text.getBytes(charset), StandardCharsets.ISO_8859_1);
	}
}
