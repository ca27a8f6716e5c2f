/*
 * Base for requests: it holds the method, url and error listener, and when the queue accepts the
 * request it encodes the form parameters from getParams into a URL-encoded body. Subclasses parse
 * the raw response on the dispatcher thread and deliver results on the main thread through the
 * ResponseDelivery.
 */
package com.eldetec.common.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 所有网络请求的基类
 * @param <T> 解析后的响应类型
 */
public abstract class Request<T> {

    /**
     * 请求方式
     */
    public interface Method {
        /**
         * Transport code here checks only for POST; any other value is sent as the connection's
         * default GET.
         */
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    // 加入队列时由 getParams() 编码好的请求体
    private byte[] mBody;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * POST 的表单参数，子类重写
     */
    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        return mBody;
    }

    /**
     * 由 RequestQueue.add 在调用线程上调用：参数此刻就编码成请求体，
     * 之后调用方再改动参数表也不影响这次请求。
     */
    void takeParams() {
        Map<String, String> params = getParams();
        // A null or empty map leaves mBody null, so no body is written for the request.
        if (params == null || params.isEmpty()) {
            return;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A separator goes before every pair but the first; {a=1, b=x y} encodes as
                // "a=1&b=x+y", in the map's iteration order.
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            mBody = encoded.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 在后台线程把原始响应解析成结果
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * 在主线程把结果交给监听者
     */
    protected abstract void deliverResponse(T response);

    /**
     * 在主线程把错误交给错误监听者
     */
    public void deliverError(VolleyError error) {
        // Called on the main thread for both network errors and failed parses.
        mErrorListener.onErrorResponse(error);
    }
}
