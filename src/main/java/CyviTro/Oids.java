package CyviTro;

/**
 * Object identifiers of the hash algorithms, and their JCA names.
 */
class Oids
{
    // short name, object identifier, JCA name
    private static final String[][] HASHES = {
        { "md5", "1.2.840.113549.2.5", "MD5" },
        { "sha1", "1.3.14.3.2.26", "SHA-1" },
        { "sha224", "2.16.840.1.101.3.4.2.4", "SHA-224" },
        { "sha256", "2.16.840.1.101.3.4.2.1", "SHA-256" },
        { "sha384", "2.16.840.1.101.3.4.2.2", "SHA-384" },
        { "sha512", "2.16.840.1.101.3.4.2.3", "SHA-512" },
    };

    /**
     * @param hash a hash named as "sha256", "SHA-256" or by its object identifier
     * @return the hash's object identifier, or null for an unknown hash.
     */
    public static String forHash(String hash)
    {
        String[] row = find(hash);
        return row == null ? null : row[1];
    }

    /**
     * @return the hash's JCA name, or the name as given for an unknown hash.
     */
    public static String jcaName(String hash)
    {
        String[] row = find(hash);
        return row == null ? hash : row[2];
    }

    private static String[] find(String hash)
    {
        String key = hash.replace("-", "").toLowerCase();
        for (String[] row : HASHES)
        {
            if (row[0].equals(key) || row[1].equals(key))
            {
                return row;
            }
        }
        return null;
    }
}
