package cn.com.ixsanix.client.util;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /**
     * 检查证书是否为文本格式（PEM 或 Base64）
     *
     * @param cert 证书原文
     * @return 文本格式时返回 Base64 正文，二进制 DER 格式时返回 null
     */
    public static byte[] checkPEM(byte[] cert) {
        String body = new String(cert, StandardCharsets.ISO_8859_1).replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
        return body.matches("[A-Za-z0-9+/]+=*") ? body.getBytes(StandardCharsets.US_ASCII) : null;
    }
}
