// Stand-in for the com.gz.lib utility library (LogUtils): writes its arguments to android.util.Log.
package com.gz.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    // Replaced by GZUtils.initLog.
    static String sTag = "LogUtils";

    public static void d(Object... contents) {
        Log.d(sTag, join(contents));
    }

    public static void i(Object... contents) {
        Log.i(sTag, join(contents));
    }

    public static void w(Object... contents) {
        Log.w(sTag, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(sTag, join(contents));
    }

    /**
     * A JSONObject is printed indented; anything else as its string value.
     */
    public static void json(Object content) {
        String text = String.valueOf(content);
        if (content instanceof JSONObject) {
            try {
                text = ((JSONObject) content).toString(4);
            } catch (JSONException e) {
                // keeps the one-line form
            }
        }
        Log.d(sTag, text);
    }

    // Several arguments go on one line, separated by spaces.
    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        return sb.toString();
    }
}
