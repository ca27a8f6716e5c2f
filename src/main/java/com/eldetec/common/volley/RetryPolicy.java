package com.eldetec.common.volley;

/**
 * 重试策略定义
 */
public interface RetryPolicy {
	/**
	 * 请求超时
	 */
	public int getCurrentTimeout();

	/**
	 * 重试次数 
	 */
	public int getCurrentRetryCount();

	/**
	 * 重试 如果超出最大重试次数，则抛出异常
	 */
	public void retry(VolleyError error) throws VolleyError;
}
