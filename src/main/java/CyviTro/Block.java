package CyviTro;

/**
 * A block of stored data: its type and its data, written as type, length and data.
 */
class Block
{
  private int type = 0;
  private byte[] data = new byte[0];

  public void setType(int typeValue)
  {
    type = typeValue;
  }

  public int getType()
  {
    return type;
  }

  public void setData(byte[] dataValue)
  {
    data = dataValue;
  }

  public byte[] getData()
  {
    return data;
  }

  public byte[] toBytes()
  {
    DataBuffer out = new DataBuffer();
    out.writeInt(type);
    out.writeInt(data.length);
    out.write(data, 0, data.length);
    return out.toByteArray();
  }

  public void fromBytes(byte[] bytes)
  {
    DataBuffer in = new DataBuffer(bytes);
    type = in.readInt();
    data = ByteArrayUtil.slice(bytes, 8, in.readInt());
  }
}
