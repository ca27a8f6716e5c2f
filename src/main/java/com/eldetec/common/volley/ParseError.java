/*
 * A VolleyError for a response body that could not be parsed, wrapping the cause.
 */
package com.eldetec.common.volley;

/**
 * 响应内容无法解析
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
