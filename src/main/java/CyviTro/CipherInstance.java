package CyviTro;

import java.security.MessageDigest;

/**
 * A running hash of the OpenPGP code, made by CryptoUtil.createInstance.
 */
class CipherInstance
{
	final MessageDigest digest;

	CipherInstance(MessageDigest digest)
	{
		this.digest = digest;
	}
}
