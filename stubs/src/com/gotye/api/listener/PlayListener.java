/*
 * Stand-in for the Gotye IM SDK's PlayListener: a small in-process replacement, no server.
 * This replacement plays no voice messages, so nothing calls these.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;

public interface PlayListener {
	void onPlayStart(int code, GotyeMessage message);

	void onPlayStop(int code);

	void onPlaying(int code, int percent);

	void onPlayStartReal(int code, long duration, String text);
}
