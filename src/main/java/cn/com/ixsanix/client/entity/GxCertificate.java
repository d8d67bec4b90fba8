/*
 * Wraps a service result that may carry a Base64 certificate under "b64_cert", which the
 * constructor parses once into a certificate holder. When that field is absent, every certificate
 * getter returns null except getCertBase64String, which returns "". Subject and issuer strings are
 * built after rewriting T61String attribute values as UTF8String.
 */
package cn.com.ixsanix.client.entity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

public class GxCertificate extends GxBase {

    private String certBase64String;
    private X509CertificateHolder certificate;

    /**
     * Throws IOException when the decoded bytes do not parse as a certificate; malformed Base64
     * text fails here as well, through the decoder.
     */
    public GxCertificate(Map<String, String> result) throws IOException {
        super(result);

        this.certBase64String = result.get("b64_cert");
        this.certificate = certBase64String == null ? null : new X509CertificateHolder(getCertEncoded());
    }

    public String getSubject() {
        return certificate == null ? null : canonicalX500Name(certificate.getSubject()).toString();
    }

    public String getIssuer() {
        return certificate == null ? null : canonicalX500Name(certificate.getIssuer()).toString();
    }

    public Date getNotBefore() {
        return certificate == null ? null : certificate.getNotBefore();
    }

    public Date getNotAfter() {
        return certificate == null ? null : certificate.getNotAfter();
    }

    /**
     * Gives the serial in uppercase hexadecimal with no leading zeros, so a serial of 255 gives
     * "FF".
     */
    public String getHexSerial() {
        return certificate == null ? null : certificate.getSerialNumber().toString(16).toUpperCase();
    }

    public String getDecSerial() {
        return certificate == null ? null : certificate.getSerialNumber().toString();
    }

    /**
     * Decodes the stored Base64 text on every call, so each call returns a fresh byte array.
     */
    public byte[] getCertEncoded() {
        return certBase64String == null ? null : Base64.decode(certBase64String);
    }

    public String getCertBase64String() {
        return certBase64String == null ? "" : certBase64String;
    }

    private X500Name canonicalX500Name(X500Name old) {
        RDN[] rdns = transferDERT61String2DERUTF8String(old.getRDNs());
        return new X500Name(rdns);
    }

    /**
     * Builds a parallel array in the same order. An RDN whose first value is a T61String is
     * replaced by a new RDN that holds only that first attribute, with its octets read as UTF-8
     * text. Every other RDN is kept as it is.
     */
    private RDN[] transferDERT61String2DERUTF8String(RDN[] rdns) {
        RDN[] converted = new RDN[rdns.length];

        AttributeTypeAndValue first = null;
        ASN1Encodable asn1Encodable = null;
        DERUTF8String derUTF8String = null;

        int i = 0;
        for (RDN rdn : rdns) {
            first = rdn.getFirst();
            asn1Encodable = first.getValue();
            if (asn1Encodable instanceof DERT61String) {
                try {
                    derUTF8String = new DERUTF8String(new String(((DERT61String) asn1Encodable).getOctets(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                first = new AttributeTypeAndValue(first.getType(), derUTF8String);
                converted[i] = new RDN(first);

            } else {
                converted[i] = rdn;
            }
            i++;
        }

        return converted;
    }

    public String getPublicKeyAlgo() {
        if (certificate == null) {
            return null;
        }
        // RSA 以外的公钥算法按 SM2 处理
        return PKCSObjectIdentifiers.rsaEncryption.equals(certificate.getSubjectPublicKeyInfo().getAlgorithmId().getAlgorithm()) ? "RSA" : "SM2";
    }
}
