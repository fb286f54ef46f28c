package CyviTro;

/**
 * A cipher, hash or key engine could not be had or could not do its work.
 */
class CryptoProviderException extends Exception
{
	public CryptoProviderException(String message)
	{
		super(message);
	}

	public CryptoProviderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
