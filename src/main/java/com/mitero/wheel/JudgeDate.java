/*
 * Tells whether a string is a real date for a pattern: a fresh strict SimpleDateFormat parses it,
 * and a ParseException maps to false.
 */
package com.mitero.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期字符串校验
 */
public class JudgeDate {

    /**
     * 判断date能否按pattern解析为有效日期（不宽松：月份、日期须在范围内）。
     * 与SimpleDateFormat.parse一样只要求开头部分符合pattern。
     */
    public static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
