/*
 * Download listener receiving a start with file size, size updates, and success or failure.
 */
package com.sdk.leoapplication.callback;

public interface DownloadCallBack {
	void downloadStart(float fileSize);
	void downloadUpdate(float downloadSize);
	void downloadSuccess();
	void downloadFail();
}
