/*
 * Performs a request over the network and returns its raw response.
 */
package com.eldetec.common.volley;

public interface Network {

	/**
	 * 发送请求进行网络调用， 并返回NetworkResponse
	 */
	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError;
}
