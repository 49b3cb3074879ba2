/*
 * Event payload carrying a dist value and an optional user name; the one-argument constructor
 * leaves userName null, and both fields are public and writable.
 */
package com.sdk.leoapplication.bean.event;

public class SwitchFragmentMessage {

	public String dist;
	public String userName;
	
	public SwitchFragmentMessage(String dist) {
		this.dist = dist;
	}

    public SwitchFragmentMessage(String dist, String userName) {
        this.dist = dist;
        this.userName = userName;
    }

    public String getDist() {
        return dist;
    }

    public String getUserName() {
        return userName;
    }
}
