package CyviTro;

import java.math.BigInteger;

/**
 * This class represents Secret-Key Packet [Tag 5].
 */
public class SecretKeyPacket extends BasePacket
{
	/**
	 * Represents the S2K Usage field
	 */
	private int s2kUsage;
	
	/**
	 * Represents the symmetric key algorithm, 
	 * this field only appears if the s2k usage octet is 254 or 255.
	 */
	private int symmetricAlg;
	
	/**
	 * String-to-key specifier, if s2k usage octet was 254 or 255
	 */
	private S2kSpec s2k = new S2kSpec();
	
	/**
	 * Encrypted data
	 */
	private ByteBuffer encryptedData = new ByteBuffer();
	
	/**
	 * Secret key value, d, if RSA
	 */
	private ByteBuffer d = new ByteBuffer();
	
	/**
	 * Secret key value, u, if RSA
	 */
	private ByteBuffer u = new ByteBuffer();
	
	/**
	 * Secret key value, x, if ElGamal/DSA
	 */
	private ByteBuffer x = new ByteBuffer();
	
	/**
	 * This secret key packet's length
	 */
	private int length;
	
	/**
	 * Default constructor
	 */
	public SecretKeyPacket()
	{
		super();
		this.setPacketTag(5);
		
		this.s2kUsage = 0xFE;
		this.symmetricAlg = 3;
		length = 0;
	}
	
	/**
	 * Retrieve the String-to-key usage field value.
	 * 
	 * @return the String-to-key usage field value.
	 */
	public int getS2kUsage()
	{
		this.ensureParsed();
		return this.s2kUsage;
	}
	
	/**
	 * Set the String-to-key usage field value.
	 * 
	 * @param s2kUsage The new String-to-key usage field value.
	 */
	public void setS2kUsage(int s2kUsage)
	{
		if (this.s2kUsage != s2kUsage)
		{
			this.s2kUsage = s2kUsage;
			this.markDirty();
		}
	}
	
	/**
	 * Retrieve the symmetric algorithm field value.
	 * 
	 * @return the symmetric algorithm field value.
	 */
	public int getSymmetricAlg()
	{
		this.ensureParsed();
		return this.symmetricAlg;
	}
	
	/**
	 * Set the symmetric algorithm field value.
	 * 
	 * @param symmetricAlg The new symmetric algorithm field value.
	 */
	public void setSymmetricAlg(int symmetricAlg)
	{
		if (this.symmetricAlg != symmetricAlg)
		{
			this.symmetricAlg = symmetricAlg;
			this.markDirty();
		}
	}
	
	/**
	 * Retrieve the string-to-key specifier field.
	 * 
	 * @return the string-to-key specifier field.
	 */
	public S2kSpec getS2k()
	{
		this.ensureParsed();
		return this.s2k;
	}
	
	/**
	 * Retrive the secret key d field.
	 */
	public byte[] getD()
	{
		this.ensureParsed();
		
		return this.d.toByteArray();
	}
	
	/**
	 * Get the length of secret key d field.
	 * 
	 * @return the length of secret key d field.
	 */
	public int getDLength()
	{
		this.ensureParsed();
		return this.d.size();
	}
	
	/**
	 * Set the secret key d field value.
	 */
	public void setD(byte[] d, int len)
	{
		this.d.setBytes(d, len);
		this.markDirty();
	}
	
	/**
	 * Retrieve the secret key u field value.
	 * 
	 * @return the secret key u field value.
	 */
	public byte[] getU()
	{
		this.ensureParsed();
		
		return this.u.toByteArray();
	}
	
	/**
	 * Get the length of secret key u field.
	 * 
	 * @return the length of secret key u field.
	 */
	public int getULength()
	{
		this.ensureParsed();
		return this.u.size();
	}
	
	/**
	 * Set the secret key u field value.
	 */
	public void setU(byte[] u, int len)
	{
		this.u.setBytes(u, len);
		this.markDirty();
	}
	
	/**
	 * Retrieve the secret key x field value.
	 * 
	 * @return the secret key x field value.
	 */
	public byte[] getX()
	{
		this.ensureParsed();
		
		return this.x.toByteArray();
	}
	
	/**
	 * Get the length of secret key x field.
	 * 
	 * @return the length of secret key x field.
	 */
	public int getXLength()
	{
		this.ensureParsed();
		return this.x.size();
	}
	
	/**
	 * Set the secret key x field value.
	 */
	public void setX(byte[] x, int len)
	{
		this.x.setBytes(x, len);
		this.markDirty();
	}
	
	/**
	 * Get the length of this secret key packet.
	 * 
	 * @return the length of this secret key packet.
	 */
	@Override
	public int getLength()
	{
		this.readHeader();
		this.ensureParsed();
		
		return this.length;
	}
	
	/**
	 * Determine if this secret key packet has been decrypted.
	 * 
	 * @return true if this secret key packet has been decrypted,
	 * otherwise return false.
	 */
	public boolean isDecrypted()
	{
		return ((this.getDLength() > 0) && (this.getULength() > 0)) ||
			   this.getXLength() > 0;
	}
	
	/**
	 * Decrypts the secret key packet with the specified passphrase.
	 * This key packet must be decrypted before being used.
	 * 
	 * @param passphrase Passphrase as a password or pass media for this key packet.
	 * 
	 * @return the key parameters generated from this secret key packet.
	 */
	public Object decryptToKey(String passphrase)
	{
		Object result = super.newKeyParams();
		if (!isDecrypted())
			this.decrypt(passphrase);
		
		this.checkVersion(this.getVersion());

		switch (this.getAlgorithm())
		{
			// RSA
			case 1:
			case 2:
			case 3:
				RsaKeyParams rsaKey = (RsaKeyParams)result;
				rsaKey.d = this.getD();
				rsaKey.p = this.getP();
				rsaKey.q = this.getQ();
				return rsaKey;
				
			// ElGamal
			case 16:
				ElGamalKeyParams elgamalKey = (ElGamalKeyParams)result;
				elgamalKey.x = this.getX();
				return elgamalKey;
				
			// DSA
			case 17:
				DsaKeyParams dsaKey = (DsaKeyParams)result;
				dsaKey.x = this.getX();
				return dsaKey;
				
			default:
				{
					ByteBuffer buffer = new ByteBuffer();
					buffer.appendText("Unsupport public-key algorithms: ");
					buffer.append(CryptoUtil.getAlgorithmName(this.getAlgorithm()));
					
					throw new PgpException(109, buffer.getText());
				}
		}
	}
	
	/**
	 * Set the secret key values from the specified key parameters.
	 * 
	 * @param keyParams RSA, ElGamal or DSA key parameters.
	 */
	@Override
	public void setKeyParams(Object keyParams)
	{
		super.setKeyParams(keyParams);
		
		if (keyParams instanceof RsaKeyParams)
		{
			RsaKeyParams rsaKey = (RsaKeyParams)keyParams;
			this.setD(rsaKey.d, rsaKey.d.length);
			this.setP(rsaKey.p, rsaKey.p.length);
			this.setQ(rsaKey.q, rsaKey.q.length);
			
			// u = p^-1 mod q
			ByteBuffer buffer = new ByteBuffer();
			buffer.setBytes(CryptoUtil.toBytes(new BigInteger(1, this.getP()).modInverse(new BigInteger(1, this.getQ()))));
			this.setU(buffer.toByteArray(), buffer.size());
			this.setAlgorithm((byte)1);
		}
		else if (keyParams instanceof DsaKeyParams)
		{
			DsaKeyParams dsaKey = (DsaKeyParams)keyParams;
			this.setX(dsaKey.x, dsaKey.x.length);
			this.setAlgorithm((byte)17);
		}
		else if (keyParams instanceof ElGamalKeyParams)
		{
			ElGamalKeyParams elgamalKey = (ElGamalKeyParams)keyParams;
			this.setX(elgamalKey.x, elgamalKey.x.length);
			this.setAlgorithm((byte)16);
		}
		else
		{
			ByteBuffer buffer = new ByteBuffer();
			buffer.appendText("Unsupport public-key algorithms: ");
			buffer.append(CryptoUtil.getAlgorithmName(this.getAlgorithm()));
			
			throw new PgpException(109, buffer.getText());
		}
	}
	
	/**
	 * Encrypts the secret key packet with the specified passphrase.
	 * This key packet must be encrypted before being written.
	 * 
	 * @param passphrase Passphrase as a password or pass media for this key packet.
	 */
	public void encrypt(String passphrase)
	{
		this.checkVersion(this.getVersion());
		
		if (!this.isDecrypted())
			throw new PgpException(508, "Have not decrypted, should not happen!");
		
		if (StringUtil.isEmpty(passphrase) && this.getS2kUsage() != 0)
			throw new PgpException(122, 
				CryptoUtil.getErrorMessage(122));
		
		if (this.getVersion() == 3)
		{
			this.encryptV3(passphrase);
			return;
		}
		
		ByteBuffer buffer = new ByteBuffer();
		try
		{
			switch (this.getAlgorithm())
			{
				// RSA
				case 1:
				case 2:
				case 3:
					// Secret key d
					appendMpi(buffer, this.getD(), this.getDLength());
					// Secret key p
					appendMpi(buffer, this.getP(), this.getPLength());
					// Secret key q
					appendMpi(buffer, this.getQ(), this.getQLength());
					// Secret key u
					appendMpi(buffer, this.getU(), this.getULength());
					break;
					
				// ElGamal, DSA
				case 16:
				case 17:
					// Secret key x
					appendMpi(buffer, this.getX(), this.getXLength());
					break;
					
				default:
					{
						ByteBuffer buffer1 = new ByteBuffer();
						buffer1.appendText("Unsupport public-key algorithms: ");
						buffer1.append(CryptoUtil.getAlgorithmName(this.getAlgorithm()));
						
						throw new PgpException(109, buffer1.getText());
					}
			}
			
			// V4 new format
			if (this.getS2kUsage() == 0xFE)
			{
				// Hash of the plaintext of the multiprecision 
				// integers representing the secret key
				CipherInstance md = CryptoUtil.createInstance(2);
				
				CryptoUtil.updateInstance(md, buffer.toByteArray(), buffer.size());
				CryptoUtil.finishInstance(md, buffer);
			}
			else  // V4 old format
			{
				CryptoUtil.appendChecksum(buffer.toByteArray(), buffer.size(), buffer);
			}
			
			// Encrypted if necessary
			if (this.getS2kUsage() != 0)
			{
				BlockCipher cipher = CryptoUtil.createBlockCipher(this.getSymmetricAlg());

				ByteBuffer keyData = new ByteBuffer();
				
				// String-to-key specifier
				if (this.getS2kUsage() == 0xFE || this.getS2kUsage() == 0xFF)
				{
					this.getS2k().generateKey(keyData, passphrase, CryptoUtil.getKeyLength(this.getSymmetricAlg()));
				}
				else
				{
					ByteBuffer passwordData = new ByteBuffer();
					CryptoUtil.appendString(passwordData, passphrase);

					CipherInstance md = CryptoUtil.createInstance(1);

					CryptoUtil.updateInstance(md, passwordData.toByteArray(), passwordData.size());
					CryptoUtil.finishInstance(md, keyData);
				}
				
				CryptoUtil.setMode(cipher, 4);
				CryptoUtil.setPadding(cipher, 1);

				// Random initialization vector
				ByteBuffer iv = new ByteBuffer();
				CryptoUtil.appendRandom(iv, CryptoUtil.blockSizeBits(cipher) / 8);
				
				// Use the encryptor to do the encryption
				CipherTransform encryptor = cipher.createEncryptor(keyData.toByteArray(), iv.toByteArray());
				
				ByteBuffer newBuffer = new ByteBuffer();
				newBuffer.setBytes(encryptor.doFinal(buffer.toByteArray(), 0, buffer.size()));
				
				buffer.clear();
				buffer.append(iv.toByteArray(), iv.size());
				buffer.append(newBuffer.toByteArray(), newBuffer.size());
			}
			
			encryptedData.setBytes(buffer.toByteArray(), buffer.size());
			this.markDirty();
		}
		catch(Exception e)
		{
			throw new PgpException(e, 123, CryptoUtil.getErrorMessage(123));
		}
	}

	/**
	 * Decrypts the secret key packet with the specified passphrase.
	 * This key packet must be encrypted before being used.
	 * 
	 * @param passphrase Passphrase as a password or pass media for this key packet.
	 */
	public void decrypt(String passphrase)
	{
		this.checkVersion(this.getVersion());
		
		if (encryptedData.size() <= 0)
			throw new PgpException(508, "No secret key data, should not happen!");
		
		if (StringUtil.isEmpty(passphrase) && this.getS2kUsage() != 0)
			throw new PgpException(122, 
				CryptoUtil.getErrorMessage(122));
		
		if (this.getVersion() == 3)
		{
			this.decryptV3(passphrase);
			return;
		}

		// Save checksum or hash value temporarily
		ByteBuffer checksum = new ByteBuffer();
		ByteBuffer decryptedData = new ByteBuffer();
		
		try
		{
			// Initialize the decrypted data
			if (this.getS2kUsage() == 0)
			{
				decryptedData.setBytes(encryptedData.toByteArray(), encryptedData.size() - 2);
				checksum.setBytes(encryptedData.subBytes(encryptedData.size() - 2), 2);
			}
			else
			{
				BlockCipher cipher = CryptoUtil.createBlockCipher(this.getSymmetricAlg());
				
				// Generate the encryption key from the passphrase
				ByteBuffer keyData = new ByteBuffer();
				
				// String-to-key specifier
				if (this.getS2kUsage() == 0xFE || this.getS2kUsage() == 0xFF)
				{
					this.getS2k().generateKey(keyData, passphrase, CryptoUtil.getKeyLength(this.getSymmetricAlg()));
				}
				else
				{
					ByteBuffer passwordData = new ByteBuffer();
					CryptoUtil.appendString(passwordData, passphrase);

					CipherInstance md = CryptoUtil.createInstance(1);

					CryptoUtil.updateInstance(md, passwordData.toByteArray(), passwordData.size());
					CryptoUtil.finishInstance(md, keyData);
				}
				
				CryptoUtil.setMode(cipher, 4);
				CryptoUtil.setPadding(cipher, 1);

				// Use the decryptor to do the decryption, the initial vector leads the data
				CipherTransform decryptor = cipher.createDecryptor(keyData.toByteArray(),
						ByteArrayUtil.slice(encryptedData.toByteArray(), 0, CryptoUtil.blockSizeBits(cipher) / 8));
				
				// Decrypt the data following the initial vector
				decryptedData.setBytes(decryptor.doFinal(encryptedData.toByteArray(), 
					CryptoUtil.blockSizeBits(cipher) / 8, encryptedData.size() - CryptoUtil.blockSizeBits(cipher) / 8));
				
				checksum.setBytes(decryptedData.subBytes(decryptedData.size() - ((this.getS2kUsage() == 0xFE) ? 20 : 2)), 
						((this.getS2kUsage() == 0xFE) ? 20 : 2));
				
				decryptedData.truncate(decryptedData.size() - checksum.size());
			}
			
			// Check on integrity of the decrypted data.
			if (checksum.size() == 2)
			{
				// 2 octet checksum
				ByteBuffer hash = new ByteBuffer();
				CryptoUtil.appendChecksum(decryptedData.toByteArray(), decryptedData.size(), hash);
				
				if (!checksum.matches(hash.toByteArray(), hash.size()))
					throw new PgpException(122, 
						CryptoUtil.getErrorMessage(122));
			}
			else
			{
				// 20 octets of hash
				CipherInstance md = CryptoUtil.createInstance(2);

				CryptoUtil.updateInstance(md, decryptedData.toByteArray(), decryptedData.size());
				ByteBuffer hash = new ByteBuffer();
				CryptoUtil.finishInstance(md, hash);

				if (!hash.matches(checksum.toByteArray(), checksum.size()))
					throw new PgpException(122, 
						CryptoUtil.getErrorMessage(122));
			}
			   
			ChecksumReader reader = new ChecksumReader();
			reader.load(decryptedData.toByteArray(), decryptedData.size());
			
			switch(this.getAlgorithm())
			{
				// RSA
				case 1:
				case 2:
				case 3:
					{
						d.clear();
						primeP.clear();
						primeQ.clear();
						u.clear();
						
						reader.readMpi(d);
						reader.readMpi(primeP);
						reader.readMpi(primeQ);
						reader.readMpi(u);
						break;
					}
					
				// ElGamal, DSA
				case 16:
				case 17:
					{
						x.clear();
						
						reader.readMpi(x);
						break;
					}
					
				default:
					{
						ByteBuffer buffer = new ByteBuffer();
						buffer.appendText("Unsupport public-key algorithms: ");
						buffer.append(CryptoUtil.getAlgorithmName(this.getAlgorithm()));
						
						throw new PgpException(109, buffer.getText());
					}
			}
		}
		catch(Exception e)
		{
			throw new PgpException(e, 122, CryptoUtil.getErrorMessage(122));
		}
	}
	
	/**
	 * Decrypts a version 3 secret key packet with the specified passphrase.
	 * 
	 * @param passphrase Passphrase as a password or pass media for this key packet.
	 */
	private void decryptV3(String passphrase)
	{
		if (this.getAlgorithm() != 1)
		{
			throw new PgpException(109, 
					"Version 3 key packet only support RSA public-key algorithm.");
		}
		
		try
		{
			BlockCipher cipher = CryptoUtil.createBlockCipher(this.getSymmetricAlg());
			
			ByteBuffer initialVector = new ByteBuffer();
			ByteBuffer secretKeyData = new ByteBuffer();
			ByteBuffer checksum = new ByteBuffer();
			
			initialVector.setBytes(encryptedData.toByteArray(), CryptoUtil.blockSizeBits(cipher) / 8);
			secretKeyData.setBytes(encryptedData.subBytes(initialVector.size()), encryptedData.size() - initialVector.size() - 2);
			checksum.setBytes(encryptedData.subBytes(initialVector.size() + secretKeyData.size()), 2);
			
			ChecksumReader reader = new ChecksumReader();
			reader.load(secretKeyData.toByteArray(), secretKeyData.size());
			
			ByteBuffer cd = new ByteBuffer();
			ByteBuffer cp = new ByteBuffer();
			ByteBuffer cq = new ByteBuffer();
			ByteBuffer cu = new ByteBuffer();
			ByteBuffer b = new ByteBuffer();
			
			reader.readField(cd, false);
			reader.readField(cp, false);
			reader.readField(cq, false);
			reader.readField(cu, false);
			
			ByteBuffer keyData = new ByteBuffer();
			ByteBuffer keyHash = new ByteBuffer();
			CryptoUtil.appendString(keyHash, passphrase);
			
			CipherInstance md = CryptoUtil.createInstance(1);
			
			CryptoUtil.updateInstance(md, keyHash.toByteArray(), keyHash.size());
			CryptoUtil.finishInstance(md, keyData);
			
			CryptoUtil.setMode(cipher, 4);
			CryptoUtil.setPadding(cipher, 1);
			// Set the encryption key to the cipher
			CryptoUtil.setKey(cipher, keyData.toByteArray(), keyData.size());
			CryptoUtil.setIv(cipher, initialVector.toByteArray(), initialVector.size());
			
			// Decrypt the secret key data, each value chains its tail as the next initial vector
			
			// cd
			CipherTransform decryptor = cipher.getDecryptor();
			
			b.clear();
			b.setBytes(decryptor.doFinal(cd.toByteArray(), 0, cd.size()));
			
			CryptoUtil.setIv(cipher, cd.subBytes(cd.size() - initialVector.size()), initialVector.size());
			cd.assign(b);
			
			// cp
			decryptor = cipher.getDecryptor();

			b.clear();
			b.setBytes(decryptor.doFinal(cp.toByteArray(), 0, cp.size()));
			
			CryptoUtil.setIv(cipher, cp.subBytes(cp.size() - initialVector.size()), initialVector.size());
			cp.assign(b);
			
			// cq
			decryptor = cipher.getDecryptor();

			b.clear();
			b.setBytes(decryptor.doFinal(cq.toByteArray(), 0, cq.size()));
			
			CryptoUtil.setIv(cipher, cq.subBytes(cq.size() - initialVector.size()), initialVector.size());
			cq.assign(b);
			
			// cu
			decryptor = cipher.getDecryptor();

			b.clear();
			b.setBytes(decryptor.doFinal(cu.toByteArray(), 0, cu.size()));
			
			cu.assign(b);
			
			// Do checksum
			secretKeyData.clear();
			
			appendMpi(secretKeyData, cd.toByteArray(), cd.size());
			appendMpi(secretKeyData, cp.toByteArray(), cp.size());
			appendMpi(secretKeyData, cq.toByteArray(), cq.size());
			appendMpi(secretKeyData, cu.toByteArray(), cu.size());
			
			ByteBuffer hash = new ByteBuffer();
			CryptoUtil.appendChecksum(secretKeyData.toByteArray(), secretKeyData.size(), hash);
			
			if (!checksum.matches(hash.toByteArray(), hash.size()))
			{
				// On a checksum mismatch, a d whose length is not a multiple of 8
				// is still accepted if it passes an RSA round trip.
				boolean matched = true;
				
				if (cd.size() % 8 != 0)
				{
					matched = this.checkRsaKey(cd.toByteArray());
					
					if (matched)
					{
						cp.clear();
						cq.clear();
						cu.clear();
					}
				}
				else
				{
					matched = false;
				}
				
				if (!matched)
					throw new PgpException(122, 
						CryptoUtil.getErrorMessage(122));
			}
			
			primeP.assign(cp);
			primeQ.assign(cq);
			u.assign(cu);
			d.assign(cd);
		}
		catch(Exception e)
		{
			throw new PgpException(e, 122, CryptoUtil.getErrorMessage(122));
		}
	}
	
	/**
	 * Checks whether the specified secret exponent works with this packet's
	 * public key by encrypting and decrypting a sample text.
	 * 
	 * @param d The secret exponent
	 * @return true if the round trip gives back the sample text, otherwise false.
	 */
	private boolean checkRsaKey(byte[] d)
	{
		try
		{
			RsaEngine engine = (RsaEngine)CryptoFactory.getEngine("RSA");
			
			RsaKeyParams keyParam = new RsaKeyParams();
			keyParam.d = d;
			keyParam.e = this.getPublicExponent();
			keyParam.n = this.getModulus();
			
			engine.init(keyParam);
			
			ByteBuffer plaintext = new ByteBuffer();
			plaintext.appendText("Hello Kitty");
			
			byte[] encrypted = engine.encrypt(plaintext.toByteArray());
			byte[] decrypted = engine.decrypt(encrypted);
			
			return plaintext.matches(decrypted);
		}
		catch(CryptoProviderException e)
		{
			return false;
		}
	}
	
	/**
	 * Encrypts a version 3 secret key packet with the specified passphrase.
	 * 
	 * @param passphrase Passphrase as a password or pass media for this key packet.
	 */
	private void encryptV3(String passphrase)
	{
		if (this.getAlgorithm() != 1)
		{
			throw new PgpException(109, 
					"Version 3 key packet only support RSA public-key algorithm.");
		}
		
		this.setS2kUsage(this.getSymmetricAlg());
		
		try
		{
			// Key data
			ByteBuffer keyData = new ByteBuffer();
			ByteBuffer keyHash = new ByteBuffer();
			CryptoUtil.appendString(keyHash, passphrase);
			
			CipherInstance md = CryptoUtil.createInstance(1);
			
			CryptoUtil.updateInstance(md, keyHash.toByteArray(), keyHash.size());
			CryptoUtil.finishInstance(md, keyData);
			
			// Initial vector
			ByteBuffer initialVector = new ByteBuffer();
			
			BlockCipher cipher = CryptoUtil.createBlockCipher(this.getSymmetricAlg());
			CryptoUtil.appendRandom(initialVector, CryptoUtil.blockSizeBits(cipher) / 8);
			
			// Encrypt
			CryptoUtil.setMode(cipher, 4);
			CryptoUtil.setPadding(cipher, 1);
			
			// Set the encryption key to the cipher
			CryptoUtil.setKey(cipher, keyData.toByteArray(), keyData.size());
			CryptoUtil.setIv(cipher, initialVector.toByteArray(), initialVector.size());
			
			// cd
			ByteBuffer cd = new ByteBuffer();
			cd.setBytes(cipher.getEncryptor().doFinal(this.getD(), 0, this.getDLength()));
			CryptoUtil.setIv(cipher, cd.subBytes(cd.size() - initialVector.size()), initialVector.size());
			
			// cp
			ByteBuffer cp = new ByteBuffer();
			cp.setBytes(cipher.getEncryptor().doFinal(this.getP(), 0, this.getPLength()));
			CryptoUtil.setIv(cipher, cp.subBytes(cp.size() - initialVector.size()), initialVector.size());
			
			// cq
			ByteBuffer cq = new ByteBuffer();
			cq.setBytes(cipher.getEncryptor().doFinal(this.getQ(), 0, this.getQLength()));
			CryptoUtil.setIv(cipher, cq.subBytes(cq.size() - initialVector.size()), initialVector.size());
			
			// cu
			ByteBuffer cu = new ByteBuffer();
			cu.setBytes(cipher.getEncryptor().doFinal(this.getU(), 0, this.getULength()));
			
			encryptedData.clear();
			
			encryptedData.append(initialVector.toByteArray(), initialVector.size());
			appendMpiPrefix(encryptedData, this.getD(), this.getDLength());
			encryptedData.append(cd.toByteArray(), cd.size());
			appendMpiPrefix(encryptedData, this.getP(), this.getPLength());
			encryptedData.append(cp.toByteArray(), cp.size());
			appendMpiPrefix(encryptedData, this.getQ(), this.getQLength());
			encryptedData.append(cq.toByteArray(), cq.size());
			appendMpiPrefix(encryptedData, this.getU(), this.getULength());
			encryptedData.append(cu.toByteArray(), cu.size());
			
			// Do checksum
			ByteBuffer buffer = new ByteBuffer();
			
			appendMpi(buffer, this.getD(), this.getDLength());
			appendMpi(buffer, this.getP(), this.getPLength());
			appendMpi(buffer, this.getQ(), this.getQLength());
			appendMpi(buffer, this.getU(), this.getULength());
			
			CryptoUtil.appendChecksum(buffer.toByteArray(), buffer.size(), encryptedData);
			
			this.markDirty();
		}
		catch(Exception e)
		{
			throw new PgpException(e, 123, CryptoUtil.getErrorMessage(123));
		}
	}
	
	/**
	 * Check the version of the secret key packet that is supported.
	 * 
	 * @param version The version number of the secret key packet.
	 */
	private void checkVersion(int version)
	{
		if (version != 3 && version != 4)
		{
			ByteBuffer buffer = new ByteBuffer();
			buffer.appendText("Do not support version ");
			buffer.append(version);
			buffer.append(" secret key or secret-subkey packet");
			
			throw new PgpException(108, buffer.getText());
		}
	}
	
	/**
	 * Encode the contents of this secret key packet.
	 * The contents include the secret key.
	 * 
	 * @param buffer Return the contents of this secret key packet.
	 */
	@Override
	protected void encodeContents(ByteBuffer buffer) throws PgpException
	{
		super.encodeContents(buffer);
		
		length = buffer.size();
		
		// S2K usage
		if (this.s2kUsage == 0)
			this.writeNumber(buffer, this.s2kUsage, 1);
		else if (this.s2kUsage == 0xFE || this.s2kUsage == 0xFF)
		{
			this.writeNumber(buffer, this.s2kUsage, 1);
			this.writeNumber(buffer, this.symmetricAlg, 1);
			this.writeS2k(buffer, this.s2k);
		}
		else
			this.writeNumber(buffer, this.symmetricAlg, 1);
		
		if (this.encryptedData.size() <= 0)
			throw new PgpException(113, CryptoUtil.getErrorMessage(113));
		
		// Write the encrypted data
		buffer.append(encryptedData.toByteArray(), encryptedData.size());
	}
	
	/**
	 * Decode the contents of this secret key packet.
	 * The contents include the secret key.
	 */
	@Override
	protected void decodeContents() throws PgpException
	{
		super.decodeContents();
		
		// Read the packet length
		this.length = this.readLength();
		
		// S2K usage
		this.s2kUsage = this.readNumber(1);
		if (this.s2kUsage == 0)
			this.symmetricAlg = 0;
		else if (this.s2kUsage == 0xFE || this.s2kUsage == 0xFF)
		{
			this.symmetricAlg = this.readNumber(1);
			this.readS2k(this.s2k);
		}
		else
			this.symmetricAlg = this.s2kUsage;
		
		// Read the encrypted data
		encryptedData.clear();
		this.readBytes(encryptedData, -1);
	}
	
	/**
	 * Get a string representation of this secret key packet.
	 * The string representation includes the key data field and value.
	 * 
	 * @return A string representation of this secret key packet.
	 */
	public String toString()
	{
		super.toString();
		
		out.append("\r\n\tS2K Usage: ");
		out.append(this.getS2kUsage());
		
		// Display S2K generated key information
		out.append("\r\n\tSecret-Key Encryption: ");
		if (this.getS2kUsage() == 0)
			out.append("Unencrypted");
		else if (this.getS2kUsage() == 0xFE || this.getS2kUsage() == 0xFF)
		{
			out.append("\r\n\t\tSymmetric Alg: ");
			out.append(CryptoUtil.getCipherName(this.getSymmetricAlg()));
			out.append("\r\n\t\tS2K: ");
			out.append(this.s2k.toString());
		}
		else
		{
			out.append("\r\n\t\tSymmetric Alg: ");
			out.append(CryptoUtil.getCipherName(this.getSymmetricAlg()));
		}
		
		if (this.getDLength() <= 0 && this.getXLength() <= 0)
		{
			out.append("\r\n\t[Encrypted Data] len: ");
			out.append(encryptedData.size());
		}
		else
		{
			switch (this.getAlgorithm())
			{
				// RSA
				case 1:
				case 2:
				case 3:
					out.append("\r\n\td: ");
					CryptoUtil.printBytes(this.getD(), 
					this.getDLength(), out);
					out.append("\r\n\tp: ");
					CryptoUtil.printBytes(this.getP(), 
							this.getPLength(), out);
					out.append("\r\n\tq: ");
					CryptoUtil.printBytes(this.getQ(), 
							this.getQLength(), out);
					out.append("\r\n\tu: ");
					CryptoUtil.printBytes(this.getU(), 
							this.getULength(), out);
					break;
					
				// ElGamal, DSA
				case 16:
				case 17:
					out.append("\r\n\tx: ");
					CryptoUtil.printBytes(this.getX(), this.getXLength(), out);
					break;
					
				default:
					out.append("\r\n\tUnsupported public-key algorithm!!!");
					break;
			}
		}
		
		return out.getText();
	}

}
