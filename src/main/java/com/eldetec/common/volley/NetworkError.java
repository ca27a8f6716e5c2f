/*
 * A VolleyError for transport failures, optionally carrying the underlying cause.
 */
package com.eldetec.common.volley;

/**
 * 网络传输错误
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
