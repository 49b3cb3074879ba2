package com.dorvalor.plugin.manager;

/**
 * Groups shared constant values into nested classes by use.
 */
public class Constants {

    public static final class AreaCode {
        // Stored "area_code" when none was set
        public static final int DEFAULT_CODE = 0;
        // The area checkAreaCode looks for
        public static final int TARGET_CODE = 1;
    }
}
