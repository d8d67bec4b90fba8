/*
 * Client for a remote timestamp service built on BaseClient, which supplies version, service and
 * URL building. Each createTimestamp overload leads into the String form, which checks its input,
 * posts a parameter map to the create action and wraps the reply in GxTSA. The verifyTimestamp
 * overloads lead into the four-argument form in the same way. parseTimeStamp works offline and
 * reads the generation time from a returned timestamp.
 */
package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.interfaces.ITSAClient;
import cn.com.ixsanix.client.util.GxUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.encoders.Base64;

public class TSAClient extends BaseClient implements ITSAClient {
    // TSA 接口
    private static final String TSA_CREATE_ACTION = "tsa/createTimestamp";
    private static final String TSA_VERIFY_ACTION = "tsa/verifyTimestamp";

    /**
     * 构造函数
     *
     * @param host    tsa服务器ip或者域名
     * @param port    端口
     * @param version 版本号
     */
    public TSAClient(String host, String port, String version) {
        super(host, port, version);
    }

    public TSAClient(String host, String port, String version, int connectTimeout, int readTimeout) {
        super(host, port, version, connectTimeout, readTimeout);
    }

    /**
     * 发放时间戳
     *
     * @param data    待签名数据
     * @param algo    摘要算法
     * @param reqType 请求类型
     * @return 时间戳结果
     */
    public GxTSA createTimestamp(byte[] data, String algo, String reqType) throws IXSANIXException {

        if (data == null) {
            throw new IXSANIXException("待签名数据不能为空!");
        }

        // Raw bytes are Base64 encoded here because the String overload sends origin_data as
        // Base64 text.
        String base64Data = Base64.toBase64String(data);
        return this.createTimestamp(base64Data, algo, reqType);
    }

    /**
     * 发放时间戳
     *
     * @param data 待签名数据
     * @param algo 摘要算法
     * @return 时间戳结果
     */
    public GxTSA createTimestamp(byte[] data, String algo) throws IXSANIXException {
        // Request type "0" is the default that both shorter create overloads pass.
        return this.createTimestamp(data, algo, "0");
    }

    /**
     * 发放时间戳
     *
     * @param data Base64编码的待签名数据
     * @return 时间戳结果
     */
    public GxTSA createTimestamp(String data) throws IXSANIXException {
        // The empty algorithm skips the supported-algorithm check and is sent as "" in alg_digest.
        return this.createTimestamp(data, "", "0");
    }

    /**
     * 发放时间戳
     *
     * @param data    Base64编码的待签名数据
     * @param algo    摘要算法
     * @param reqType 请求类型，为空时取 "0"
     * @return 时间戳结果
     */
    public GxTSA createTimestamp(String data, String algo, String reqType) throws IXSANIXException {
        // Data must be non-empty and algo non-null, or control falls through to the parameter
        // error below; an empty algo skips the supported-algorithm check.
        if (!GxUtils.isEmpty(data) && algo != null) {
            if (!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) {
                throw new IXSANIXException("不支持的摘要算法!");
            }
            // A blank reqType such as "  " becomes "0"; any other value is sent unchanged.
            if (reqType.trim().equals("")) {
                reqType = "0";
            }

            // Only failures inside this block, from building the URL, posting or building GxTSA,
            // are wrapped as a signing failure. The unsupported-algorithm exception above is
            // thrown before this block and reaches the caller as it is.
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("version", version);
                params.put("origin_data", data);
                params.put("alg_digest", algo);
                params.put("req_type", reqType);
                String url = getServiceUrl(TSA_CREATE_ACTION);
                return new GxTSA(service.post(url, params));
            } catch (Exception e) {
                throw new IXSANIXException("签发时间戳失败!", e);
            }
        }
        throw new IXSANIXException("参数错误!");
    }

    /**
     * 验证时间戳
     *
     * @param originData 原文
     * @param timestamp  时间戳
     * @param algo       摘要算法
     * @param base64Cert Base64编码的证书
     * @return 验证结果
     */
    public GxTSA verifyTimestamp(String originData, String timestamp, String algo, String base64Cert) throws IXSANIXException {

        // Only timestamp and algo must be non-null. originData and base64Cert are sent as given,
        // and the shorter overloads set them to "".
        if (timestamp != null && algo != null) {
            if (!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) {
                throw new IXSANIXException("不支持的摘要算法!");
            }
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("version", version);
                params.put("origin_data", originData);
                params.put("timestamp", timestamp);
                params.put("alg_digest", algo);
                params.put("b64_cert", base64Cert);

                String url = getServiceUrl(TSA_VERIFY_ACTION);
                return new GxTSA(service.post(url, params));
            } catch (Exception e) {
                throw new IXSANIXException("验证时间戳失败!", e);
            }
        }
        throw new IXSANIXException("参数错误!");
    }

    /**
     * 验证时间戳
     *
     * @param timestamp 时间戳
     * @return 验证结果
     */
    public GxTSA verifyTimestamp(String timestamp) throws IXSANIXException {
        return this.verifyTimestamp("", timestamp, "", "");
    }

    /**
     * 验证时间戳
     *
     * @param originData 原文
     * @param timestamp  时间戳
     * @return 验证结果
     */
    public GxTSA verifyTimestamp(String originData, String timestamp) throws IXSANIXException {
        return this.verifyTimestamp(originData, timestamp, "", "");
    }

    /**
     * 解析时间戳
     *
     * @param timeStamp 待解析的时间戳
     * @return 签发时间
     */
    public Date parseTimeStamp(String timeStamp) throws IXSANIXException {
        // Unlike LocalClient.parseTimeStamp, any failure here, including bad Base64 or a response
        // without a token, is wrapped in IXSANIXException.
        try {
            TimeStampResponse timestamp = new TimeStampResponse(Base64.decode(timeStamp));
            TimeStampToken token = timestamp.getTimeStampToken();
            TimeStampTokenInfo tokenInfo = token.getTimeStampInfo();

            return tokenInfo.getGenTime();
        } catch (Exception ex) {
            throw new IXSANIXException("解析时间戳失败！", ex);
        }
    }
}
