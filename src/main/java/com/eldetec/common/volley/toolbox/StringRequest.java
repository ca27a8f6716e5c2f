/*
 * Returns the response body as a string decoded with the charset from Content-Type, or UTF-8 when
 * none is given, and attaches cache metadata built from the headers.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.NetworkResponse;
import com.eldetec.common.volley.Request;
import com.eldetec.common.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 以字符串形式返回响应体的请求
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name such as "charset=foo" falls back to the platform default
            // charset.
            parsed = new String(response.data);
        }
        // The result is always a success; the cache entry is null when the headers say no-cache or
        // no-store.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
