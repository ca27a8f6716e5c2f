/*
 * Performs a request once through the HttpStack with no extra headers and no retry, and copies
 * status, headers and the full body into a NetworkResponse. Failures become VolleyErrors: a status
 * outside 200–299 throws ServerError carrying the response, a socket timeout throws TimeoutError,
 * and any other IOException throws NoConnectionError.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.Network;
import com.eldetec.common.volley.NetworkResponse;
import com.eldetec.common.volley.NoConnectionError;
import com.eldetec.common.volley.Request;
import com.eldetec.common.volley.ServerError;
import com.eldetec.common.volley.TimeoutError;
import com.eldetec.common.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 通过 HttpStack 执行请求的 Network，不重试
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            HttpResponse httpResponse = mHttpStack.performRequest(request,
                    Collections.<String, String>emptyMap());
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // 响应头的名字不区分大小写
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // With repeated header names, the last value put wins.
            for (Header header : httpResponse.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            // A missing entity becomes an empty array, so data is never null.
            byte[] data = httpResponse.getEntity() == null ? new byte[0]
                    : EntityUtils.toByteArray(httpResponse.getEntity());
            NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers);
            // Non-2xx responses still carry their body and headers inside the thrown error, e.g. a
            // 404 page.
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(networkResponse);
            }
            return networkResponse;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        }
    }
}
