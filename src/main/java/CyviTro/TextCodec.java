package CyviTro;

import java.nio.charset.Charset;

/**
 * Turns bytes into text with a named character set.
 */
class TextCodec
{
  private final Charset charset;

  public TextCodec(String charsetName)
  {
    charset = Charset.forName(charsetName);
  }

  public String decode(byte[] data)
  {
    return new String(data, charset);
  }
}
