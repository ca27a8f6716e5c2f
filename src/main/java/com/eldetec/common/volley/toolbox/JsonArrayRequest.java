/*
 * Issues a GET request, decodes the response body into a JSONArray and hands it to the listener;
 * any decoding or parsing failure becomes an error response instead.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.NetworkResponse;
import com.eldetec.common.volley.ParseError;
import com.eldetec.common.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一个请求用于进行请求到JSONArray响应.  有返回的响应体是JSONArray，将被传递到
 * @see Response.Listener
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {
    /**
     * 创建一个新的请求
     * @param url 请求的URL
     * @param listener 响应监听者以传递JSONArray
     * @param errorListener 用于通知错误的监听者
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The request has a null body, so the URL alone defines what is fetched.
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body bytes are decoded with the charset taken from the response headers.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the same response headers, so caching follows what the
            // server sent.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both become a ParseError response rather than escaping as
            // exceptions.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
