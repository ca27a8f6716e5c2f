package com.eldetec.common.volley;

/**
 * The factories set exactly one of result or error, and the constructors are private.
 */
public class Response<T> {

	public boolean intermediate = false;

	public final T result;

	// 本地缓存实体
	public final Cache.Entry cacheEntry;

	// request错误
	public final VolleyError error;

	/**
	 * 网络请求回调接口
	 */
	public interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/**
	 * 网络请求错误回调接口
	 */
	public interface ErrorListener {
		public void onErrorResponse(VolleyError error);
	}

	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/**
	 * A successful response may still carry a null result or cacheEntry.
	 */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		// Success depends on error alone, so a null result still counts as success.
		return error == null;
	}

}
