/*
 * Builds X.509 certificates in memory with Bouncy Castle and checks what CertificateInfo reads
 * from them: names with escaped characters, serial, validity, key, algorithms and CRL addresses.
 * Every test uses makeCert, which fixes subject, issuer, serial and dates so that assertions can
 * compare literal values. The RSA test feeds one certificate as PEM, raw DER and Base64 text, and
 * the SM2 test checks curve keys. The remaining tests cover rejection of bytes that hold no
 * certificate and how GxCertificate, GxKeyList and GxSVS read a reply map.
 */
package cn.com.ixsanix.client.cert;

import cn.com.ixsanix.client.entity.GxCertificate;
import cn.com.ixsanix.client.entity.GxKeyList;
import cn.com.ixsanix.client.entity.GxSVS;
import cn.com.ixsanix.client.exception.IXSANIXException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class CertificateInfoTest {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final String CRL_URL = "http://crl.example.com/ca.crl";
    /**
     * The validity bounds have no millisecond part, so exact Date equality survives the seconds
     * precision of certificate times.
     */
    private static final Date NOT_BEFORE = new Date(1700000000000L);
    private static final Date NOT_AFTER = new Date(1900000000000L);

    private static byte[] makeCert(KeyPair keyPair, String signAlg, boolean withCrl) throws Exception {
        // The escaped comma and equals sign check that getSubject keeps separators escaped while
        // getSubjectDN returns the unescaped values.
        X500Name subject = new X500Name("CN=Alice,O=Test\\, Ltd,OU=a\\=b,C=CN");
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA,C=CN"),
                new BigInteger("1234ABCD", 16), NOT_BEFORE, NOT_AFTER, subject, keyPair.getPublic());
        if (withCrl) {
            // This is one distribution point holding one URI, which getCrlAddress should return as
            // a one-element array.
            GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, CRL_URL));
            builder.addExtension(Extension.cRLDistributionPoints, false,
                    new CRLDistPoint(new DistributionPoint[]{new DistributionPoint(new DistributionPointName(names), null, null)}));
        }
        // Signing through the provider instance lets SM3withSM2 work without registering Bouncy
        // Castle globally.
        return builder.build(new JcaContentSignerBuilder(signAlg).setProvider(BC).build(keyPair.getPrivate())).getEncoded();
    }

    private static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        return kpg.generateKeyPair();
    }

    @Test
    public void readsRsaCertificateInEveryForm() throws Exception {
        KeyPair keyPair = rsaKeyPair();
        byte[] der = makeCert(keyPair, "SHA256withRSA", true);
        String base64 = Base64.toBase64String(der);
        // The PEM text wraps Base64 at 64 characters per line inside BEGIN/END lines, so the PEM
        // path must strip the armour and line breaks.
        String pem = "-----BEGIN CERTIFICATE-----\n" + base64.replaceAll("(.{64})", "$1\n") + "\n-----END CERTIFICATE-----\n";

        // All three inputs must give identical results; the String constructor takes Base64 text
        // directly.
        for (CertificateInfo info : Arrays.asList(new CertificateInfo(pem.getBytes(StandardCharsets.US_ASCII)),
                new CertificateInfo(der), new CertificateInfo(base64))) {
            assertEquals("CN=Alice,O=Test\\, Ltd,OU=a\\=b,C=CN", info.getSubject());
            assertEquals("Alice", info.getCommonName());
            assertEquals("Test, Ltd", info.getSubjectDN().get("O"));
            assertEquals("a=b", info.getSubjectDN().get("OU"));
            // For RSA the key length is the modulus size in bits, 2048 as generated above.
            assertEquals(2048, info.getKeyLength());
            assertEquals("CN=Test CA,C=CN", info.getIssuer());
            assertEquals("1234ABCD", info.getSerialNumber());
            assertEquals(NOT_BEFORE, info.getNotBefore());
            assertEquals(NOT_AFTER, info.getNotAfter());
            assertEquals(keyPair.getPublic(), info.getPublicKey());
            assertEquals("RSA", info.getKeyAlg());
            assertEquals("SHA256withRSA", info.getSignAlg());
            assertArrayEquals(new String[]{CRL_URL}, info.getCrlAddress());
            // No subjectAlternativeName was added, so looking up its OID must give null rather
            // than throw.
            assertNull(info.getX509CertificateExtension(Extension.subjectAlternativeName.getId()));
        }
    }

    @Test
    public void readsSm2Certificate() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
        // sm2p256v1 has a 256-bit field, hence the expected key length of 256 below.
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair keyPair = kpg.generateKeyPair();

        CertificateInfo info = new CertificateInfo(makeCert(keyPair, "SM3withSM2", false));
        // The key algorithm must be reported as SM2, not as the generic EC.
        assertEquals("SM2", info.getKeyAlg());
        assertEquals("SM3withSM2", info.getSignAlg());
        assertEquals(256, info.getKeyLength());
        // Comparing the curve point Q keeps the check independent of how the key object is
        // encoded.
        assertEquals(((BCECPublicKey) keyPair.getPublic()).getQ(), info.getEcPublicKeyParam().getQ());
    }

    @Test
    public void rejectsBytesThatAreNoCertificate() {
        // Text input and binary input that hold no certificate must both fail with
        // IXSANIXException rather than return a half-filled object.
        assertThrows(IXSANIXException.class, () -> new CertificateInfo("no certificate".getBytes(StandardCharsets.US_ASCII)));
        assertThrows(IXSANIXException.class, () -> new CertificateInfo(new byte[]{0x30, 0x03, 0x02, 0x01, 0x05}));
    }

    @Test
    public void entitiesReadReply() throws Exception {
        // GxCertificate reads the certificate from the b64_cert field of the reply.
        GxCertificate cert = new GxCertificate(Collections.singletonMap("b64_cert",
                Base64.toBase64String(makeCert(rsaKeyPair(), "SHA256withRSA", false))));
        assertEquals("CN=Alice,O=Test\\, Ltd,OU=a\\=b,C=CN", cert.getSubject());
        assertEquals("1234ABCD", cert.getHexSerial());
        assertEquals("RSA", cert.getPublicKeyAlgo());

        // key_id_list is comma-separated, and the resulting list keeps the order of the ids.
        assertEquals(Arrays.asList("k1", "k2", "k3"), new GxKeyList(Collections.singletonMap("key_id_list", "k1,k2,k3")).getKeyList());

        Map<String, String> reply = new HashMap<String, String>();
        // ret_code is read as an integer into getRespCode, and ret_detail becomes the message.
        reply.put("ret_code", "-2");
        reply.put("ret_detail", "bad request");
        GxSVS svs = new GxSVS(reply);
        assertEquals(-2, svs.getRespCode());
        assertEquals("bad request", svs.getRespCodeMessage());
        // A failed reply without b64_cert still carries the error code and leaves the certificate
        // fields null instead of throwing.
        GxCertificate noCert = new GxCertificate(reply);
        assertEquals(-2, noCert.getRespCode());
        assertNull(noCert.getSubject());
    }
}
