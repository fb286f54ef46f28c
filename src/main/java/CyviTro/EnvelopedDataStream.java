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
  private byte[] dec = null;
  private byte[] ivBuf = new byte[0];

  // Variables tracking the position in reading the data.
  private int state = 0;
  private int i = 0;
  private int n = 0;
  private byte[] ek = null;
  private byte[] cb = null;

  // The prefix
  private String prefix = "";


  /**
   * Constructor.
   * 
   * @param in The InputStream containing the data for the stream.
   * @param pfx Text placed before the source data
   * @param certInfo The encoded certificates
   * @param certCount The count of certificate objects being passed
   * @param ealgid The algorithm id of the encryption algorithm to use
   * @param ebitsz The key size in bits
   * @param useOaep whether OAEP padding is used
   * @param useDirectRsa whether the plain RSA helper is used when OAEP is off
   * @param maHashAlgOaep an optional hashing algorithm for oaep padding
   * @param maHashAlgMfcgi an optional hashing algorithm for the oaep mask generation
   * @param alabelOaep an optional label used for oaep
   * @throws PgpException 
   */
  EnvelopedDataStream(InputStream in, String pfx, byte[][] certInfo, int certCount,
                      String ealgid, int ebitsz, boolean useOaep, boolean useDirectRsa, 
                      String maHashAlgOaep, String maHashAlgMfcgi, String alabelOaep)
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
   	    	ealgid.startsWith("2.16.840.1.101.3.4.1") ? 16 : 8
   	  ];

    // Encrypted keys for each certificate
    byte[][] encKeys = new byte[certCount][];

    // Set the bit length of the key length if necessary
    if (ealgid.equals("1.2.840.113549.3.7"))
    {
      // Make sure our bit size has 3DES
      ebitsz = 192;
    } else if (ealgid.equals("1.3.14.3.2.7"))
    {
      // Make sure our bit size has DES
      ebitsz = 64;
    } else if (ealgid.equals("1.2.840.113549.3.4"))
    {
      // Make sure our bit size has RC4
      ebitsz = 128;
    }

    // Generate a key
    if (ebitsz % 8 != 0) 
      throw new PgpException(
			    194,
			    "Illegal encryption key size.");

    byte[] key = new byte[ebitsz / 8];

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

        RsaKeyParams rkp = new RsaKeyParams();
        rkp.n = keys[i].modulus.value;
        rkp.e = keys[i].exponent.value;
        
        try
        {
        	rsa.init(rkp);

			// encode our label if necessary
			if (useOaep && !(ByteArrayUtil.isEmpty(alabelOaep)))
				label = ByteArrayUtil.encode(8, ByteArrayUtil.toBytes(alabelOaep));
			
			// default the hashes if we don't get anything valid (hash as name or oid)
			if (ByteArrayUtil.isEmpty(maHashAlgOaep)) maHashAlgOaep = "sha1";
			if (ByteArrayUtil.isEmpty(maHashAlgMfcgi)) maHashAlgMfcgi = maHashAlgOaep;
			
			encKeys[i] = rsa.encrypt(
						key, 
						useOaep, 
						label,
						maHashAlgOaep,
						maHashAlgMfcgi); 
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
    ContentInfo gcst = new ContentInfo();

    // Set the content oid
    gcst.contentType.id = 
    	"1.2.840.113549.1.7.3";

    // Create the enveloped data object
    EnvelopedData egdp = new EnvelopedData();

    // Set the version
    egdp.version.value = 0;

    // Create an issuer and serial number and key for each certificate
    for (int i=0; i<certCount; i++)
    {
      RecipientInfo igar = new RecipientInfo();
      igar.encryptedKey.value = encKeys[i];
  // Set attrs for the current key transport
      igar.version.value = 0;
      igar.issuerAndSerial.issuer = certs[i].tbs.issuer;
      igar.issuerAndSerial.serialNumber = certs[i].tbs.serialNumber;
      igar.keyEncryptionAlgorithm.oid.id = useOaep 
    		  ? "1.2.840.113549.1.1.7" 
    		  : "1.2.840.113549.1.1.1";
      igar.keyEncryptionAlgorithm.parameters = new Asn1Null();

      // Set the OAEP parameters if necessary
      if (useOaep)
      {
        // Map our padding algorithms 
        OaepParams ph = new OaepParams();

        ph.hashAlgorithm = new AlgorithmIdentifier();
        ph.hashAlgorithm.oid.id = Oids.forHash(maHashAlgOaep);

  		ph.maskGenAlgorithm = new MaskGenAlgorithm();
  		if (ByteArrayUtil.isEmpty(maHashAlgMfcgi)) maHashAlgMfcgi = maHashAlgOaep;
        ph.maskGenAlgorithm.hash.oid.id = Oids.forHash(maHashAlgMfcgi);

        ph.pSourceAlgorithm = new AlgorithmIdentifier();
        ph.pSourceAlgorithm.oid.id = "1.2.840.113549.1.1.9";

        OctetString psfParams = new OctetString();
        psfParams.value = label;
        ph.pSourceAlgorithm.parameters = psfParams;

        igar.keyEncryptionAlgorithm.parameters = ph;
      }

      igar.version.value = 0;

      egdp.recipientInfos.add(igar);
    }

    // Set the inner content
    egdp.encryptedContentInfo.contentType.id = 
      "1.2.840.113549.1.7.1";

    egdp.encryptedContentInfo.contentEncryptionAlgorithm.oid.id = ealgid;
    Asn1Object asp = null;

    if (ealgid.equals("1.2.840.113549.3.2"))
    {
      // RC2 has a RC2 parameters to set
      asp = new Rc2Params();

      // Set the key length and IV
      ((Rc2Params)asp).iv.value = iv;
      ((Rc2Params)asp).setKeyBits(
        ebitsz);
    } else
    {
      // Set the IV
      asp = new OctetString(iv);
    }

    if (ealgid.equals("1.2.840.113549.3.4"))
    {
    	egdp.encryptedContentInfo.contentEncryptionAlgorithm.parameters.setPresent(false);
    } else
    {
    	egdp.encryptedContentInfo.contentEncryptionAlgorithm.parameters = asp;
    }

    gcst.content.value = egdp;

    // Encode and split around the encrypted content
    EncodedContent esc = gcst.encode();

    // Save what we need to save
    ek = ByteArrayUtil.slice(esc.data, 0, esc.splitOffset);
    cb = ByteArrayUtil.slice(esc.data, esc.splitOffset, esc.data.length - esc.splitOffset);

    // Get the cipher
    BlockCipher cipherBase = null;

    try
    {
		if (ealgid.equals("1.2.840.113549.3.7"))
		{
			// Get the 3DES cipher
			cipherBase = 
				CryptoFactory.create("3des");
		} else if (ealgid.equals("1.2.840.113549.3.2"))
		{
			cipherBase = 
				CryptoFactory.create("rc2");
		} else if (ealgid.equals("1.3.14.3.2.7"))
		{
			cipherBase = 
				CryptoFactory.create("des");
		} else if (ealgid.equals("1.2.840.113549.3.4"))
		{
			cipherBase = 
				CryptoFactory.create("rc4");
		} else if (ealgid.startsWith("2.16.840.1.101.3.4.1"))
		{
			cipherBase = 
				CryptoFactory.create("aes");
		} else
		{
			// Unsupported encryption algorithm
			throw new PgpException(
				194,
				"Unsupported encryption algorithm \""
					+ ealgid + "\".");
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
    if (i >= n)
    {
      // Process
      advanceState();

      // Check the count
      if (n <= 0) 
        return -1;
    }

    // Return the value
    return dec[i++] & 0xff;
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
      if (i >= n) advanceState();

      // Check the count
      if (n <= 0) break;

      // Read the length required
      int lim = Math.min(bufLen - read, n - i);

      // Copy from our internal buffer directly to the destination buffer
      System.arraycopy(dec, i, buffer, bufIndex+read, lim);

      // Move our position
      read += lim;
      i += lim;
    }

    // Return read count, or -1 at the end of the stream
    return (read == 0 && bufLen > 0) ? -1 : read;
  }

  // Determines how many bytes are available
  public int available()
    throws IOException
  {
    // How much is in our buffer
    int ret = n - i;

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
    i = 0;
    n = 0;

    switch (state)
    {
      case 0:
        // Emit the encoded header
        dec = ByteArrayUtil.copy(ek);
        n = dec.length;
        state = 1;

        // Add prefix
        if (prefix.length() > 0) ivBuf = ByteArrayUtil.toBytes(prefix);

        break;

      case 1:
        // Create a buffer starting with the bytes carried over
        byte[] inp = new byte[65536];
        System.arraycopy(ivBuf, 0, inp, 0, ivBuf.length);

        // Read the input
        n = source.read(inp, ivBuf.length, inp.length - ivBuf.length);

        // Set the count to operate on
        if (n > 0)
        {
          // Count the carried over bytes
          n += ivBuf.length;

          // Keep at least the last partial or full block back
          int offset = n % cipher.getBlockSize();
          if (offset == 0) offset = cipher.getBlockSize();
          n -= offset;

          // Carry the held back bytes over
          ivBuf = 
        	  ByteArrayUtil.slice(inp, n, offset);

          byte[] encrypted = new byte[n];
          try
          {
	          n = 
	        	 cipher.update(
	        	  inp, 
	        	  0, 
	        	  n, 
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
          dec = new byte[n + 6];

          // Write the length
          int offset2 = writeLength(dec, n);
          System.arraycopy(encrypted, 0, dec, offset2, n);

          // Saved bytes
          n += offset2;
          break;
        }

        try
        {
          // Encrypt the final carried over bytes
          byte[] bytOut = cipher.doFinal(ivBuf, 0, ivBuf.length);

          // Copy the output to the main buffer
          dec = new byte[bytOut.length + 6];

          // Write the length and save the reset
          int offset2 = writeLength(dec, bytOut.length);
          System.arraycopy(bytOut, 0, dec, offset2, bytOut.length);

          // Saved bytes
          n = offset2 + bytOut.length;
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
        dec = ByteArrayUtil.copy(cb);
        n = dec.length;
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
