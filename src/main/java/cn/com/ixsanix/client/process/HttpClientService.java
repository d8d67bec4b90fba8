/*
 * Sends form-encoded POST requests with Apache HttpClient and turns the JSON object reply into a
 * flat string map. post builds the form with toForm, applies the two timeouts set beforehand
 * through the setters, and hands status and body to readReply. Both helpers are package-level
 * statics that HttpURLConnectionService also calls. Timeouts stay 0 until set, which HttpClient
 * treats as no limit.
 */
package cn.com.ixsanix.client.process;

import cn.com.ixsanix.client.interfaces.IHttpService;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 基于 Apache HttpClient 的 HTTP 请求服务
 */
public class HttpClientService implements IHttpService {

    // 连接超时（毫秒）
    private int connectionTimeOut;
    // 读取超时（毫秒）
    private int socketTimeout;

    public Map<String, String> post(String url, Map<String, String> params) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setConfig(RequestConfig.custom().setConnectTimeout(connectionTimeOut).setSocketTimeout(socketTimeout).build());
        post.setEntity(new UrlEncodedFormEntity(toForm(params), Consts.UTF_8));
        // A new client is built and closed on each call, so no connection is reused between posts;
        // the response is closed once the body is read.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // EntityUtils uses the charset from the response's Content-Type when present and falls
            // back to UTF-8.
            return readReply(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), Consts.UTF_8));
        }
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * 参数转为表单字段
     */
    static List<NameValuePair> toForm(Map<String, String> params) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // Field order follows the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        return form;
    }

    /**
     * 服务器返回的 JSON 对象转为结果，各值取字符串，HTTP 状态码放在 statusCode 中
     */
    static Map<String, String> readReply(int statusCode, String body) {
        Map<String, String> result = new HashMap<String, String>();
        // The body must be a JSON object; an array, a bare value or non-JSON text makes this
        // throw. Primitives keep their text, e.g. 0 becomes "0", while nested objects, arrays and
        // JSON null are stored as JSON text.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // Written after the JSON fields, so a field named statusCode in the reply is overwritten
        // by the HTTP status, e.g. "200".
        result.put("statusCode", String.valueOf(statusCode));
        return result;
    }
}
