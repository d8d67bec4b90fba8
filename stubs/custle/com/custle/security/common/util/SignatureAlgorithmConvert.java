/*
 * 替代品：厂商 com.custle 的公共工具无法获取，此处为可用的简化实现，交由 BouncyCastle 完成。
 */
package com.custle.security.common.util;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignatureAlgorithmConvert {

    /**
     * 算法标识转算法名称：签名算法如 SHA256withRSA、SM3withSM2，密钥算法为 RSA、SM2 或 EC，未知的返回 OID
     *
     * @param algId 算法标识
     * @return 算法名称
     */
    public static String getAlgByIdentify(AlgorithmIdentifier algId) {
        if (GMObjectIdentifiers.sm2p256v1.equals(algId.getParameters())) {
            return "SM2";
        }
        String oid = algId.getAlgorithm().getId();
        String name = KeyFromDER.PROVIDER.getProperty("Alg.Alias.Signature." + oid);
        if (name == null) {
            name = KeyFromDER.PROVIDER.getProperty("Alg.Alias.KeyFactory." + oid);
        }
        return name == null ? oid : name.replace("WITH", "with");
    }
}
