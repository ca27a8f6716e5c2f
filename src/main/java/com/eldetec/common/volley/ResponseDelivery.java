/*
 * Hands a request's response or error to the ui thread. One variant also takes a Runnable.
 */
package com.eldetec.common.volley;

/**
 * 
 * 提供请求结果交付到ui线程
 */
public interface ResponseDelivery {
    public void postResponse(Request<?> request, Response<?> response);
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);
    public void postError(Request<?> request, VolleyError error);
}
