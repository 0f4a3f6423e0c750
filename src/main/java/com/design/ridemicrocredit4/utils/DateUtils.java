/*
 * Cuts a server timestamp string down to its date part. New SimpleDateFormat objects are built on
 * every call because that class keeps mutable parsing state.
 */
package com.design.ridemicrocredit4.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 服务器时间 "yyyy-MM-dd HH:mm:ss" 转为 "yyyy-MM-dd";无法解析时原样返回
     */
    public static String formatDate1(String time) {
        if (time == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // parse reads from the start of the text and ignores any trailing characters. Leniency
            // lets out-of-range fields roll over instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
