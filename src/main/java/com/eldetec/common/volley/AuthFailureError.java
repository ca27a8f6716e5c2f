package com.eldetec.common.volley;

/**
 * 认证失败
 */
public class AuthFailureError extends VolleyError {

}
