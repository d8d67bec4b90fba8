/*
 * Holds symmetric cipher names in the JCA spelling, such as DESede for triple DES.
 */
package cn.com.ixsanix.client.common;

/**
 * 对称加密算法标识符
 *
 */
public class SymmAlgo {

    public static final String ALGO_3DES = "DESede"; //算法标识
    public static final String ALGO_AES = "AES"; //算法标识
    public static final String ALGO_SM4 = "SM4"; //算法标识
}
