/*
 * Stand-in for the Gotye IM SDK's DownloadListener: a small in-process replacement, no server.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeMedia;

public interface DownloadListener {
	void onDownloadMedia(int code, GotyeMedia media);
}
