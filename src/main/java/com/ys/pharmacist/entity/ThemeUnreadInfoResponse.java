/*
 * Holds unread totals for one forum as three int fields plus a separate string field, id, with
 * plain accessors only. The ints read 0 until they are set.
 */
package com.ys.pharmacist.entity;

public class ThemeUnreadInfoResponse {

	/**
	 * 模块分类
	 */
	private int ForumId;

	/**
	 * 未读总数
	 */
	private int UnreadCount;

	/**
	 * 最新的主题id
	 */
	private int LatestThemeId;

	private String id;

	public int getForumId() {
		return ForumId;
	}

	public void setForumId(int forumId) {
		ForumId = forumId;
	}

	/**
	 * A value that was never set reads 0, the same as a genuine count of zero.
	 */
	public int getUnreadCount() {
		return UnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		UnreadCount = unreadCount;
	}

	public int getLatestThemeId() {
		return LatestThemeId;
	}

	public void setLatestThemeId(int latestThemeId) {
		LatestThemeId = latestThemeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
