/*
 * Holds one HTTP reply's status code, body bytes and headers; the array and map are stored as
 * passed, without copying.
 */
package com.eldetec.common.volley;

import java.util.Map;

/**
 * 一次 HTTP 请求的原始响应
 */
public class NetworkResponse {

    // HTTP 状态码
    public final int statusCode;

    // 响应体
    public final byte[] data;

    // 响应头
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
