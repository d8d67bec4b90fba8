/*
 * 替代品：代替厂商的时间戳服务器（TSA），以 BouncyCastle 真实签发和验证时间戳，供测试和示例使用。
 */

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;

public class TsaServer {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final X509Certificate cert;
    private final TimeStampResponseGenerator responseGenerator;
    private final DigestCalculatorProvider digests;
    private BigInteger serial = BigInteger.ZERO;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        System.out.println("TSA stand-in listening on port " + args[0]);
    }

    /**
     * 在给定端口（0 为任一空闲端口）启动服务
     */
    public static HttpServer start(int port) throws Exception {
        TsaServer tsa = new TsaServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/tsa/createTimestamp", exchange -> tsa.answer(exchange, true));
        server.createContext("/tsa/verifyTimestamp", exchange -> tsa.answer(exchange, false));
        server.start();
        return server;
    }

    private TsaServer() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair keyPair = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=TSA Stand-in");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 3600000L), new Date(now + 3650L * 86400000L), name, keyPair.getPublic());
        builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        digests = new JcaDigestCalculatorProviderBuilder().setProvider(BC).build();
        TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keyPair.getPrivate(), cert),
                digests.get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4.1"));
        responseGenerator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);
    }

    private void answer(HttpExchange exchange, boolean create) throws IOException {
        Map<String, String> reply = new HashMap<String, String>();
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            TimeStampToken token = create ? create(form, reply) : verify(form);
            reply.put("ret_code", "0");
            reply.put("datetime", String.valueOf(token.getTimeStampInfo().getGenTime().getTime()));
            reply.put("b64_cert", Base64.toBase64String(cert.getEncoded()));
        } catch (Exception e) {
            reply.put("ret_code", "-1");
            reply.put("ret_detail", String.valueOf(e.getMessage()));
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private TimeStampToken create(Map<String, String> form, Map<String, String> reply) throws Exception {
        String name = form.getOrDefault("alg_digest", "").trim();
        name = name.isEmpty() ? "SHA-256" : name.toUpperCase(Locale.ROOT).replaceFirst("^SHA", "SHA-");
        AlgorithmIdentifier algId = new DefaultDigestAlgorithmIdentifierFinder().find(name);
        if (algId == null) {
            throw new IllegalArgumentException("unknown digest algorithm " + name);
        }
        byte[] data = Base64.decode(form.get("origin_data"));
        byte[] digest = "1".equals(form.get("req_type")) ? data : digest(algId, data);
        TimeStampResponse response;
        synchronized (this) {
            serial = serial.add(BigInteger.ONE);
            response = responseGenerator.generate(new TimeStampRequestGenerator().generate(algId.getAlgorithm(), digest), serial, new Date());
        }
        if (response.getTimeStampToken() == null) {
            throw new IllegalArgumentException(response.getStatusString());
        }
        reply.put("timestamp", Base64.toBase64String(response.getEncoded()));
        return response.getTimeStampToken();
    }

    private TimeStampToken verify(Map<String, String> form) throws Exception {
        TimeStampToken token = new TimeStampResponse(Base64.decode(form.get("timestamp"))).getTimeStampToken();
        String b64Cert = form.get("b64_cert");
        X509Certificate signer = b64Cert == null || b64Cert.isEmpty() ? cert
                : new JcaX509CertificateConverter().getCertificate(new X509CertificateHolder(Base64.decode(b64Cert)));
        token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(signer));
        String originData = form.get("origin_data");
        if (originData != null && !originData.isEmpty()) {
            AlgorithmIdentifier algId = token.getTimeStampInfo().getHashAlgorithm();
            if (!Arrays.equals(digest(algId, Base64.decode(originData)), token.getTimeStampInfo().getMessageImprintDigest())) {
                throw new IllegalArgumentException("origin data does not match the timestamp");
            }
        }
        return token;
    }

    private byte[] digest(AlgorithmIdentifier algId, byte[] data) throws Exception {
        DigestCalculator calculator = digests.get(algId);
        calculator.getOutputStream().write(data);
        return calculator.getDigest();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (NameValuePair pair : URLEncodedUtils.parse(new String(Streams.readAll(in), StandardCharsets.UTF_8), StandardCharsets.UTF_8)) {
            form.put(pair.getName(), pair.getValue());
        }
        return form;
    }
}
