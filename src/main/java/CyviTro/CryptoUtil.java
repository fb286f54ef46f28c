package CyviTro;

/**
 * Helpers of the cipher, OpenPGP and CMS code.
 */
class CryptoUtil
{
	// ---- cipher members (the cipher issue) ----



	// ---- hashes, messages and buffers (the OpenPGP issue) ----



}
