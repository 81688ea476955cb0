/*
 * Stand-in for the Gotye IM SDK's GotyeAPI: a small in-process replacement, no server.
 * It keeps in memory the login state and the login user, the friends added in this session and
 * the unread message counts (by sender), and calls the registered listeners back on the main
 * looper, as the SDK does. Any name and password log in (code 0).
 * Two public methods go beyond what the app calls; they stand for what the IM server would do:
 * - receive(message): a message arrives. While logged in it is a push message
 *   (ChatListener.onReceivePushMessage); while logged out it waits as an offline message until
 *   beginReceiveOfflineMessage hands it over (ChatListener.onGetMessageList).
 * - kick(code): the server ends the session (600: the account logged in on another device);
 *   LoginListener.onLogout(code).
 * All state is touched on the main thread only.
 */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.UserListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GotyeAPI {
	private static GotyeAPI instance;

	private final List<Object> listeners = new ArrayList<Object>();
	/** null while logged out */
	private GotyeUser loginUser;
	private final List<GotyeUser> friends = new ArrayList<GotyeUser>();
	/** unread messages by sender name */
	private final Map<String, Integer> unread = new HashMap<String, Integer>();
	private final List<GotyeMessage> offline = new ArrayList<GotyeMessage>();

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	/**
	 * There is no server to reach, so the app key is not needed.
	 */
	public void init(Context context, String appKey) {
	}

	public void addListener(Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts a session for name (any password); a session open before is replaced.
	 */
	public void login(String name, String password) {
		loginUser = new GotyeUser(name);
		friends.clear();
		unread.clear();
		final GotyeUser user = loginUser;
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof LoginListener) {
					((LoginListener) listener).onLogin(0, user);
				}
			}
		});
	}

	/**
	 * Ends the session with code 0. Without one open, nothing happens.
	 */
	public void logout() {
		kick(0);
	}

	public void kick(final int code) {
		if (loginUser == null) {
			return;
		}
		loginUser = null;
		friends.clear();
		unread.clear();
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof LoginListener) {
					((LoginListener) listener).onLogout(code);
				}
			}
		});
	}

	/**
	 * The logged-in user, or a user with an empty name while logged out.
	 */
	public GotyeUser getLoginUser() {
		return loginUser != null ? loginUser : new GotyeUser("");
	}

	/**
	 * forceRequest is ignored, since there is no server to ask. The result is the login user, a
	 * friend added in this session, or else a new user that carries only the name. The SDK can
	 * instead fetch fresh details from its server.
	 */
	public GotyeUser getUserDetail(String name, boolean forceRequest) {
		GotyeUser found = new GotyeUser(name);
		if (loginUser != null && loginUser.getName().equals(name)) {
			found = loginUser;
		}
		for (GotyeUser friend : friends) {
			if (friend.getName().equals(name)) {
				found = friend;
			}
		}
		final GotyeUser user = found;
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof UserListener) {
					((UserListener) listener).onGetUserDetail(0, user);
				}
			}
		});
		return user;
	}

	/**
	 * Unlike the SDK, which sends the friend request to its server and reports the server's
	 * answer, the friend is added at once with code 0. No callback comes when logged out or when
	 * the name is already a friend.
	 */
	public void reqAddFriend(final GotyeUser user) {
		if (loginUser == null) {
			return;
		}
		for (GotyeUser friend : friends) {
			if (friend.getName().equals(user.getName())) {
				return;
			}
		}
		friends.add(user);
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof UserListener) {
					((UserListener) listener).onAddFriend(0, user);
				}
			}
		});
	}

	/**
	 * Only the logged-in user's own info can be changed; imagePath (a new avatar) is not kept.
	 */
	public void reqModifyUserInfo(GotyeUser user, String imagePath) {
		if (loginUser == null || !loginUser.getName().equals(user.getName())) {
			return;
		}
		loginUser.copyInfo(user);
		final GotyeUser modified = loginUser;
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof UserListener) {
					((UserListener) listener).onModifyUserInfo(0, modified);
				}
			}
		});
	}

	public int getTotalUnreadMessageCount() {
		int count = 0;
		for (int n : unread.values()) {
			count += n;
		}
		return count;
	}

	/**
	 * No notifies are sent here, so none are unread.
	 */
	public int getUnreadNotifyCount() {
		return 0;
	}

	/**
	 * Drops the session with target and its unread count.
	 */
	public void deleteSession(GotyeChatTarget target, boolean alsoRemoveMessages) {
		unread.remove(target.getName());
	}

	/**
	 * Hands the messages that arrived while logged out to the ChatListeners, as one list.
	 */
	public void beginReceiveOfflineMessage() {
		if (loginUser == null || offline.isEmpty()) {
			return;
		}
		final List<GotyeMessage> list = new ArrayList<GotyeMessage>(offline);
		offline.clear();
		for (GotyeMessage message : list) {
			countUnread(message);
		}
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGetMessageList(0, list);
				}
			}
		});
	}

	/**
	 * A message arrives from the IM server (see the header).
	 */
	public void receive(final GotyeMessage message) {
		if (loginUser == null) {
			offline.add(message);
			return;
		}
		countUnread(message);
		post(new Call() {
			void to(Object listener) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onReceivePushMessage(message);
				}
			}
		});
	}

	private void countUnread(GotyeMessage message) {
		if (message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread) {
			String sender = message.getSender().getName();
			Integer n = unread.get(sender);
			unread.put(sender, n == null ? 1 : n + 1);
		}
	}

	/**
	 * One callback to every listener registered when it runs on the main looper.
	 */
	private abstract static class Call {
		abstract void to(Object listener);
	}

	private void post(final Call call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Object listener : new ArrayList<Object>(listeners)) {
					call.to(listener);
				}
			}
		});
	}
}
