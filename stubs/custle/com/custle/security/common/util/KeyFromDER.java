/*
 * 替代品：厂商 com.custle 的公共工具无法获取，此处为可用的简化实现，交由 BouncyCastle 完成。
 */
package com.custle.security.common.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class KeyFromDER {

    static final Provider PROVIDER = new BouncyCastleProvider();

    /**
     * 取证书公钥（RSA、EC、SM2）
     *
     * @param base64Cert Base64 编码的证书
     * @return 公钥
     */
    public static PublicKey getPublicKeyFromCert(String base64Cert) throws GeneralSecurityException, IOException {
        SubjectPublicKeyInfo info = Certificate.getInstance(Base64.decode(base64Cert)).getSubjectPublicKeyInfo();
        return KeyFactory.getInstance(info.getAlgorithm().getAlgorithm().getId(), PROVIDER)
                .generatePublic(new X509EncodedKeySpec(info.getEncoded()));
    }
}
