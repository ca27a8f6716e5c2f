/*
 * Reads response headers: parseCharset picks the body charset, and parseCacheHeaders builds a
 * cache entry whose expiry comes from Cache-Control max-age, or, when that header is absent, from
 * the Expires minus Date span. Both are added to the local clock.
 */
package com.eldetec.common.volley.toolbox;

import com.eldetec.common.volley.Cache;
import com.eldetec.common.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * HTTP 响应头解析工具
 */
public class HttpHeaderParser {

    /**
     * 取 Content-Type 中的 charset；没有时按 UTF-8（服务器的 JSON 是 UTF-8）
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // "application/json; charset=GBK" yields "GBK"; a bare "charset=" splits into one part
            // and is skipped.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }

    /**
     * 由 Date、Cache-Control、Expires、ETag 生成缓存实体；no-cache / no-store 时返回 null
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers.get("Date"));
        // expire stays 0 when no usable lifetime is found, giving an entry with zero ttl.
        long expire = 0;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // Tokens are matched exactly and case-sensitively, so "No-Cache" does not prevent
                // the entry.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        // At local time T, "max-age=60" gives T + 60000 ms; a later max-age token
                        // overwrites an earlier one.
                        expire = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException e) {
                        // 按不缓存处理
                    }
                }
            }
        } else {
            long expires = parseDate(headers.get("Expires"));
            // Only the span is used, so the server's clock is not compared with the device's: Date
            // 12:00:00 and Expires 12:05:00 give now + 300000 ms. An unparsable Date leaves expire
            // at 0.
            if (serverDate > 0 && expires >= serverDate) {
                expire = now + (expires - serverDate);
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate;
        // Soft and hard expiry are set to the same time.
        entry.softTtl = expire;
        entry.ttl = expire;
        entry.responseHeaders = headers;
        return entry;
    }

    // RFC 1123 日期转为毫秒，无法解析时为 0
    private static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
