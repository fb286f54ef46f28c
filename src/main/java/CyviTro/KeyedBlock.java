package CyviTro;

/**
 * This is an extension of Block that stores a key version.
 *
 */
class KeyedBlock
  extends Block
{
  private int keyVersion = 0;

  /**
  * This sets the version of the key used to save the blocks
  * @param versionValue The version to use for storing the block
  */
  public void setVersion(int versionValue)
  {
    keyVersion = versionValue;
  }

  /**
  * This retrieves the version of the key used to save the blocks
  * @return The version of the block
  */
  public int getVersion()
  {
    return keyVersion;
  }

  /**
  * This writes the block.
  * @return The block of data written.
  */
  public byte[] toBytes()
  {
    // Write keyed-specific data
    DataBuffer blockData = new DataBuffer();
    blockData.writeInt(keyVersion);

    // Keyed block type
    setType(3);

    // Store the keyed-specific data
    setData(blockData.toByteArray());

    // Finish writing the block
    return super.toBytes();
  }

  /**
  * This reads the block.
  * @param data The data to read from the block.
  */
  public void fromBytes(byte[] data)
  {
    super.fromBytes(data);
    DataBuffer blockData = new DataBuffer(getData());
    keyVersion = blockData.readInt();
  }
}
