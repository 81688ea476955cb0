/*
 * Stand-in for the Gotye IM SDK's RoomListener: a small in-process replacement, no server.
 * This replacement has no rooms, so nothing calls these.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

import java.util.List;

public interface RoomListener {
	void onEnterRoom(int code, long roomID, GotyeRoom room);

	void onGetRoomList(int code, List<GotyeRoom> roomList);

	void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex, List<GotyeUser> memberList,
			List<GotyeUser> appUserList);

	void onLeaveRoom(int code, GotyeRoom room);
}
