/*
 * Holds one forum's unread state: the forum id, the last theme id, how many items are unread and a
 * status code, all ints that read 0 until set. FindFragment keeps a static list of these.
 */
package com.ys.pharmacist.entity;

public class ForumUnreadInfoRequest {

	private int ForumId;
	private int LastThemeId;
	private int UnReadCount;
	private int Status;

	public int getForumId() {
		return ForumId;
	}

	public void setForumId(int forumId) {
		ForumId = forumId;
	}

	public int getLastThemeId() {
		return LastThemeId;
	}

	public void setLastThemeId(int lastThemeId) {
		LastThemeId = lastThemeId;
	}

	public int getUnReadCount() {
		return UnReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		UnReadCount = unReadCount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
