/*
 * Stand-in for the Gotye IM SDK's UserListener: a small in-process replacement, no server.
 * GotyeAPI calls these on the main looper.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

import java.util.List;

public interface UserListener {
	void onAddBlocked(int code, GotyeUser user);

	void onAddFriend(int code, GotyeUser user);

	void onGetBlockedList(int code, List<GotyeUser> list);

	void onGetCustomerService(int code, GotyeUser user, int status, String extra);

	void onGetFriendList(int code, List<GotyeUser> list);

	void onGetProfile(int code, GotyeUser user);

	void onGetUserDetail(int code, GotyeUser user);

	void onModifyUserInfo(int code, GotyeUser user);

	void onRemoveBlocked(int code, GotyeUser user);

	void onRemoveFriend(int code, GotyeUser user);

	void onSearchUserList(int code, List<GotyeUser> users, List<GotyeUser> appUsers, int pageIndex);
}
