/*
 * Single-method listener; each implementation supplies what loginByAccout does.
 */
package com.sdk.leoapplication.callback;

public interface LogoutListener {
	void loginByAccout();
}
