package cn.com.ixsanix.client.interfaces;

import java.util.Map;

/**
 * HTTP 请求服务
 */
public interface IHttpService {

    /**
     * 以表单方式发送 POST 请求
     *
     * @param url    请求地址
     * @param params 表单参数
     * @return 服务器返回的结果，HTTP 状态码在 statusCode 中
     * @throws Exception 异常
     */
    Map<String, String> post(String url, Map<String, String> params) throws Exception;

    void setConnectionTimeOut(int connectionTimeOut);

    void setSocketTimeout(int socketTimeout);
}
