package CyviTro;

/**
 * Composes the seed text a key is made from; encoding is the code page the seed is converted
 * to, or -1 for none.
 */
class SeedComposer
{
	protected int encoding = -1;
}
