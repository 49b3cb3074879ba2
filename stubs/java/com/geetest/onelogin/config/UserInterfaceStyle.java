// Stand-in for the GeeTest OneLogin SDK (UserInterfaceStyle): status bar style of the auth page.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED
}
