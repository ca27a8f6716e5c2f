package com.eldetec.common.volley;

/**
 * 请求超时错误
 */
public class TimeoutError extends VolleyError {

}
