/*
 * Keeps one Base64 result string from a response map, plus an optional session key, and can decode
 * that string to bytes with the BouncyCastle decoder.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

import org.bouncycastle.util.encoders.Base64;

public class GxPCS extends GxBase {

    /**
     * 原文，或者密文，或者随机数，或者原文摘要
     */
    private String retBase64String;
    private String sessionkey;

    public GxPCS(Map<String, String> result) {
        super(result);

        // 原文
        String str = result.get("origin_data");
        // The four keys are checked in order, and each one that is present overwrites the last, so
        // origin_data_hash wins over the other three keys.
        if (str != null) retBase64String = str;
        // 密文
        str = result.get("cipher_data");
        if (str != null) retBase64String = str;
        // 随机数
        str = result.get("random_data");
        if (str != null) retBase64String = str;
        // 原文摘要
        str = result.get("origin_data_hash");
        if (str != null) retBase64String = str;
        // 会话密钥
        this.sessionkey = result.get("sessionkey");
    }

    public String getRetBase64String() {
        return retBase64String;
    }

    /**
     * Returns null when none of the four keys was present, rather than decoding.
     */
    public byte[] getEncoded() {
        return retBase64String == null ? null : Base64.decode(retBase64String);
    }

    public String getSessionkey() {
        return sessionkey;
    }
}
