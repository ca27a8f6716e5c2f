/*
 * Defines a keyed store for cached response entries. Each entry holds the body, an etag, the
 * server date, the headers and two absolute expiry times that are compared with the current time.
 */
package com.eldetec.common.volley;

import java.util.Collections;
import java.util.Map;

 // 本地缓存
public interface Cache {

	public Entry get(String key);

	public void put(String key, Entry entry);

	public void initialize();

	public void invalidate(String key, boolean fullExpire);

	public void remove(String key);

	public void clear();

	public class Entry {

		public byte[] data;

		public String etag;

		public long serverDate;

		public long ttl; // request must be refreshed
		
		public long softTtl; // request can be reused
		
		public Map<String, String> responseHeaders = Collections.emptyMap();

		public boolean isExpired() {
			// ttl is an absolute time in epoch milliseconds, not a duration.
			return this.ttl < System.currentTimeMillis();
		}

		public boolean refreshNeeded() {
			return this.softTtl < System.currentTimeMillis();
		}

	}
}
