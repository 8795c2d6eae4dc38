/*
 * Turns a past millisecond timestamp into localized relative text, choosing one bucket: just now,
 * minutes, hours, days or a fixed month-ago string.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.r.Res;

public class TimeUtils {

    /**
     * 格式化时间戳显示为"多久之前"
     *
     * @param context Context
     * @param timestamp 历史时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatTimeAgo(Context context, long timestamp) {
        // Zero or negative timestamps return the "unknown" string before any arithmetic.
        if (timestamp <= 0) {
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_unknown);
        }

        long now = System.currentTimeMillis();
        long diff = now - timestamp; // 差值（毫秒）
        long seconds = diff / 1000;  // 转为秒

        // A future timestamp gives a negative difference and lands in "just now". For example,
        // 5400 s (90 minutes) fails the minute bucket and gives 5400 / 3600 = 1 hour, truncated.
        if (seconds < 60) {
            // 小于1分钟
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_just_now);
        } else if (seconds < 3600) {
            // 小于1小时
            long minutes = seconds / 60;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_minuter, minutes);
        } else if (seconds < 86400) {
            // 小于1天
            long hours = seconds / 3600;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_hour, hours);
        } else if (seconds < 30 * 86400) {
            // 小于30天
            long day = seconds / 86400;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_day, day);
        }else {
            // 超过30天
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_month_ago);
        }
    }
}
