/*
 * Keeps one login transaction id in a static field. startLoginTrans builds it from a source text,
 * the current time, a fixed code and random characters, then logs an analytics event, and
 * getTransId hands back the latest value.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.request.constant.RequestUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TransIdHelper {
    /**
     * Holds the id from the latest startLoginTrans call; each new call overwrites it.
     */
    private static String transId = "";


    private static String buildTransId(String source, String code) {
        StringBuilder sb = new StringBuilder();
        // Segments are joined with "-", so the result looks like "src-<17 digits>-01010-<4
        // chars>".
        sb
                //source
                .append(source).append("-")
                //current time
                .append(currentTimestamp()).append("-")
                //Define code
                .append(code).append("-")
                //uuid prefix, 4 random chars
                .append(randomUuidPrefix(4));
        return sb.toString();
    }

    public static String getTransId() {
        return transId;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private static String currentTimestamp() {
        try {
            Date currentDate = new Date();
            // The pattern yields 17 digits, from year down to milliseconds; the fixed English
            // locale keeps the output independent of the device's locale settings.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("en"));
            String formattedDate = sdf.format(currentDate);
            return formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting throws, which leaves the time segment empty between its
        // dashes.
        return "";
    }

    public static void startLoginTrans(Context context) {
        // The id is replaced before the analytics event is logged, so any read of getTransId
        // during that call sees the new value.
        transId = buildTransId(RequestUrls.defaultText, "01010");
        AnalyticsHelper.logLoginTransEvent(context);
    }

    private static String randomUuidPrefix(int length) {
        String uuidStr = UUID.randomUUID().toString();
        // A UUID string has 36 characters, so a length of 4 takes its first 4 characters, and a
        // length of 36 or more returns the whole string.
        if (length < uuidStr.length())
            return uuidStr.substring(0, length);
        return uuidStr;
    }
}
