/*
 * Base for service clients: it keeps the server host, port and version, holds the HTTP transport
 * picked by the constructor, and builds request URLs from the action paths defined here. The plain
 * and timeout constructors use HttpClientService, while the credential constructor uses
 * HttpURLConnectionService with the app key and password. The scheme is read from the SSL flag
 * each time a URL is built, so setSSL affects only URLs built after it is called.
 */
package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.interfaces.IHttpService;
import cn.com.ixsanix.client.process.HttpClientService;
import cn.com.ixsanix.client.process.HttpURLConnectionService;

public abstract class BaseClient {

    // SVS 接口
    protected static final String SVS_LIST_KEYID_ACTION = "svs/certList";
    /**
     * Each action is a path relative to host and port, appended after a slash by getServiceUrl.
     */
    protected static final String SVS_GET_CERT_ACTION = "svs/getCert";
    protected static final String SVS_SIGN_PKCS1_ACTION = "svs/signPkcs1";
    protected static final String SVS_SIGN_PKCS7_ACTION = "svs/signPkcs7";
    protected static final String SVS_SIGN_XML_ACTION = "svs/signXml";
    protected static final String SVS_VERIFY_CERT_ACTION = "svs/verifyCert";
    protected static final String SVS_VERIFY_PKCS1_ACTION = "svs/verifyPkcs1";
    protected static final String SVS_VERIFY_PKCS7_ACTION = "svs/verifyPkcs7";
    protected static final String SVS_VERIFY_XML_ACTION = "svs/verifyXml";
    protected static final String SVS_ENVELOPE_SEAL_ACTION = "svs/envelopeSeal";
    protected static final String SVS_ENVELOPE_OPEN_ACTION = "svs/envelopeOpen";
    protected static final String SVS_ENCRYPT_PUBKEY_ACTION = "svs/encPubkey";
    protected static final String SVS_ENCRYPT_PRIKEY_ACTION = "svs/encPrikey";
    protected static final String SVS_DECRYPT_PUBKEY_ACTION = "svs/decPubkey";
    protected static final String SVS_DECRYPT_PRIKEY_ACTION = "svs/decPrikey";
    protected static final String SVS_ENCRYPT_SYMM_ACTION = "svs/symmEncStr";
    protected static final String SVS_DECRYPT_SYMM_ACTION = "svs/symmDecStr";
    protected static final String SVS_GEN_DIGEST_ACTION = "svs/digest";
    protected static final String SVS_GEN_RANDOM_ACTION = "svs/genrandom";

    /**
     * Selects https instead of http in getServiceUrl; it starts as plain http.
     */
    private boolean isSSL = false;

    // 接口版本号
    protected String version;
    // IP地址
    protected String host;
    // 端口号
    protected String port;
    // 文件块大小
    protected final int FILE_BLOCK_SIZE = 8192;

    /**
     * The transport is fixed by the constructor; only the credential constructor hands appKey and
     * appPwd to it.
     */
    protected IHttpService service;

    /**
     * 构造函数
     *
     * @param host    服务器ip或者域名
     * @param port    端口
     * @param version 版本号
     */
    public BaseClient(String host, String port, String version) {

        this.host = host;
        this.port = port;
        this.version = version;
        this.service = new HttpClientService();
    }

    public BaseClient(String host, String port, String version, int connectTimeout, int readTimeout) {

        this.host = host;
        this.port = port;
        this.version = version;
        this.service = new HttpClientService();
        // The timeouts are passed on to the HttpClientService, while the other constructors leave
        // its defaults in place.
        this.service.setConnectionTimeOut(connectTimeout);
        this.service.setSocketTimeout(readTimeout);
    }

    /**
     * 构造函数
     *
     * @param host    服务器ip或者域名
     * @param port    端口
     * @param version 版本号
     * @param appKey  应用标识
     * @param appPwd  应用密码
     */
    public BaseClient(String host, String port, String version, String appKey, String appPwd) {

        this.host = host;
        this.port = port;
        this.version = version;
        // The credentials are handed to the connection service and are not kept in fields of this
        // client.
        this.service = new HttpURLConnectionService(appKey, appPwd);
    }

    public void setSSL(boolean b) {
        isSSL = b;
    }

    /**
     * 生成请求服务器的URL路径
     *
     * @param action 接口路径
     * @return 完整URL
     */
    protected String getServiceUrl(String action) {
        // The URL is the scheme, then host, colon, port, slash and action, with no encoding and no
        // trimming, so an action that begins with a slash yields a double slash, and version never
        // appears in it.
        StringBuffer sb = new StringBuffer((isSSL ? "https" : "http") + "://");
        sb.append(this.host).append(":").append(this.port).append("/")
                .append(action);

        return sb.toString();
    }
}
