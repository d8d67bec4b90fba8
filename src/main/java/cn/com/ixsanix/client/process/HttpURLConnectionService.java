/*
 * Posts form-encoded requests through HttpURLConnection and adds the stored app_key and app_pwd to
 * every request. The reply goes through the same JSON-to-map conversion as HttpClientService.
 * Timeouts stay 0 until the setters are called, which HttpURLConnection treats as waiting without
 * limit.
 */
package cn.com.ixsanix.client.process;

import cn.com.ixsanix.client.interfaces.IHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.bouncycastle.util.io.Streams;

/**
 * 基于 HttpURLConnection 的 HTTP 请求服务，每次请求附带应用标识和应用密码
 */
public class HttpURLConnectionService implements IHttpService {

    // 应用标识
    private String appKey;
    // 应用密码
    private String appPwd;
    // 连接超时（毫秒）
    private int connectionTimeOut;
    // 读取超时（毫秒）
    private int socketTimeout;

    public HttpURLConnectionService(String appKey, String appPwd) {
        this.appKey = appKey;
        this.appPwd = appPwd;
    }

    public Map<String, String> post(String url, Map<String, String> params) throws IOException {
        // Copies the caller's map so adding credentials leaves it unchanged; any caller entry
        // named app_key or app_pwd is replaced.
        Map<String, String> form = new HashMap<String, String>(params);
        form.put("app_key", appKey);
        form.put("app_pwd", appPwd);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectionTimeOut);
            conn.setReadTimeout(socketTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // Reuses HttpClientService.toForm with URLEncodedUtils, so fields are encoded as UTF-8
            // the same way as in the other service.
            out.write(URLEncodedUtils.format(HttpClientService.toForm(form), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
            out.close();

            int statusCode = conn.getResponseCode();
            // Codes 400 and above are read from the error stream because getInputStream throws for
            // them; that body still goes to readReply and must be a JSON object.
            InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = Streams.readAll(in);
            in.close();
            return HttpClientService.readReply(statusCode, new String(body, StandardCharsets.UTF_8));
        } finally {
            // Runs even when writing, reading or parsing throws, so the connection is always
            // released.
            conn.disconnect();
        }
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
