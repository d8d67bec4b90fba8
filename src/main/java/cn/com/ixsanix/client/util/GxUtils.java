/*
 * Holds two static checks. isEmpty treats null and whitespace-only strings alike.
 * isDigestAlgoValid accepts a name whose lowercase form is one of the six DigestAlgo constants.
 */
package cn.com.ixsanix.client.util;

import cn.com.ixsanix.client.common.DigestAlgo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GxUtils {

    private static final List<String> DIGEST_ALGOS = Arrays.asList(DigestAlgo.ALGO_MD5, DigestAlgo.ALGO_SHA1,
            DigestAlgo.ALGO_SHA256, DigestAlgo.ALGO_SHA384, DigestAlgo.ALGO_SHA512, DigestAlgo.ALGO_SM3);

    /**
     * 字符串是否为 null 或空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 是否为支持的摘要算法（DigestAlgo 中的算法标识，不区分大小写）
     */
    public static boolean isDigestAlgoValid(String algo) {
        // Locale.ROOT keeps lowercasing the same under any default locale.
        return algo != null && DIGEST_ALGOS.contains(algo.toLowerCase(Locale.ROOT));
    }
}
