/*
 * Stand-in for the Gotye IM SDK's LoginListener: a small in-process replacement, no server.
 * GotyeAPI calls these on the main looper.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

public interface LoginListener {
	void onLogin(int code, GotyeUser user);

	void onLogout(int code);

	void onReconnecting(int code, GotyeUser user);
}
