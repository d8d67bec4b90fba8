/*
 * Runs TSAClient against the local HTTP server that TsaServer starts in the class setup; every
 * test shares the static server and its port. One test requests a SHA-512 timestamp and decodes
 * the returned token with Bouncy Castle to check its hash algorithm. It then checks that TSAClient
 * and LocalClient parse the same time, and that verification passes for the stamped data but fails
 * for other data. Another test expects IXSANIXException for an unknown algorithm and for a closed
 * port. A third posts a form through a BaseClient subclass created with an app name and secret.
 */
import cn.com.ixsanix.client.common.DigestAlgo;
import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.http.BaseClient;
import cn.com.ixsanix.client.http.LocalClient;
import cn.com.ixsanix.client.http.TSAClient;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

public class TSAClientTest {

    private static final byte[] DATA = "origin data".getBytes(StandardCharsets.UTF_8);

    private static HttpServer tsa;
    private static String port;

    @BeforeClass
    public static void startTsa() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the bound
        // address.
        tsa = TsaServer.start(0);
        port = String.valueOf(tsa.getAddress().getPort());
    }

    @AfterClass
    public static void stopTsa() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        tsa.stop(0);
    }

    @Test
    public void createsVerifiesAndParsesTimestamp() throws Exception {
        TSAClient client = new TSAClient("localhost", port, "1.0");
        GxTSA stamp = client.createTimestamp(DATA, DigestAlgo.ALGO_SHA512);
        assertEquals(0, stamp.getRespCode());
        assertEquals(200, stamp.getStatusCode());
        // timestampBase64 holds a whole DER TimeStampResponse, so it is decoded as a response
        // before the token info can be read.
        TimeStampTokenInfo info = new TimeStampResponse(Base64.decode(stamp.getTimestampBase64())).getTimeStampToken().getTimeStampInfo();
        assertEquals(NISTObjectIdentifiers.id_sha512, info.getMessageImprintAlgOID());
        // The client's own parse and the offline LocalClient parse must both match the time the
        // server reported.
        assertEquals(stamp.getTimestamp(), client.parseTimeStamp(stamp.getTimestampBase64()));
        assertEquals(stamp.getTimestamp(), new LocalClient().parseTimeStamp(stamp.getTimestampBase64()));

        // The original data is sent in Base64; the non-zero code for other data below shows the
        // data is checked against the token, not only its signature.
        assertEquals(0, client.verifyTimestamp(Base64.toBase64String(DATA), stamp.getTimestampBase64()).getRespCode());
        GxTSA other = client.verifyTimestamp(Base64.toBase64String("other data".getBytes(StandardCharsets.UTF_8)), stamp.getTimestampBase64());
        assertNotEquals(0, other.getRespCode());
    }

    @Test
    public void failsOnUnsupportedAlgorithmOrUnreachableServer() throws Exception {
        // An algorithm name the client does not accept must raise IXSANIXException.
        assertThrows(IXSANIXException.class, () -> new TSAClient("localhost", port, "1.0").createTimestamp(DATA, "sha3"));
        int closedPort;
        // Binding and then closing a socket on port 0 yields a port that nothing listens on, and
        // the 2000 ms timeouts keep the failure quick.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TSAClient unreachable = new TSAClient("localhost", String.valueOf(closedPort), "1.0", 2000, 2000);
        assertThrows(IXSANIXException.class, () -> unreachable.createTimestamp(DATA, DigestAlgo.ALGO_SHA256));
    }

    @Test
    public void appKeyClientGetsTimestamp() throws Exception {
        // The form is posted without TSAClient, so this test exercises only BaseClient's transport
        // and GxTSA's reading of the reply.
        GxTSA stamp = new AppClient(port).createTimestamp(Base64.toBase64String(DATA));
        assertEquals(0, stamp.getRespCode());
        assertEquals(200, stamp.getStatusCode());
        assertEquals(stamp.getTimestamp(), new LocalClient().parseTimeStamp(stamp.getTimestampBase64()));
    }

    /**
     * 带应用标识和应用密码的客户端
     */
    private static class AppClient extends BaseClient {

        AppClient(String port) {
            super("localhost", port, "1.0", "app", "secret");
        }

        /**
         * Uses SM3 with req_type 0; the server then hashes origin_data itself, whereas req_type 1
         * would treat the data as a ready digest.
         */
        GxTSA createTimestamp(String base64Data) throws Exception {
            Map<String, String> params = new HashMap<String, String>();
            params.put("origin_data", base64Data);
            params.put("alg_digest", DigestAlgo.ALGO_SM3);
            params.put("req_type", "0");
            return new GxTSA(service.post(getServiceUrl("tsa/createTimestamp"), params));
        }
    }
}
