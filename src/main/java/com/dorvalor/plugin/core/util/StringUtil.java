package com.dorvalor.plugin.core.util;

import com.sdk.leoapplication.util.MD5Util;

public class StringUtil {

    // MD5 of the UTF-8 bytes, as 32 lower-case hex digits
    public static String hash(String s) {
        // MD5 is deterministic, so the same string always yields the same digest.
        return MD5Util.md5(s);
    }
}
