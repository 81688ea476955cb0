/*
 * Stand-in for the Gotye IM SDK's NotifyListener: a small in-process replacement, no server.
 * This replacement sends no notifies, so nothing calls these.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeNotify;

public interface NotifyListener {
	void onSendNotify(int code, GotyeNotify notify);

	void onNotifyStateChanged();

	void onReceiveNotify(GotyeNotify notify);
}
