/*
 * A VolleyError for server errors, built with or without the NetworkResponse.
 */
package com.eldetec.common.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
