package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.AuthFailureError;

/**
 * 认证器
 */
public interface Authenticator {

    /**
     * 同步的去获得给定账号的tocken
     */
    public String getAuthToken() throws AuthFailureError;
    /**
     * 使给定的token无效
     */
    public void invalidateAuthToken(String authToken);
}
