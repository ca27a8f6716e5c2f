package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.AuthFailureError;
import com.eldetec.common.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Sends one request over a concrete HTTP client; IOException and AuthFailureError reach the caller
 * unchanged.
 */
public interface HttpStack {
    /**
     * 发起 HTTP请求，拿到response
     * @param request  被发起的请求 
     * @param additionalHeaders 额外的http请求头
     * @return 响应返回对象.
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
