/*
 * Stand-in for the Gotye IM SDK's ChatListener: a small in-process replacement, no server.
 * GotyeAPI calls these on the main looper.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;

import java.util.List;

public interface ChatListener {
	void onFriendChanged(boolean friendListChanged, GotyeUser user);

	void onOutputAudioData(byte[] data);

	void onSendMessage(int code, GotyeMessage message);

	void onReceiveMessage(GotyeMessage message);

	void onDownloadMediaInMessage(int code, GotyeMessage message);

	void onDecodeMessage(int code, GotyeMessage message);

	void onStopTalk(int code, GotyeMessage message, boolean isExceedTime);

	void onGetMessageList(int code, List<GotyeMessage> list);

	void onReport(int code, GotyeMessage message);

	void onStartTalk(int code, boolean success, int recordErrorCode, GotyeChatTarget target);

	void onReceivePushMessage(GotyeMessage message);
}
