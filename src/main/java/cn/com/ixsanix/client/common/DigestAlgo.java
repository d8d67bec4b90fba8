/*
 * Holds lowercase string identifiers for six digest algorithms, SM3 among them, as public static
 * constants.
 */
package cn.com.ixsanix.client.common;

public class DigestAlgo {

    public static final String ALGO_MD5 = "md5"; //算法标识

    public static final String ALGO_SHA1 = "sha1"; //算法标识

    public static final String ALGO_SHA256 = "sha256"; //算法标识

    public static final String ALGO_SHA384 = "sha384"; //算法标识

    public static final String ALGO_SHA512 = "sha512"; //算法标识

    public static final String ALGO_SM3 = "sm3"; //算法标识
}
