/*
 * Holds labels that join a cipher and a mode with an underscore, such as AES_CBC; unlike the
 * SymmAlgo names, they are not JCA transformation strings like AES/CBC/PKCS5Padding.
 */
package cn.com.ixsanix.client.common;

/**
 * 对称加密算法工作模式标识符
 *
 */
public class SymmAlgoMode {


    public static final String ALGO_3DES_ECB = "3DES_ECB"; //算法工作模式标识
    public static final String ALGO_3DES_CBC = "3DES_CBC"; //算法工作模式标识
    public static final String ALGO_AES_ECB = "AES_ECB"; //算法工作模式
    public static final String ALGO_AES_CBC = "AES_CBC"; //算法工作模式标识
    public static final String ALGO_SM4_ECB = "SM4_ECB"; //算法工作模式标识
    public static final String ALGO_SM4_CBC = "SM4_CBC";//算法工作模式标识
}
