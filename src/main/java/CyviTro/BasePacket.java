package CyviTro;

import java.util.Date;

/**
 * This class represents Public-Key Packet [Tag 6] (RFC 4880 5.5.2), the base of the secret-key
 * packet: version 3 or 4, creation time, algorithm and the public numbers (RSA n, e; DSA p, q, g, y;
 * ElGamal p, g, y). A packet loaded from bytes is parsed when first read.
 */
class BasePacket
{
	private int packetTag = 6;
	private int version = 4;

	/** Seconds since 1970 */
	private long creationTime = System.currentTimeMillis() / 1000;

	/** Days of validity, version 3 only */
	private int validDays;

	private int algorithm = 1;

	/** RSA n */
	private ByteBuffer modulus = new ByteBuffer();

	/** RSA e */
	private ByteBuffer publicExponent = new ByteBuffer();

	/** DSA and ElGamal p, DSA q; the secret primes of an RSA key */
	protected ByteBuffer primeP = new ByteBuffer();
	protected ByteBuffer primeQ = new ByteBuffer();

	/** DSA and ElGamal g */
	private ByteBuffer generator = new ByteBuffer();

	/** DSA and ElGamal y */
	private ByteBuffer publicValue = new ByteBuffer();

	/** The text toString builds */
	protected ByteBuffer out = new ByteBuffer();

	/** The loaded packet bytes, null for a packet made in code */
	private byte[] data;
	private int dataLength;
	private boolean headerRead;
	private boolean parsed = true;
	private boolean dirty;
	private int bodyStart;
	private int bodyLength;
	private int position;

	/**
	 * Load a packet from the first len bytes of data; the bytes after its body are left alone.
	 */
	public void load(byte[] data, int len)
	{
		this.data = data;
		this.dataLength = len;
		this.headerRead = false;
		this.parsed = false;
		this.dirty = false;
	}

	/**
	 * Encode this packet, with a new-format header.
	 * 
	 * @return the packet bytes, the loaded ones if nothing has changed.
	 */
	public byte[] encode()
	{
		this.ensureParsed();
		if (this.data != null && !this.dirty)
			return ByteArrayUtil.slice(this.data, 0, this.bodyStart + this.bodyLength);

		ByteBuffer body = new ByteBuffer();
		this.encodeContents(body);

		ByteBuffer packet = new ByteBuffer();
		packet.write(0xC0 | this.packetTag);
		int len = body.size();
		if (len < 192)
			this.writeNumber(packet, len, 1);
		else if (len < 8384)
			this.writeNumber(packet, len - 192 + 0xC000, 2);
		else
		{
			this.writeNumber(packet, 0xFF, 1);
			this.writeNumber(packet, len, 4);
		}
		packet.append(body);
		return packet.toByteArray();
	}

	public int getPacketTag()
	{
		this.readHeader();
		return this.packetTag;
	}

	protected void setPacketTag(int packetTag)
	{
		this.packetTag = packetTag;
	}

	/**
	 * @return the length of the packet body.
	 */
	public int getLength()
	{
		this.readHeader();
		return this.bodyLength;
	}

	public int getVersion()
	{
		this.ensureParsed();
		return this.version;
	}

	public void setVersion(int version)
	{
		this.version = version;
		this.markDirty();
	}

	public int getAlgorithm()
	{
		this.ensureParsed();
		return this.algorithm;
	}

	public void setAlgorithm(int algorithm)
	{
		this.algorithm = algorithm;
		this.markDirty();
	}

	public byte[] getModulus()
	{
		this.ensureParsed();
		return this.modulus.toByteArray();
	}

	public byte[] getPublicExponent()
	{
		this.ensureParsed();
		return this.publicExponent.toByteArray();
	}

	public byte[] getP()
	{
		this.ensureParsed();
		return this.primeP.toByteArray();
	}

	public int getPLength()
	{
		this.ensureParsed();
		return this.primeP.size();
	}

	public void setP(byte[] p, int len)
	{
		this.primeP.setBytes(p, len);
		this.markDirty();
	}

	public byte[] getQ()
	{
		this.ensureParsed();
		return this.primeQ.toByteArray();
	}

	public int getQLength()
	{
		this.ensureParsed();
		return this.primeQ.size();
	}

	public void setQ(byte[] q, int len)
	{
		this.primeQ.setBytes(q, len);
		this.markDirty();
	}

	/**
	 * @return new key parameters of this packet's algorithm holding its public numbers,
	 * or null for an algorithm this packet cannot hold.
	 */
	protected Object newKeyParams()
	{
		switch (this.getAlgorithm())
		{
			case 1:
			case 2:
			case 3:
				RsaKeyParams rsaKey = new RsaKeyParams();
				rsaKey.n = this.getModulus();
				rsaKey.e = this.getPublicExponent();
				return rsaKey;

			case 16:
				ElGamalKeyParams elgamalKey = new ElGamalKeyParams();
				elgamalKey.p = this.getP();
				elgamalKey.g = this.generator.toByteArray();
				elgamalKey.y = this.publicValue.toByteArray();
				return elgamalKey;

			case 17:
				DsaKeyParams dsaKey = new DsaKeyParams();
				dsaKey.p = this.getP();
				dsaKey.q = this.getQ();
				dsaKey.g = this.generator.toByteArray();
				dsaKey.y = this.publicValue.toByteArray();
				return dsaKey;

			default:
				return null;
		}
	}

	/**
	 * Set the algorithm and public numbers from RSA, DSA or ElGamal key parameters.
	 */
	public void setKeyParams(Object keyParams)
	{
		this.ensureParsed();
		if (keyParams instanceof RsaKeyParams)
		{
			RsaKeyParams rsaKey = (RsaKeyParams)keyParams;
			this.modulus.set(rsaKey.n);
			this.publicExponent.set(rsaKey.e);
			this.setAlgorithm(1);
		}
		else if (keyParams instanceof DsaKeyParams)
		{
			DsaKeyParams dsaKey = (DsaKeyParams)keyParams;
			this.setP(dsaKey.p, dsaKey.p.length);
			this.setQ(dsaKey.q, dsaKey.q.length);
			this.generator.set(dsaKey.g);
			this.publicValue.set(dsaKey.y);
			this.setAlgorithm(17);
		}
		else if (keyParams instanceof ElGamalKeyParams)
		{
			ElGamalKeyParams elgamalKey = (ElGamalKeyParams)keyParams;
			this.setP(elgamalKey.p, elgamalKey.p.length);
			this.generator.set(elgamalKey.g);
			this.publicValue.set(elgamalKey.y);
			this.setAlgorithm(16);
		}
	}

	/**
	 * Read the packet tag and body length of loaded bytes, once.
	 */
	protected void readHeader()
	{
		if (this.data == null || this.headerRead)
			return;
		this.headerRead = true;

		int ctb = this.data[0] & 0xFF;
		if ((ctb & 0x80) == 0)
			throw new PgpException(107, "Invalid OpenPGP packet header.");

		if ((ctb & 0x40) != 0)
		{
			// New format
			this.packetTag = ctb & 0x3F;
			int first = this.data[1] & 0xFF;
			if (first < 192)
			{
				this.bodyStart = 2;
				this.bodyLength = first;
			}
			else if (first < 224)
			{
				this.bodyStart = 3;
				this.bodyLength = ((first - 192) << 8) + (this.data[2] & 0xFF) + 192;
			}
			else if (first == 255)
			{
				this.bodyStart = 6;
				this.bodyLength = this.numberAt(2, 4);
			}
			else
				throw new PgpException(107, "Partial body lengths are not supported here.");
		}
		else
		{
			// Old format: 1, 2 or 4 length octets, or the rest of the data
			this.packetTag = (ctb >> 2) & 0x0F;
			int lengthType = ctb & 3;
			int octets = lengthType == 3 ? 0 : 1 << lengthType;
			this.bodyStart = 1 + octets;
			this.bodyLength = lengthType == 3 ? this.dataLength - 1 : this.numberAt(1, octets);
		}
	}

	/**
	 * Decode the loaded bytes, if not done yet.
	 */
	protected void ensureParsed()
	{
		if (this.parsed)
			return;
		this.parsed = true;
		this.readHeader();
		this.position = this.bodyStart;
		this.decodeContents();
	}

	/**
	 * Note that the fields have changed, so the packet is encoded anew.
	 */
	protected void markDirty()
	{
		this.dirty = true;
	}

	/**
	 * Encode the contents of the public key: version, creation time, algorithm and public numbers.
	 * 
	 * @param buffer Return the contents of this packet.
	 */
	protected void encodeContents(ByteBuffer buffer) throws PgpException
	{
		this.writeNumber(buffer, this.version, 1);
		this.writeNumber(buffer, (int)this.creationTime, 4);
		if (this.version == 3)
			this.writeNumber(buffer, this.validDays, 2);
		this.writeNumber(buffer, this.algorithm, 1);

		switch (this.algorithm)
		{
			case 1:
			case 2:
			case 3:
				appendMpi(buffer, this.modulus.toByteArray(), this.modulus.size());
				appendMpi(buffer, this.publicExponent.toByteArray(), this.publicExponent.size());
				break;

			case 16:
			case 17:
				appendMpi(buffer, this.primeP.toByteArray(), this.primeP.size());
				if (this.algorithm == 17)
					appendMpi(buffer, this.primeQ.toByteArray(), this.primeQ.size());
				appendMpi(buffer, this.generator.toByteArray(), this.generator.size());
				appendMpi(buffer, this.publicValue.toByteArray(), this.publicValue.size());
				break;

			default:
				throw new PgpException(109, "Unsupport public-key algorithms: " + CryptoUtil.getAlgorithmName(this.algorithm));
		}
	}

	/**
	 * Decode the contents of the public key from the loaded body.
	 */
	protected void decodeContents() throws PgpException
	{
		this.version = this.readNumber(1);
		this.creationTime = this.readNumber(4) & 0xFFFFFFFFL;
		if (this.version == 3)
			this.validDays = this.readNumber(2);
		this.algorithm = this.readNumber(1);

		switch (this.algorithm)
		{
			case 1:
			case 2:
			case 3:
				this.readMpi(this.modulus);
				this.readMpi(this.publicExponent);
				break;

			case 16:
			case 17:
				this.readMpi(this.primeP);
				if (this.algorithm == 17)
					this.readMpi(this.primeQ);
				this.readMpi(this.generator);
				this.readMpi(this.publicValue);
				break;

			default:
				throw new PgpException(109, "Unsupport public-key algorithms: " + CryptoUtil.getAlgorithmName(this.algorithm));
		}
	}

	/**
	 * Read a big-endian number of octets octets from the body.
	 */
	protected int readNumber(int octets)
	{
		if (this.position + octets > this.bodyEnd())
			throw new PgpException(107, "The packet is truncated.");
		this.position += octets;
		return this.numberAt(this.position - octets, octets);
	}

	private int numberAt(int at, int octets)
	{
		int value = 0;
		for (int i = 0; i < octets; i++)
			value = (value << 8) | (this.data[at + i] & 0xFF);
		return value;
	}

	/**
	 * Write value as a big-endian number of octets octets.
	 */
	protected void writeNumber(ByteBuffer buffer, int value, int octets)
	{
		for (int i = octets - 1; i >= 0; i--)
			buffer.write(value >> (8 * i) & 0xFF);
	}

	/**
	 * @return the body length the packet header gives.
	 */
	protected int readLength()
	{
		this.readHeader();
		return this.bodyLength;
	}

	/**
	 * Append len octets of the body to buffer, or with len -1 the rest of the body.
	 */
	protected void readBytes(ByteBuffer buffer, int len)
	{
		if (len < 0)
			len = this.bodyEnd() - this.position;
		if (this.position + len > this.bodyEnd())
			throw new PgpException(107, "The packet is truncated.");
		buffer.append(ByteArrayUtil.slice(this.data, this.position, len));
		this.position += len;
	}

	private void readMpi(ByteBuffer buffer)
	{
		buffer.clear();
		this.readBytes(buffer, (this.readNumber(2) + 7) / 8);
	}

	private int bodyEnd()
	{
		return Math.min(this.bodyStart + this.bodyLength, this.dataLength);
	}

	/**
	 * Read a string-to-key specifier: type, hash, then salt and coded count as the type has them.
	 */
	protected void readS2k(S2kSpec s2k)
	{
		s2k.type = this.readNumber(1);
		s2k.hashAlg = this.readNumber(1);
		if (s2k.type == 1 || s2k.type == 3)
		{
			ByteBuffer salt = new ByteBuffer();
			this.readBytes(salt, 8);
			s2k.salt = salt.toByteArray();
		}
		if (s2k.type == 3)
			s2k.codedCount = this.readNumber(1);
	}

	protected void writeS2k(ByteBuffer buffer, S2kSpec s2k)
	{
		this.writeNumber(buffer, s2k.type, 1);
		this.writeNumber(buffer, s2k.hashAlg, 1);
		if (s2k.type == 1 || s2k.type == 3)
			buffer.append(s2k.salt);
		if (s2k.type == 3)
			this.writeNumber(buffer, s2k.codedCount, 1);
	}

	/**
	 * Append a multiprecision integer: its bit count in two octets, then its value without leading zeros.
	 */
	protected static void appendMpi(ByteBuffer buffer, byte[] value, int len)
	{
		int start = appendMpiPrefix(buffer, value, len);
		buffer.append(ByteArrayUtil.slice(value, start, len - start));
	}

	/**
	 * Append the two-octet bit count of a multiprecision integer.
	 * 
	 * @return the index of the value's first nonzero octet.
	 */
	protected static int appendMpiPrefix(ByteBuffer buffer, byte[] value, int len)
	{
		int start = 0;
		while (start < len && value[start] == 0)
			start++;
		int bits = start == len ? 0 : (len - start - 1) * 8 + (32 - Integer.numberOfLeadingZeros(value[start] & 0xFF));
		buffer.write(bits >> 8);
		buffer.write(bits & 0xFF);
		return start;
	}

	/**
	 * Get a string representation of this packet: its header fields and public numbers.
	 */
	public String toString()
	{
		out.clear();
		out.append("Packet Tag: ");
		out.append(this.getPacketTag());
		out.append("\r\n\tVersion: ");
		out.append(this.getVersion());
		out.append("\r\n\tCreated: ");
		out.append(new Date(this.creationTime * 1000).toString());
		out.append("\r\n\tAlgorithm: ");
		out.append(CryptoUtil.getAlgorithmName(this.getAlgorithm()));
		if (this.getAlgorithm() <= 3)
		{
			out.append("\r\n\tn: ");
			CryptoUtil.printBytes(this.getModulus(), this.modulus.size(), out);
			out.append("\r\n\te: ");
			CryptoUtil.printBytes(this.getPublicExponent(), this.publicExponent.size(), out);
		}
		else
		{
			out.append("\r\n\tp: ");
			CryptoUtil.printBytes(this.getP(), this.getPLength(), out);
			if (this.getAlgorithm() == 17)
			{
				out.append("\r\n\tq: ");
				CryptoUtil.printBytes(this.getQ(), this.getQLength(), out);
			}
			out.append("\r\n\tg: ");
			CryptoUtil.printBytes(this.generator.toByteArray(), this.generator.size(), out);
			out.append("\r\n\ty: ");
			CryptoUtil.printBytes(this.publicValue.toByteArray(), this.publicValue.size(), out);
		}
		return out.getText();
	}
}
