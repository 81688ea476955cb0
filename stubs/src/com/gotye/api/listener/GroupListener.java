/*
 * Stand-in for the Gotye IM SDK's GroupListener: a small in-process replacement, no server.
 * This replacement has no groups, so nothing calls these.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeUser;

import java.util.List;

public interface GroupListener {
	void onCreateGroup(int code, GotyeGroup group);

	void onDismissGroup(int code, GotyeGroup group);

	void onJoinGroup(int code, GotyeGroup group);

	void onKickoutGroupMember(int code, GotyeGroup group, GotyeUser user);

	void onLeaveGroup(int code, GotyeGroup group);

	void onGetGroupMemberList(int code, GotyeGroup group, int pageIndex, List<GotyeUser> memberList,
			List<GotyeUser> appUserList);

	void onGetGroupDetail(int code, GotyeGroup group);

	void onGetGroupList(int code, List<GotyeGroup> groupList);

	void onModifyGroupInfo(int code, GotyeGroup group);

	void onChangeGroupOwner(int code, GotyeGroup group, GotyeUser newOwner);

	void onSearchGroupList(int code, List<GotyeGroup> groupList, List<GotyeGroup> otherGroupList,
			int pageIndex);

	void onUserDismissGroup(GotyeGroup group, GotyeUser user);

	void onUserJoinGroup(GotyeGroup group, GotyeUser user);

	void onUserLeaveGroup(GotyeGroup group, GotyeUser user);

	void onUserKickedFromGroup(GotyeGroup group, GotyeUser owner, GotyeUser member);

	void onReceiveGroupInvite(int code, GotyeGroup group, GotyeUser inviter, String extra);

	void onReceiveReplayJoinGroup(int code, GotyeGroup group, GotyeUser target, String extra,
			boolean agreeOrDecline);

	void onReceiveRequestJoinGroup(int code, GotyeGroup group, GotyeUser member, String extra);
}
