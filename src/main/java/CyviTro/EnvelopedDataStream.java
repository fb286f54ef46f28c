package CyviTro;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class processes data as it is requested.
 *
 */
public class EnvelopedDataStream
  extends InputStream
{
  // The cipher used on the data.
  private CipherTransform cipher = null;

  // Sub InputStreams used for this stream
  private InputStream source = null;
  private byte[] outBuf = null;
  private byte[] carried = new byte[0];

  // Variables tracking the position in reading the data.
  private int state = 0;
  private int pos = 0;
  private int count = 0;
  private byte[] header = null;
  private byte[] trailer = null;

  // The prefix
  private String prefix = "";


  /**
   * Constructor.
   * 
   * @param in The InputStream containing the data for the stream.
   * @param pfx Text placed before the source data
   * @param certInfo The encoded certificates
   * @param certCount The count of certificate objects being passed
   * @param encryptionOid The algorithm id of the encryption algorithm to use
   * @param keyBits The key size in bits
   * @param useOaep whether OAEP padding is used
   * @param useDirectRsa whether the plain RSA helper is used when OAEP is off
   * @param oaepHashAlg an optional hashing algorithm for oaep padding
   * @param maskGenHashAlg an optional hashing algorithm for the oaep mask generation
   * @param oaepLabel an optional label used for oaep
   * @throws PgpException 
   */
  EnvelopedDataStream(InputStream in, String pfx, byte[][] certInfo, int certCount,
                      String encryptionOid, int keyBits, boolean useOaep, boolean useDirectRsa, 
                      String oaepHashAlg, String maskGenHashAlg, String oaepLabel)
  {
    // Initialize this transform
    source = in;
    prefix = pfx;

    // Checking the key transport algorithm
    CertificateData[] certs = new CertificateData[certCount];
    RsaPublicKey[] keys =  new RsaPublicKey[certCount];
    for (int i=0; i<certCount; i++)
    {
      if (certInfo[i] == null || certInfo[i].length == 0) 
        throw new PgpException(
              202, 
              "Certificate " + (i+1) + " was null.");

      // Set the current certificate
      certs[i] = new CertificateData();
      certs[i].decode(certInfo[i]);

      // Make sure we have an RSA key
      if (certs[i].tbs.subjectPublicKeyInfo.algorithm.oid.id.equalsIgnoreCase(
                "1.2.840.10040.4.1"))
      {
        throw new PgpException(
      		199,
      		"The encryption certificate is a DSA certificate and "
            + "cannot be used for encryption. Please specify an RSA "
            + "certificate.");
      }

      keys[i] = 
    	  (RsaPublicKey)certs[i].tbs.subjectPublicKeyInfo.publicKey;
    }

	// Create the IV
    byte iv[] = 
    	new byte[
   	    	encryptionOid.startsWith("2.16.840.1.101.3.4.1") ? 16 : 8
   	  ];

    // Encrypted keys for each certificate
    byte[][] encKeys = new byte[certCount][];

    // Set the bit length of the key length if necessary
    if (encryptionOid.equals("1.2.840.113549.3.7"))
    {
      // Make sure our bit size has 3DES
      keyBits = 192;
    } else if (encryptionOid.equals("1.3.14.3.2.7"))
    {
      // Make sure our bit size has DES
      keyBits = 64;
    } else if (encryptionOid.equals("1.2.840.113549.3.4"))
    {
      // Make sure our bit size has RC4
      keyBits = 128;
    }

    // Generate a key
    if (keyBits % 8 != 0) 
      throw new PgpException(
			    194,
			    "Illegal encryption key size.");

    byte[] key = new byte[keyBits / 8];

    // Generate random IV and key bytes
    KeyMaterialGenerator rng = new KeyMaterialGenerator();
    rng.fill(iv);
    rng.fill(key);

    byte[] label = OaepDefaults.LABEL;

    // Without OAEP the plain RSA helper may be used
    if (!useOaep && useDirectRsa)
    {
      for (int i=0; i<certCount; i++)
      {
        encKeys[i] = RsaHelper.encrypt(
                        key, 
                        keys[i].modulus.value,
                        keys[i].exponent.value,
                        false);
      }
    } else
    {
      for (int i=0; i<certCount; ++i)
      {
        RsaCipher rsa = new RsaCipher();

        RsaKeyParams keyParams = new RsaKeyParams();
        keyParams.n = keys[i].modulus.value;
        keyParams.e = keys[i].exponent.value;
        
        try
        {
        	rsa.init(keyParams);

			// encode our label if necessary
			if (useOaep && !(ByteArrayUtil.isEmpty(oaepLabel)))
				label = ByteArrayUtil.encode(8, ByteArrayUtil.toBytes(oaepLabel));
			
			// default the hashes if we don't get anything valid (hash as name or oid)
			if (ByteArrayUtil.isEmpty(oaepHashAlg)) oaepHashAlg = "sha1";
			if (ByteArrayUtil.isEmpty(maskGenHashAlg)) maskGenHashAlg = oaepHashAlg;
			
			encKeys[i] = rsa.encrypt(
						key, 
						useOaep, 
						label,
						oaepHashAlg,
						maskGenHashAlg); 
        } catch (CryptoProviderException cpex)
        {
        	throw new PgpException(
			cpex, 
			220, 
			"Unable to encrypt data");
        }
      } // next certificate
    }

    // Create and fill the content info
    ContentInfo contentInfo = new ContentInfo();

    // Set the content oid
    contentInfo.contentType.id = 
    	"1.2.840.113549.1.7.3";

    // Create the enveloped data object
    EnvelopedData envelopedData = new EnvelopedData();

    // Set the version
    envelopedData.version.value = 0;

    // Create an issuer and serial number and key for each certificate
    for (int i=0; i<certCount; i++)
    {
      RecipientInfo recipient = new RecipientInfo();
      recipient.encryptedKey.value = encKeys[i];
  // Set attrs for the current key transport
      recipient.version.value = 0;
      recipient.issuerAndSerial.issuer = certs[i].tbs.issuer;
      recipient.issuerAndSerial.serialNumber = certs[i].tbs.serialNumber;
      recipient.keyEncryptionAlgorithm.oid.id = useOaep 
    		  ? "1.2.840.113549.1.1.7" 
    		  : "1.2.840.113549.1.1.1";
      recipient.keyEncryptionAlgorithm.parameters = new Asn1Null();

      // Set the OAEP parameters if necessary
      if (useOaep)
      {
        // Map our padding algorithms 
        OaepParams oaepParams = new OaepParams();

        oaepParams.hashAlgorithm = new AlgorithmIdentifier();
        oaepParams.hashAlgorithm.oid.id = Oids.forHash(oaepHashAlg);

  		oaepParams.maskGenAlgorithm = new MaskGenAlgorithm();
  		if (ByteArrayUtil.isEmpty(maskGenHashAlg)) maskGenHashAlg = oaepHashAlg;
        oaepParams.maskGenAlgorithm.hash.oid.id = Oids.forHash(maskGenHashAlg);

        oaepParams.pSourceAlgorithm = new AlgorithmIdentifier();
        oaepParams.pSourceAlgorithm.oid.id = "1.2.840.113549.1.1.9";

        OctetString pSourceParams = new OctetString();
        pSourceParams.value = label;
        oaepParams.pSourceAlgorithm.parameters = pSourceParams;

        recipient.keyEncryptionAlgorithm.parameters = oaepParams;
      }

      recipient.version.value = 0;

      envelopedData.recipientInfos.add(recipient);
    }

    // Set the inner content
    envelopedData.encryptedContentInfo.contentType.id = 
      "1.2.840.113549.1.7.1";

    envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.oid.id = encryptionOid;
    Asn1Object contentParams = null;

    if (encryptionOid.equals("1.2.840.113549.3.2"))
    {
      // RC2 has a RC2 parameters to set
      contentParams = new Rc2Params();

      // Set the key length and IV
      ((Rc2Params)contentParams).iv.value = iv;
      ((Rc2Params)contentParams).setKeyBits(
        keyBits);
    } else
    {
      // Set the IV
      contentParams = new OctetString(iv);
    }

    if (encryptionOid.equals("1.2.840.113549.3.4"))
    {
    	envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.parameters.setPresent(false);
    } else
    {
    	envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.parameters = contentParams;
    }

    contentInfo.content.value = envelopedData;

    // Encode and split around the encrypted content
    EncodedContent encoded = contentInfo.encode();

    // Save what we need to save
    header = ByteArrayUtil.slice(encoded.data, 0, encoded.splitOffset);
    trailer = ByteArrayUtil.slice(encoded.data, encoded.splitOffset, encoded.data.length - encoded.splitOffset);

    // Get the cipher
    BlockCipher cipherBase = null;

    try
    {
		if (encryptionOid.equals("1.2.840.113549.3.7"))
		{
			// Get the 3DES cipher
			cipherBase = 
				CryptoFactory.create("3des");
		} else if (encryptionOid.equals("1.2.840.113549.3.2"))
		{
			cipherBase = 
				CryptoFactory.create("rc2");
		} else if (encryptionOid.equals("1.3.14.3.2.7"))
		{
			cipherBase = 
				CryptoFactory.create("des");
		} else if (encryptionOid.equals("1.2.840.113549.3.4"))
		{
			cipherBase = 
				CryptoFactory.create("rc4");
		} else if (encryptionOid.startsWith("2.16.840.1.101.3.4.1"))
		{
			cipherBase = 
				CryptoFactory.create("aes");
		} else
		{
			// Unsupported encryption algorithm
			throw new PgpException(
				194,
				"Unsupported encryption algorithm \""
					+ encryptionOid + "\".");
		}

      // Set the cipher mode
      CryptoFactory.setMode(cipherBase, 2);

      // Get the cipher
      cipher = cipherBase.init(key, iv);
    }
    catch(CryptoProviderException cpex)
    {
    	throw new PgpException(
    		220, 
			"Unable to encrypt data");
    }
  }

  // Read a single byte of the data stream.
  public int read()
    throws IOException
  {
    if (pos >= count)
    {
      // Process
      advanceState();

      // Check the count
      if (count <= 0) 
        return -1;
    }

    // Return the value
    return outBuf[pos++] & 0xff;
  }

  public int read(byte[] buffer)
    throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  // Read specification override to return as much data as possible
  // from what we have from the ASN.1 data.
  public int read(byte[] buffer, int bufIndex, int bufLen)
    throws IOException 
  {
    int read = 0;

    // Reading in a loop
    while (read < bufLen)
    {
      // Produce more data if necessary
      if (pos >= count) advanceState();

      // Check the count
      if (count <= 0) break;

      // Read the length required
      int lim = Math.min(bufLen - read, count - pos);

      // Copy from our internal buffer directly to the destination buffer
      System.arraycopy(outBuf, pos, buffer, bufIndex+read, lim);

      // Move our position
      read += lim;
      pos += lim;
    }

    // Return read count, or -1 at the end of the stream
    return (read == 0 && bufLen > 0) ? -1 : read;
  }

  // Determines how many bytes are available
  public int available()
    throws IOException
  {
    // How much is in our buffer
    int ret = count - pos;

    // How much is in the source stream
    ret += source.available();

    // Return the size if greater to 0, otherwise return 0
    return ret > 0 ? ret : 0;
  }

  public void close()
    throws IOException
  {
    source.close();
  }


  /**
   * This method produces the next part of the output: the header, the
   * encrypted content as octet strings, then the trailer.
   * 
   * @throws IOException
   */
  private void advanceState()
    throws IOException
  {
    // Reset the pointer
    pos = 0;
    count = 0;

    switch (state)
    {
      case 0:
        // Emit the encoded header
        outBuf = ByteArrayUtil.copy(header);
        count = outBuf.length;
        state = 1;

        // Add prefix
        if (prefix.length() > 0) carried = ByteArrayUtil.toBytes(prefix);

        break;

      case 1:
        // Create a buffer starting with the bytes carried over
        byte[] inp = new byte[65536];
        System.arraycopy(carried, 0, inp, 0, carried.length);

        // Read the input
        count = source.read(inp, carried.length, inp.length - carried.length);

        // Set the count to operate on
        if (count > 0)
        {
          // Count the carried over bytes
          count += carried.length;

          // Keep at least the last partial or full block back
          int offset = count % cipher.getBlockSize();
          if (offset == 0) offset = cipher.getBlockSize();
          count -= offset;

          // Carry the held back bytes over
          carried = 
        	  ByteArrayUtil.slice(inp, count, offset);

          byte[] encrypted = new byte[count];
          try
          {
	          count = 
	        	 cipher.update(
	        	  inp, 
	        	  0, 
	        	  count, 
	        	  encrypted, 
	        	  0);
          }
          catch(Exception ex)
          {
        	  throw new CryptoIOException(
        		220, 
				"Unknown crypto error: " + 
				PgpException.describe(ex));
          }

          // Make our buffer sufficient
          outBuf = new byte[count + 6];

          // Write the length
          int offset2 = writeLength(outBuf, count);
          System.arraycopy(encrypted, 0, outBuf, offset2, count);

          // Saved bytes
          count += offset2;
          break;
        }

        try
        {
          // Encrypt the final carried over bytes
          byte[] bytOut = cipher.doFinal(carried, 0, carried.length);

          // Copy the output to the main buffer
          outBuf = new byte[bytOut.length + 6];

          // Write the length and save the reset
          int offset2 = writeLength(outBuf, bytOut.length);
          System.arraycopy(bytOut, 0, outBuf, offset2, bytOut.length);

          // Saved bytes
          count = offset2 + bytOut.length;
          state = 2;
          break;
        } catch (Exception ex)
        {
          throw new CryptoIOException(
        		  192, 
   				  "Could not decode message.");
        }
        
      case 2:
        // Fill our data
        outBuf = ByteArrayUtil.copy(trailer);
        count = outBuf.length;
        state = 3;

        break;

      default:
        // Nothing to do here
        break;
    }
  }

  /**
   * This method writes an octet string tag and length.
   * 
   * @param buf
   * @param len
   * @return the number of bytes written
   */
  private static int writeLength(byte[] buf, int len)
  {
    int index = 0;

    // This is an octet string
    buf[index++] = 4; 

    // Write the length according to asn rules
    if (len < 128)
    {
      // Short form
      buf[index++] = (byte)len;
    } else
    {
      // Long form
      int lenLen = 0;
      for (int i = 0; i < 4; i++)
        if (len >>> 8 * i != 0) lenLen = i + 1;

      buf[index++] = (byte)(lenLen | 128);
      for (int i = lenLen; i > 0; i--) 
        buf[index++] = (byte)((len >>> 8 * i - 8) & 255);
    }

    return index;
  }
}
