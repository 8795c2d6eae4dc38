/*
 * Adds a localized error-code suffix to the message text inside a JSON response, and reads the
 * error code that the server puts in the x-md-ec response header. rspMsgAppendCode formats the
 * suffix and passes the parsed object to append, which walks nested objects and arrays looking for
 * the message keys in targetKeys. parseHeaderErrorCode accepts either a header map or an OkHttp
 * Headers object and returns the last comma-separated part of that header's value.
 */
package com.nd.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.co.conquerdomino.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiMsgHandleUtils {

    /**
     * Appended to a message key to keep the text as it was before the suffix was added; for
     * example, msg is copied to msg_MSG_TEMP.
     */
    public static final String KEY_MSG_TEMP = "_MSG_TEMP";

    /**
     * Matching is exact and case-sensitive, so "Message" or "MSG" is not matched.
     */
    private static final String[] targetKeys = {"ErrMsg", "errorMsg", "Msg", "msg", "ResultMsg", "message"};

    public static boolean isTargetKey(String key) {
        return targetKeys[0].equals(key)
                || targetKeys[1].equals(key)
                || targetKeys[2].equals(key)
                || targetKeys[3].equals(key)
                || targetKeys[4].equals(key)
                || targetKeys[5].equals(key);
    }


    /**
     * If either argument is empty, the response comes back unchanged. The response must be a JSON
     * object: a top-level array or unreadable text throws on parsing and is returned as it was.
     */
    public static String rspMsgAppendCode(Context context, String srcRsp, String code) {
        if (TextUtils.isEmpty(srcRsp) || TextUtils.isEmpty(code)) {
            return srcRsp;
        }
        String appendCode = LanguageUtil.getString(context, R.string.nd_union_error_code, code);
        try {
            JSONObject currentObj = new JSONObject(srcRsp);
            ApiMsgHandleUtils.append(currentObj, appendCode);

            return currentObj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return srcRsp;
    }

    /**
     * Searches depth-first: a key that is not a message key has its value searched in turn,
     * whether that value is an object, an array or a plain value.
     */
    private static void append(Object currentObj, String sfx) throws JSONException {
        if (currentObj instanceof JSONObject) {
            JSONObject obj = (JSONObject) currentObj;
            Iterator<String> iterator = obj.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object val = obj.get(key);

                // Only a String value counts; a message key that holds an object or array is
                // searched like any other key.
                if (isTargetKey(key) && val instanceof String) {
                    obj.put(key, val + sfx);
                    obj.put(key + KEY_MSG_TEMP, val);
                    // The loop stops at the first message found in this object, so at most one key
                    // per object changes, and the key iterator is never advanced after the object
                    // gains a key. For example, {"msg":"Failed"} becomes msg "Failed" plus the
                    // suffix, with msg_MSG_TEMP set to "Failed".
                    break;
                } else {
                    append(val, sfx);
                }
            }
        } else if (currentObj instanceof JSONArray) {
            JSONArray array = (JSONArray) currentObj;
            for (int i = 0; i < array.length(); i++) {
                append(array.get(i), sfx);
            }
        }
    }

    private static final String HEADER_ERROR_CODE_KEY = "x-md-ec";


    /**
     * 解析http Response Header返回的错误码
     * 值以","分隔，取最后一个","后面的部分作为错误码
     *
     * @param heads 响应头（Map 或 okhttp Headers）
     * @return 错误码
     */
    public static String parseHeaderErrorCode(Object heads) {
        if (heads == null) {
            return null;
        }
        String code = null;
        String errorCodeStr = null;
        // The map is expected to map names to lists of strings. The name must equal x-md-ec
        // exactly, and only the first value in the list is read; an empty value makes the loop go
        // on to the next entries.
        if (heads instanceof Map) {
            Map<String, List<String>> map = (Map<String, List<String>>) heads;
            Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> next = iterator.next();
                if (next != null && HEADER_ERROR_CODE_KEY.equals(next.getKey())) {
                    List<String> headers = next.getValue();
                    if (headers != null && !headers.isEmpty()) {
                        errorCodeStr = headers.get(0);
                        if (!TextUtils.isEmpty(errorCodeStr)) {
                            // "a,b,1003" gives "1003". "1003," also gives "1003", because split
                            // drops trailing empty parts, while "," leaves no parts and gives
                            // null.
                            String[] codes = errorCodeStr.split(",");
                            if (codes != null && codes.length > 0) {
                                code = codes[(codes.length - 1)];
                            }
                            return code;
                        }
                    }
                }
            }

        } else if (heads instanceof Headers) {
            Headers headers = (Headers) heads;
            if (headers.names() == null || headers.names().isEmpty()) {
                return code;
            }
            for (String key : headers.names()) {
                if (HEADER_ERROR_CODE_KEY.equals(key)) {
                    // OkHttp's get returns the last value sent under this name, whereas the map
                    // branch reads the first.
                    errorCodeStr = headers.get(key);
                    if (!TextUtils.isEmpty(errorCodeStr)) {
                        String[] codes = errorCodeStr.split(",");
                        if (codes != null && codes.length > 0) {
                            code = codes[(codes.length - 1)];
                        }
                        return code;
                    }
                }
            }
        }
        // Null when the header is absent or empty, or when heads is neither a Map nor Headers.
        return code;
    }
}
