package CyviTro;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer that writes and reads big-endian ints.
 */
class DataBuffer
  extends ByteArrayOutputStream
{
  private int readPos = 0;

  public DataBuffer()
  {
  }

  /**
   * A buffer to read data from.
   */
  public DataBuffer(byte[] data)
  {
    buf = data;
    count = data.length;
  }

  public void writeInt(int value)
  {
    for (int shift = 24; shift >= 0; shift -= 8)
      write(value >>> shift);
  }

  public int readInt()
  {
    int value = 0;
    for (int k = 0; k < 4; k++)
      value = (value << 8) | (buf[readPos++] & 0xff);
    return value;
  }
}
