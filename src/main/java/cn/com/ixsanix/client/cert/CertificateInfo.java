/*
 * Parses an X.509 certificate, given as raw DER bytes, PEM bytes or a Base64 string, into fields
 * that the getters then return. Both constructors lead into decode, which strips PEM armor and
 * line breaks, Base64-decodes the text and parses it with Bouncy Castle. In one pass it fills
 * issuer, subject, DN map, algorithms, serial, validity, extensions, a JCA certificate and the
 * public key. Any failure there is rethrown as IXSANIXException, so no half-parsed instance
 * reaches a caller. The convertPublicKey overloads and getPublicKeyInfo work only on their
 * arguments and never touch the fields.
 */
package cn.com.ixsanix.client.cert;

import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.util.StringUtil;

import com.custle.security.common.util.KeyFromDER;
import com.custle.security.common.util.SignatureAlgorithmConvert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class CertificateInfo {

    private String issuer; //证书签发者

    private String subject; //证书主体

    private String commonName; //证书的主用户名称（通常用户证书第一个subjectDN的CN项为用户真实姓名）

    private PublicKey publicKey; //RSA证书公钥对象

    private ECPublicKeyParameters ecPublicKeyParam; //ECC证书公钥对象

    private byte[] signData; //签名值

    private String signAlg;  //签名算法

    private String keyAlg; //密钥算法

    private int keyLength; //密钥长度

    private String serialNumber; //证书序列号

    private Certificate certificate; //证书对象

    private X509Certificate x509Certificate; //JAVA标准库证书对象

    private String base64CertString; //证书原文

    private Extensions extensions; //证书扩展

    private int version; //版本

    private Date notBefore; //生效日期

    private Date notAfter; //过期日期

    /**
     * Maps each RDN key printed in the subject to its unescaped value; a repeated key such as
     * OU=a,OU=b keeps only the last value, b, and the map stays null when the subject string is
     * empty.
     */
    private Map<String, String> subjectDN;

    /**
     * 基于PEM文件格式转换
     *
     * @param cert 证书原文
     * @throws IXSANIXException 抛出异常信息
     */
    public CertificateInfo(byte[] cert) throws IXSANIXException {//构造函数
        // A null result is taken to mean DER input, which is Base64-encoded so both paths reach
        // decode as text; otherwise the PEM bytes go on whole and decode removes the armor lines.
        byte[] pemBody = StringUtil.checkPEM(cert);//如果是PEM格式(即-----开头格式)证书则先转base64
        if (pemBody == null) {//如果是DER证书,则先转base64不转string
            cert = Base64.encode(cert);
        }
        String base64CertString = new String(cert);//base64格式先转成字符串
        decode(base64CertString);//调用解析函数
    }

    /**
     * Expects Base64 or PEM text; unlike the byte constructor it does no DER detection.
     */
    public CertificateInfo(String base64CertString) throws IXSANIXException {
        decode(base64CertString);
    }

    /**
     * 证书字段解析函数
     *
     * @param cert base64格式证书原文
     * @throws IXSANIXException 抛出异常信息
     */
    private void decode(String cert) throws IXSANIXException {
        try {
            // Only these exact armor markers are removed, the spaceless BEGINCERTIFICATE forms
            // included; any other leftover text makes the Base64 decode or the ASN.1 parse fail,
            // and that failure becomes IXSANIXException.
            cert = cert.replaceAll("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----END NEW CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("(\r\n|\r|\n|\n\r)", "");
            cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
            cert = cert.replaceAll("-----END CERTIFICATE-----", "");
            cert = cert.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----END CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----BEGINCERTIFICATE-----", "");
            cert = cert.replaceAll("-----ENDCERTIFICATE-----", "");
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(cert));
            ASN1InputStream ais = new ASN1InputStream(bais);
            // Only the first ASN.1 object is read, so bytes after the certificate are ignored.
            ASN1Sequence seq = ASN1Sequence.getInstance(ais.readObject());
            ais.close();
            certificate = Certificate.getInstance(seq);
            issuer = certificate.getIssuer().toString();
            subject = certificate.getSubject().toString();

            if (subject != null && !"".equals(subject)) {

                subjectDN = new HashMap<String, String>();
                // Splits on commas not preceded by a backslash, so escaped commas stay inside
                // values: "CN=Li\, Wei,O=Org" gives "CN=Li\, Wei" and "O=Org".
                String[] rdns = subject.split("(?<!\\\\),");
                for (int i = 0; i < rdns.length; i++) {
                    // The key is the text before the first '='; the value is everything after it,
                    // so "a=b" inside a value survives, and backslash escapes are then dropped,
                    // turning "Li\, Wei" into "Li, Wei". A segment without '=' throws an index
                    // error, which is wrapped like any other parse failure.
                    String key = rdns[i].split("=")[0];
                    String value = rdns[i].split("=", 2)[1].replaceAll("\\\\(.)", "$1");
                    subjectDN.put(key, value);
                }
                // Stays null when the subject has no CN entry.
                commonName = subjectDN.get("CN");
            }


            // The key algorithm comes from a second parse of the same stripped string, mapping the
            // SubjectPublicKeyInfo algorithm identifier through the same converter used for the
            // signature algorithm below.
            keyAlg = getPublicKeyAlgoFromCert(cert);//手工特殊处理key
            signAlg = SignatureAlgorithmConvert.getAlgByIdentify(certificate.getSignatureAlgorithm());

            signData = certificate.getSignature().getBytes();
            // BigInteger.toByteArray is two's complement, so a serial whose top bit is set gains a
            // leading zero byte: 0x80 becomes "0080", upper-cased.
            serialNumber = Hex.toHexString(certificate.getSerialNumber().getValue().toByteArray()).toUpperCase();
            // Null for a certificate with no extensions block; the extension and CRL lookups below
            // depend on this field.
            extensions = certificate.getTBSCertificate().getExtensions();
            // Bouncy Castle returns the encoded version plus one, so a v3 certificate gives 3.
            version = certificate.getVersionNumber();
            notBefore = certificate.getStartDate().getDate();
            notAfter = certificate.getEndDate().getDate();
            // Stored after stripping, so this is bare Base64 without armor or line breaks.
            base64CertString = cert;
            x509Certificate = new X509CertificateObject(certificate);
            publicKey = KeyFromDER.getPublicKeyFromCert(cert);
            // RSA keys report the modulus bit length, e.g. 2048; EC keys report the curve field
            // size, e.g. 256 for a 256-bit prime curve; any other key type leaves keyLength at 0.
            if (publicKey != null && publicKey.getEncoded() != null) {
                if (publicKey instanceof RSAPublicKey) {
                    keyLength = ((RSAPublicKey) publicKey).getModulus().bitLength();
                } else if (publicKey instanceof ECPublicKey) {
                    keyLength = ((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize();
                }
            }
            // Only a Bouncy Castle EC key gets the lightweight-API parameters; for RSA and other
            // keys the field stays null.
            if (publicKey instanceof BCECPublicKey) {
                ecPublicKeyParam = convertPublicKey((BCECPublicKey) publicKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new IXSANIXException("证书解析出错！", e);
        }
    }

    /**
     * 获取证书扩展域的值
     *
     * @param oid 证书扩展域的OID
     * @return 扩展域的内容
     * @throws IOException
     */
    public String getX509CertificateExtension(String oid) throws IOException {
        // Returns null when the certificate has no extensions or lacks the OID; a malformed OID
        // string makes the identifier constructor throw. The result is the toString rendering of
        // the parsed ASN.1 value, not its encoded bytes.
        String value = null;
        if (extensions != null) {
            ASN1Encodable obj = extensions.getExtensionParsedValue(new ASN1ObjectIdentifier(oid));
            if (obj != null) {
                value = obj.toString();
            }
        }
        return value;
    }

    /**
     * 获取CRL下载地址
     *
     * @return CRL下载地址内容
     * @throws Exception
     */
    public String[] getCrlAddress() throws Exception {
        // Returns null when the CRL distribution points extension is absent; with no extensions at
        // all, the null extensions field makes the lookup fail and that failure comes out as the
        // wrapped Exception.
        String[] crlUrls = null;
        try {
            ASN1Encodable obj = extensions.getExtensionParsedValue(X509Extensions.CRLDistributionPoints);
            if (obj != null) {
                ASN1Sequence as = (ASN1Sequence) obj;
                int size = as.size();
                // One slot per distribution point; a slot stays null when that point has no name
                // or uses a relative name instead of a full name.
                crlUrls = new String[size];
                for (int i = 0; i < size; i++) {
                    ASN1Sequence dpas = ASN1Sequence.getInstance(as.getObjectAt(i));

                    DistributionPoint point = new DistributionPoint(dpas);
                    DistributionPointName distributionPointName = point.getDistributionPoint();

                    if (distributionPointName != null) {
                        if (distributionPointName.getType() == DistributionPointName.FULL_NAME) {
                            GeneralNames distributionPointNames = (GeneralNames) distributionPointName.getName();
                            GeneralName[] dpns = distributionPointNames.getNames();
                            // Only the first general name of each point is taken, as its toString
                            // form, for instance the URI text of a URI entry.
                            crlUrls[i] = dpns[0].getName().toString();
                        }
                    }
                }
            }
            return crlUrls;
        } catch (Exception e) {
            throw new Exception("get Ext Crl Distribution Point error!", e);
        }
    }

    /**
     * @return the issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @return the publicKey (jdk标准库接口)
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * @return the signData
     */
    public byte[] getSignData() {
        return signData;
    }

    /**
     * @return the signAlg
     */
    public String getSignAlg() {
        return signAlg;
    }

    /**
     * @return the keyAlg
     */
    public String getKeyAlg() {
        return keyAlg;
    }

    /**
     * @return the keyLength
     */
    public int getKeyLength() {
        return keyLength;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * @return the base64CertString
     */
    public String getBase64CertString() {
        return base64CertString;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * @return the x509Certificate
     */
    public X509Certificate getX509Certificate() {
        return x509Certificate;
    }

    public Map<String, String> getSubjectDN() {
        return subjectDN;
    }


    public String getCommonName() {
        return commonName;
    }

    /**
     * @return the extensions
     */
    public Extensions getExtensions() {
        return extensions;
    }

    public ECPublicKeyParameters getEcPublicKeyParam() {
        return ecPublicKeyParam;
    }

    /**
     * 功能描述：根据证书原文字串获取公钥算法
     *
     * @return 公钥算法标识符
     */
    private String getPublicKeyAlgoFromCert(String cert) throws NoSuchAlgorithmException, IOException {
        // Repeats decode's armor stripping so the method also works on unstripped input; when
        // decode calls it, the string is already stripped and the replacements change nothing.
        ASN1InputStream is = null;
        try {
            cert = cert.replaceAll("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----END NEW CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("(\r\n|\r|\n|\n\r)", "");
            cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
            cert = cert.replaceAll("-----END CERTIFICATE-----", "");
            cert = cert.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----END CERTIFICATE REQUEST-----", "");
            cert = cert.replaceAll("-----BEGINCERTIFICATE-----", "");
            cert = cert.replaceAll("-----ENDCERTIFICATE-----", "");
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(cert));
            is = new ASN1InputStream(bais);
            ASN1Sequence seq = ASN1Sequence.getInstance(is.readObject());
            Certificate certificate = Certificate.getInstance(seq);
            SubjectPublicKeyInfo subjectPublicKeyInfo = certificate.getSubjectPublicKeyInfo();

            return SignatureAlgorithmConvert.getAlgByIdentify(subjectPublicKeyInfo.getAlgorithm());
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Expects DER-encoded SubjectPublicKeyInfo bytes; a new Bouncy Castle provider is passed
     * straight to the KeyFactory, so no registered provider is needed, and the result is cast to
     * the Bouncy Castle EC key type.
     */
    public BCECPublicKey convertPublicKey(byte[] derBytes)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {

        X509EncodedKeySpec eks = new X509EncodedKeySpec(derBytes);
        KeyFactory kf = KeyFactory.getInstance("EC", new BouncyCastleProvider());

        return (BCECPublicKey) kf.generatePublic(eks);

    }

    /**
     * Takes raw DER certificate bytes, not Base64; if the first object is not a sequence, the cast
     * throws ClassCastException.
     */
    public SubjectPublicKeyInfo getPublicKeyInfo(byte[] certBytes) throws IOException {
        InputStream inStream = new ByteArrayInputStream(certBytes);
        ASN1InputStream aIn = new ASN1InputStream(inStream);
        ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
        Certificate cert = Certificate.getInstance(seq);
        SubjectPublicKeyInfo publicKeyInfo = cert.getSubjectPublicKeyInfo();
        return publicKeyInfo;
    }


    /**
     * Copies curve, generator G, order N and cofactor H into lightweight domain parameters and
     * pairs them with the public point Q, the form used by Bouncy Castle's low-level engines.
     */
    public ECPublicKeyParameters convertPublicKey(BCECPublicKey ecPubKey) {
        ECParameterSpec parameterSpec = ecPubKey.getParameters();

        ECDomainParameters domainParameters = new ECDomainParameters(parameterSpec.getCurve(), parameterSpec.getG(),
                parameterSpec.getN(), parameterSpec.getH());

        return new ECPublicKeyParameters(ecPubKey.getQ(), domainParameters);
    }

    public BCECPublicKey convertPublicKey(SubjectPublicKeyInfo subPubInfo)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        // Re-encodes the key info as DER and hands it to the byte-array overload.
        return convertPublicKey(subPubInfo.toASN1Primitive().getEncoded("DER"));
    }
}
