/*
 * Runs a command-line demo over one file, taking host, port and path as arguments. The file's
 * bytes are timestamped through TSAClient with SHA-256. That timestamp is verified against the
 * Base64 of the same bytes, and its time is parsed and printed. The same bytes are then read as a
 * certificate. Finally the file is encrypted to .enc and decrypted to .dec with a random key, and
 * the result is compared with the original.
 */
import cn.com.ixsanix.client.cert.CertificateInfo;
import cn.com.ixsanix.client.common.DigestAlgo;
import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.http.LocalClient;
import cn.com.ixsanix.client.http.TSAClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;

/**
 * 示例：对证书文件签发、验证并解析时间戳，读取证书，以 3DES-CBC 加解密该文件
 * 用法：Example.java 主机 端口 证书文件
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String fileName = args[2];
        byte[] data = Files.readAllBytes(Paths.get(fileName));

        TSAClient tsa = new TSAClient(args[0], args[1], "1.0");
        GxTSA stamp = tsa.createTimestamp(data, DigestAlgo.ALGO_SHA256);
        System.out.println("createTimestamp ret_code: " + stamp.getRespCode() + " " + stamp.getRespCodeMessage());
        // Verification gets the original bytes Base64-encoded plus the Base64 timestamp from the
        // create call, so it needs that stamp first.
        GxTSA verified = tsa.verifyTimestamp(Base64.toBase64String(data), stamp.getTimestampBase64());
        System.out.println("verifyTimestamp ret_code: " + verified.getRespCode() + " " + verified.getRespCodeMessage());
        System.out.println("timestamp time: " + tsa.parseTimeStamp(stamp.getTimestampBase64()));

        CertificateInfo cert = new CertificateInfo(data);
        System.out.println("subject: " + cert.getSubject());
        System.out.println("serial number: " + cert.getSerialNumber());
        System.out.println("key algorithm: " + cert.getKeyAlg() + ", signature algorithm: " + cert.getSignAlg());

        // 24 bytes is three-key 3DES length, and the same key has to reach both the encrypt and
        // decrypt calls.
        byte[] sessionKey = new byte[24];
        new SecureRandom().nextBytes(sessionKey);
        LocalClient local = new LocalClient();
        local.encryptFileBy3DESCBC(sessionKey, fileName, fileName + ".enc");
        local.decryptFileBy3DESCBC(sessionKey, fileName + ".enc", fileName + ".dec");
        // True only when the .dec output equals the bytes read at the start.
        boolean same = Arrays.equals(data, Files.readAllBytes(Paths.get(fileName + ".dec")));
        System.out.println("decrypted file matches: " + same);
    }
}
