/*
 * Round-trips a file through LocalClient's 3DES-CBC file encryption and decryption, and checks
 * that a missing input file is reported through the result code rather than an exception. Both
 * tests share one random session key per run.
 */
package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.entity.GxSVS;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LocalClientTest {

    /**
     * 24 bytes is the length of a three-key 3DES key.
     */
    private static final byte[] SESSION_KEY = new SecureRandom().generateSeed(24);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptsAndDecryptsFile() throws Exception {
        // 24676 bytes is not a multiple of 8192 or of the 8-byte DES block, so partial chunks and
        // padding are exercised; seed 1 makes the data repeatable.
        byte[] data = new byte[3 * 8192 + 100];
        new Random(1).nextBytes(data);
        File plain = folder.newFile("plain");
        Files.write(plain.toPath(), data);
        String encrypted = new File(folder.getRoot(), "encrypted").getPath();
        String decrypted = new File(folder.getRoot(), "decrypted").getPath();

        LocalClient client = new LocalClient();
        assertEquals(0, client.encryptFileBy3DESCBC(SESSION_KEY, plain.getPath(), encrypted).getRespCode());
        // The ciphertext must differ from the plain input.
        assertFalse(Arrays.equals(data, Files.readAllBytes(new File(encrypted).toPath())));
        assertEquals(0, client.decryptFileBy3DESCBC(SESSION_KEY, encrypted, decrypted).getRespCode());
        assertArrayEquals(data, Files.readAllBytes(new File(decrypted).toPath()));
    }

    @Test
    public void missingInputFileGivesError() throws Exception {
        GxSVS result = new LocalClient().encryptFileBy3DESCBC(SESSION_KEY, new File(folder.getRoot(), "missing").getPath(),
                new File(folder.getRoot(), "out").getPath());
        // A missing file gives code -1 with a non-empty message.
        assertEquals(-1, result.getRespCode());
        assertFalse(result.getRespCodeMessage().isEmpty());
    }
}
