/*
 * Encrypts or decrypts one file into another with 3DES in CBC mode. encrypt and decrypt differ
 * only in the cipher mode they pass to crypt. Decryption needs the same key bytes that were used
 * to encrypt.
 */
package cn.com.ixsanix.client.util;

import cn.com.ixsanix.client.common.SymmAlgo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件的 3DES-CBC 加解密，PKCS5 填充，IV 为 8 个零字节
 */
public class DecryptUtil {

    // 文件块大小
    private static final int FILE_BLOCK_SIZE = 8192;

    public static void encrypt(String inFileName, String outFileName, byte[] sessionKey) throws Exception {
        crypt(Cipher.ENCRYPT_MODE, inFileName, outFileName, sessionKey);
    }

    public static void decrypt(String inFileName, String outFileName, byte[] sessionKey) throws Exception {
        crypt(Cipher.DECRYPT_MODE, inFileName, outFileName, sessionKey);
    }

    private static void crypt(int mode, String inFileName, String outFileName, byte[] sessionKey) throws Exception {
        Cipher cipher = Cipher.getInstance(SymmAlgo.ALGO_3DES + "/CBC/PKCS5Padding");
        // A key DESede can't use makes init throw before either file is opened, so no output file
        // is created then.
        cipher.init(mode, new SecretKeySpec(sessionKey, SymmAlgo.ALGO_3DES), new IvParameterSpec(new byte[8]));
        try (InputStream in = new FileInputStream(inFileName);
             OutputStream out = new FileOutputStream(outFileName)) {
            byte[] block = new byte[FILE_BLOCK_SIZE];
            // Streams 8192-byte blocks so large files need not fit in memory; update may return
            // fewer bytes than given while CBC holds a partial block.
            for (int len; (len = in.read(block)) != -1; ) {
                out.write(cipher.update(block, 0, len));
            }
            // On encrypt this adds padding, e.g. a 10-byte file becomes 16 bytes. On decrypt it
            // strips the padding and throws if the padding does not check out.
            out.write(cipher.doFinal());
        }
    }
}
