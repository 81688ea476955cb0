/*
 * Extends the base activity with empty implementations of the Gotye chat, group, room, notify and
 * playback listener callbacks. These sit on top of the user, login and download callbacks the
 * parent already supplies. Subclasses override only the callbacks they care about and leave the
 * rest as no-ops. The api field gives them the GotyeAPI singleton directly.
 */
package com.ys.pharmacist;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.DownloadListener;
import com.gotye.api.listener.GroupListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.NotifyListener;
import com.gotye.api.listener.PlayListener;
import com.gotye.api.listener.RoomListener;
import com.gotye.api.listener.UserListener;

import java.util.List;

public class BaseMsgActivity extends ActivitySupport implements LoginListener,ChatListener,DownloadListener,GroupListener,UserListener,RoomListener,PlayListener,NotifyListener {

	/**
	 * Fetched when the object is constructed, before onCreate. Initialisation with the app key is
	 * not done here but through initGotyeAPI in the parent.
	 */
	public GotyeAPI api = GotyeAPI.getInstance();

	/**
	 * Friend-list change callback. Like every method below, it does nothing until a subclass
	 * overrides it.
	 */
	@Override
	public void onFriendChanged(boolean friendListChanged, GotyeUser user) {

	}

	@Override
	public void onOutputAudioData(byte[] arg0) {

	}

	/**
	 * Chat callbacks all arrive here as no-ops: sending, receiving, media download, decoding,
	 * voice talk start and stop, message lists and reports.
	 */
	@Override
	public void onSendMessage(int code, GotyeMessage arg1) {

	}

	@Override
	public void onReceiveMessage(GotyeMessage arg0) {

	}

	@Override
	public void onDownloadMediaInMessage(int code, GotyeMessage arg1) {

	}

	@Override
	public void onDecodeMessage(int code, GotyeMessage arg1) {

	}

	@Override
	public void onStopTalk(int code, GotyeMessage arg1, boolean isExceedTime) {

	}

	@Override
	public void onGetMessageList(int code, List<GotyeMessage> list) {

	}

	@Override
	public void onReport(int code, GotyeMessage arg1) {

	}

	@Override
	public void onStartTalk(int code, boolean success,
							int recordErrorCode, GotyeChatTarget gotyeChatTarget) {

	}

	/**
	 * Group callbacks: results of the user's own group operations come first, then events about
	 * other members and invites.
	 */
	@Override
	public void onCreateGroup(int code, GotyeGroup group) {

	}

	@Override
	public void onDismissGroup(int code, GotyeGroup group) {

	}

	@Override
	public void onJoinGroup(int code, GotyeGroup group) {

	}

	@Override
	public void onKickoutGroupMember(int code, GotyeGroup group, GotyeUser user) {

	}

	@Override
	public void onLeaveGroup(int code, GotyeGroup group) {

	}

	@Override
	public void onGetGroupMemberList(int code, GotyeGroup group, int pageIndex,
									 List<GotyeUser> memberList, List<GotyeUser> appUserList) {

	}

	@Override
	public void onGetGroupDetail(int code, GotyeGroup group) {

	}

	@Override
	public void onGetGroupList(int code, List<GotyeGroup> groupList) {

	}

	@Override
	public void onModifyGroupInfo(int code, GotyeGroup group) {

	}

	@Override
	public void onChangeGroupOwner(int code, GotyeGroup group,
								   GotyeUser newOwner) {

	}

	@Override
	public void onSearchGroupList(int code, List<GotyeGroup> groupList,
								  List<GotyeGroup> otherGroupList, int pageIndex) {

	}

	@Override
	public void onUserDismissGroup(GotyeGroup group, GotyeUser user) {

	}

	@Override
	public void onUserJoinGroup(GotyeGroup group, GotyeUser user) {

	}

	@Override
	public void onUserLeaveGroup(GotyeGroup group, GotyeUser user) {

	}

	@Override
	public void onUserKickedFromGroup(GotyeGroup group, GotyeUser owner,
									  GotyeUser member) {

	}

	@Override
	public void onReceiveGroupInvite(int code, GotyeGroup group,
									 GotyeUser inviter, String extra) {

	}

	@Override
	public void onReceiveReplayJoinGroup(int code, GotyeGroup group,
										 GotyeUser target, String extra, boolean agreeOrDecline) {

	}

	@Override
	public void onReceiveRequestJoinGroup(int code, GotyeGroup group,
										  GotyeUser member, String extra) {

	}

	/**
	 * Room callbacks for entering, listing, member paging and leaving.
	 */
	@Override
	public void onEnterRoom(int code, long roomID, GotyeRoom room) {

	}

	@Override
	public void onGetRoomList(int code, List<GotyeRoom> roomList) {

	}

	@Override
	public void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex,
									List<GotyeUser> memberList, List<GotyeUser> appUserList) {

	}

	@Override
	public void onLeaveRoom(int code, GotyeRoom room) {

	}

	/**
	 * Notify callbacks for sent, received and changed notifications.
	 */
	@Override
	public void onSendNotify(int code, GotyeNotify sendNotify) {

	}

	@Override
	public void onNotifyStateChanged() {

	}

	@Override
	public void onReceiveNotify(GotyeNotify notify) {

	}

	/**
	 * Playback callbacks for start, stop, progress and real start.
	 */
	@Override
	public void onPlayStart(int code, GotyeMessage message) {

	}

	@Override
	public void onPlayStop(int code) {

	}
	@Override
	public void onPlaying(int code, int percent) {

	}

	@Override
	public void onPlayStartReal(int code, long duration, String text) {

	}

	/**
	 * Push message callback, empty like the rest.
	 */
	@Override
	public void onReceivePushMessage(GotyeMessage message) {

	}

}
