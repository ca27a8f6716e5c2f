/*
 * Performs a request over HttpURLConnection and wraps the outcome in an Apache HttpResponse. Extra
 * headers are set, a POST writes the request's body with its content type, and the status, the
 * first value of each header and a streaming entity over the response body are copied into the
 * result. Methods other than POST go out as the connection's default GET.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.AuthFailureError;
import com.eldetec.common.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 HttpURLConnection 的 HttpStack
 */
public class HurlStack implements HttpStack {

    // 连接和读取超时（毫秒）
    private static final int TIMEOUT_MS = 15000;

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // A connect or read that exceeds 15 s throws SocketTimeoutException, which BasicNetwork
        // turns into TimeoutError.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            byte[] body = request.getBody();
            // A POST with no body is sent without output and without a Content-Type header.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }
        // Reading the status code sends the request and waits for the status line.
        int statusCode = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), statusCode, connection.getResponseMessage()));
        // 4xx/5xx 的响应体在错误流里，可能没有
        InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            // The entity wraps the open stream without reading it; BasicNetwork reads it fully
            // afterwards, and the connection is not disconnected here.
            entity.setContent(in);
            // HttpURLConnection reports -1 when the length is unknown.
            entity.setContentLength(connection.getContentLength());
            response.setEntity(entity);
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // 状态行的键为 null
            if (header.getKey() != null) {
                // For repeated headers such as several Set-Cookie lines, only the first value is
                // kept.
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }
}
