package CyviTro;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class allows the reading of delimited blocks of data.
 *
 */
class DelimitedInputStream
  extends InputStream
{
  private InputStream source = null;
  private boolean eof = true;
  private byte delimiter[];
  private int bufsize = 20000;
  private int n = 0;
  private int pos = 0;
  private int sidx = bufsize + 1;
  private int slim = 0;
  private int lim = 0;
  private byte buf[] = new byte[bufsize];
  IOException error = null;
  private boolean delimiterRead = false;
  private boolean checkFalseDelimiter = false;

  /**
   * Constructor.
   * 
   * @param in
   * @param delimIn
   */
  DelimitedInputStream(InputStream in, byte delimIn[])
  {
    source = in;
    delimiter = delimIn;
  }

  private void findNextDelimiter()
  {
    slim = lim - (delimiter.length - 1);
    int i = pos;
    while (true)
    {
      i = ByteArrayBuilder.indexOf(buf, delimiter, i, lim);
      
      if (!checkFalseDelimiter || i == -1) break;
      
      // if reached end of data or the match is followed by '-' or whitespace, break
      if (lim > i + delimiter.length) 
      {
        int t = buf[i + delimiter.length];
        if (t == '-' || t == '\r' || t == '\n' || t == ' ' || t == '\t')
          break;
      }
      else
        break;
      
      // else, skip this match
      i += delimiter.length;
    }
    
    sidx = (i == -1) ? lim + 1 : i;
  }

  /**
   * This method sets whether delimiter matches not followed by '-' or
   * whitespace are skipped.
   * 
   * @param check flag
   */ 
  public void setStopAtDelimiter(boolean check)
  {
    checkFalseDelimiter = check;
  }

  /**
   * This method replaces the delimiter and searches for it.
   * 
   * @param delimIn
   */
  void resetDelimiter(byte delimIn[])
  {
    delimiterRead = false;
    delimiter = delimIn;
    if (pos + delimiter.length > lim)
      fillBuffer();

    findNextDelimiter();
  }

  /**
   * This method moves the unread bytes to the start of the buffer and
   * fills the rest from the source.
   */
  private void fillBuffer()
  {
    int i = lim - pos;
    System.arraycopy(buf, pos, buf, 0, i);
    slim -= pos;
    pos = 0;
    try
    {
      int j = source.read(buf, i, bufsize - i);
      eof = j != -1;
      if (!eof)
        j = 0;
      lim = i + j;
      n += j;
    }
    catch(IOException ex)
    {
      error = ex;
    }
  }

  /**
   * This method replaces the buffer with one of the given size and
   * fills it from the source.
   * 
   * @param i
   */
  private void growBuffer(int i)
  {
    int j = lim - pos;
    byte oldBuf[] = buf;
    bufsize = i;
    buf = new byte[i];
    System.arraycopy(oldBuf, pos, buf, 0, j);
    pos = 0;
    try
    {
      int k = source.read(buf, j, i - j);
      eof = k != -1;
      if (!eof)
        k = 0;
      lim = j + k;
      n += k;
    }
    catch(IOException ex)
    {
      error = ex;
    }
  }

  public int read()
    throws IOException
  {
    if (error != null)
      throw error;
    if (!eof)
    {
      if (pos < lim)
      {
        return buf[pos++] & 0xFF;
      }
      else
      {
        return  -1;
      }
    }
    if (pos == sidx)
    {
      pos += delimiter.length;
      findNextDelimiter();
      delimiterRead = true;
      return  -2;
    }
    else if (pos >= slim)
    {
      fillBuffer();
      findNextDelimiter();
      return read();
    }
    else
    {
      return buf[pos++] & 0xFF;
    }
  }

  public int read(byte[] b, int off, int len)
    throws IOException
  {
    int cnt;

    if (error != null)
    {
      throw error;
    }

    if (!eof)
    {
      cnt = len < lim - pos ? len : lim - pos;
      if (cnt == 0)
      {
        return  -1;
      }
      System.arraycopy(buf, pos, b, off, cnt);
      pos += cnt;
      return cnt;
    }
    else if (pos == sidx)
    {
      pos += delimiter.length;
      findNextDelimiter();
      delimiterRead = true;
      return  -2;
    }
    else if (pos + len >= sidx && sidx < lim)
    { 
      //  read goes over the delimiter
      cnt = sidx - pos;
      System.arraycopy(buf, pos, b, off, cnt);
      pos = sidx;
      return cnt;
    }
    else if (pos + len + delimiter.length > lim)
    { 
      //  buffer is too small 
      growBuffer(len + delimiter.length);
      findNextDelimiter();
      return read(b, off, len);
    }
    else if (pos + len > slim)
    { 
      //  buffer is sufficient and has enough room after
      fillBuffer();
      findNextDelimiter();
      return read(b, off, len);
    }
    else
    { 
      //  simple copy
      System.arraycopy(buf, pos, b, off, len);
      pos += len;
      return len;
    }
  }

  String readAsString(TextCodec cs)
    throws FileException
  {
    byte chunk[] = new byte[20000];
    ByteArrayBuilder bytebuf = new ByteArrayBuilder();
    try
    {
      int i;
      while ((i = read(chunk)) >= 0) 
      {
        bytebuf.append(chunk, 0, i);
      }
      return cs.decode(bytebuf.toByteArray());
    }
    catch(IOException ioex)
    {
      throw new FileException(ioex);
    }
  }

  byte[] readRemaining()
    throws FileException
  {
    byte chunk[] = new byte[20000];
    ByteArrayBuilder bytebuf = new ByteArrayBuilder();
    try
    {
      int i;
      while ((i = read(chunk)) >= 0) 
      {
        bytebuf.append(chunk, 0, i);
      }
      return bytebuf.toByteArray();
    }
    catch(IOException ioex)
    {
      throw new FileException(ioex);
    }
  }

  long getBytesConsumed()
  {
    return n - (lim - pos);
  }

  long getBytesRead()
  {
    return n;
  }

  boolean drainAndCheckMatch()
    throws FileException
  {
    byte chunk[] = new byte[20000];
    int i;
    try
    {
      for (; (i = read(chunk)) >= 0;) 
    	  ;
    }
    catch(IOException ex)
    {
      throw new FileException(305, "Could not read file.");
    }
    return i == -2;
  }

  public void close()
    throws IOException
  {
    source.close();
  }
}
