/*
 * Receives one click callback for each of four menu entries: image, vip, user, account.
 */
package com.sdk.leoapplication.callback;

public interface FloatMenuCallBack {

	void clickImg();
	void clickVip();
	void clickUser();
	void clickAccount();
	
}
