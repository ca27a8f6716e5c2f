/*
 * Base for requests whose body is a JSON string, sent as UTF-8 with a JSON content type. Success
 * results go to the listener given at construction, and subclasses supply the parsing.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.Request;
import com.eldetec.common.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 请求体为 JSON 文本的请求
 * @param <T> 解析后的响应类型
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;

    // 请求体，可以为 null
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
