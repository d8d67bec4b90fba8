/*
 * Does work locally, without a server call: it reads the generation time from a Base64 timestamp
 * response, and it encrypts or decrypts files through DecryptUtil with a session key from the
 * caller. The file methods catch errors and report them in a result map wrapped as GxSVS.
 */
package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.entity.GxSVS;
import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.util.DecryptUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.encoders.Base64;

public class LocalClient {
    /**
     * 解析时间戳
     *
     * @param timeStamp 待解析的时间戳
     * @return 签发时间
     * @throws TSPException 异常
     * @throws IOException  异常
     */
    public Date parseTimeStamp(String timeStamp) throws TSPException, IOException {
        // Expects a Base64 encoded full timestamp response, not a bare token; decoding and parsing
        // errors propagate to the caller unwrapped.
        TimeStampResponse timestamp = new TimeStampResponse(Base64.decode(timeStamp));
        TimeStampToken token = timestamp.getTimeStampToken();
        TimeStampTokenInfo tokenInfo = token.getTimeStampInfo();
        return tokenInfo.getGenTime();
    }

    public GxSVS decryptFileBy3DESCBC(byte[] sessionKey, String inFileName, String outFileName) throws IXSANIXException {
        Map<String, String> result = new HashMap<String, String>();
        // Any exception from DecryptUtil sets ret_code to "-1" and puts its message in ret_detail.
        // Success sets "0", which getRespCode reads back as 0.
        try {
            DecryptUtil.decrypt(inFileName, outFileName, sessionKey);
            result.put("ret_code", "0");

        } catch (Exception e) {
            e.printStackTrace();
            result.put("ret_code", "-1");
            result.put("ret_detail", e.getMessage());
        }
        return new GxSVS(result);
    }

    /**
     * Mirrors the decrypting method with the same result codes, but calls the encrypting side of
     * DecryptUtil.
     */
    public GxSVS encryptFileBy3DESCBC(byte[] sessionKey, String inFileName, String outFileName) throws IXSANIXException {
        Map<String, String> result = new HashMap<String, String>();
        try {
            DecryptUtil.encrypt(inFileName, outFileName, sessionKey);
            result.put("ret_code", "0");

        } catch (Exception e) {
            e.printStackTrace();
            result.put("ret_code", "-1");
            result.put("ret_detail", e.getMessage());
        }
        return new GxSVS(result);
    }
}
