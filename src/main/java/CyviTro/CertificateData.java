package CyviTro;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * The parts of an X.509 certificate the CMS code uses; the JDK's CertificateFactory reads it.
 */
class CertificateData
{
  public final TbsCertificate tbs = new TbsCertificate();

  /** The signed part of the certificate. */
  static class TbsCertificate
  {
    public EncodableItem issuer = new Asn1Object();
    public LargeInteger serialNumber;
    public SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo();
  }

  /** The subject's key: its algorithm, and for RSA the key's numbers. */
  static class SubjectPublicKeyInfo
  {
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public Object publicKey;
  }

  /**
   * Reads a DER or PEM encoded certificate.
   */
  public void decode(byte[] data)
  {
    X509Certificate cert;
    try
    {
      cert = (X509Certificate)CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(data));
    }
    catch (Exception ex)
    {
      throw new PgpException(ex, 201, "Could not decode certificate: " + PgpException.describe(ex));
    }
    tbs.issuer.read(cert.getIssuerX500Principal().getEncoded(), 0);
    tbs.serialNumber = new LargeInteger(cert.getSerialNumber().toByteArray());

    // SubjectPublicKeyInfo ::= SEQUENCE { algorithm SEQUENCE { OID, parameters }, BIT STRING }
    PublicKey key = cert.getPublicKey();
    Asn1Object spki = new Asn1Object();
    spki.read(key.getEncoded(), 0);
    Asn1Object alg = new Asn1Object();
    alg.read(spki.contents, 0);
    tbs.subjectPublicKeyInfo.algorithm.oid.read(alg.contents, 0);

    if (key instanceof RSAPublicKey)
    {
      RsaPublicKey rsa = new RsaPublicKey();
      rsa.modulus = new LargeInteger(((RSAPublicKey)key).getModulus().toByteArray());
      rsa.exponent = new LargeInteger(((RSAPublicKey)key).getPublicExponent().toByteArray());
      tbs.subjectPublicKeyInfo.publicKey = rsa;
    }
  }
}
