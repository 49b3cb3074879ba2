package com.sdk.leoapplication.util.sql;

/**
 * Plain holder for one saved account row, with public mutable fields. type carries one of the
 * three string codes below, matching the codes described for the table's type column.
 */
public class UserData {
    public static final String ACCOUNT_TYPE = "1";
    public static final String MOBILE_TYPE = "2";
    public static final String GUEST_TYPE = "3";
    public String uid;
    public String token;
    public String type;
    public String username;
    public String password;

    public UserData(String uid, String token, String type, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.username = username;
        this.password = password;
    }
}
