package com.eldetec.common.volley;

/**
 * Indicates that the device does not have an Internet connection.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Passes the underlying cause up to NetworkError.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
