/*
 * Event payload holding a parameter string and a user name, set only in the constructor and read
 * through getters.
 */
package com.sdk.leoapplication.bean.event;

public class EnterGameMessage {

    private String param;
    private String userName;

    public EnterGameMessage(String param, String userName) {
        this.param = param;
        this.userName = userName;
    }

    public String getParam() {
        return param;
    }

    public String getUserName() {
        return userName;
    }
}
