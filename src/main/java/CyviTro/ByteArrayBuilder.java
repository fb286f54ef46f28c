package CyviTro;

import java.io.ByteArrayOutputStream;

/**
 * A growable array of bytes.
 */
class ByteArrayBuilder
  extends ByteArrayOutputStream
{
  public void append(byte[] data, int off, int len)
  {
    write(data, off, len);
  }

  /**
   * @return the first index at or after from where pattern starts and ends before limit, or -1.
   */
  public static int indexOf(byte[] buf, byte[] pattern, int from, int limit)
  {
    for (int i = from; i + pattern.length <= limit; i++)
    {
      int j = 0;
      while (j < pattern.length && buf[i + j] == pattern[j])
        j++;
      if (j == pattern.length)
        return i;
    }
    return -1;
  }
}
