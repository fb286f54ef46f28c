package CyviTro;

import java.io.IOException;

/**
 * A cipher error met while reading a stream, with its numeric code.
 */
class CryptoIOException
  extends IOException
{
  private final int code;

  public CryptoIOException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
