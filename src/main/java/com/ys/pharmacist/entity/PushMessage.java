/*
 * Holds one pushed notice: its text and send time, a message type and status code, two user ids, a
 * forum type and a theme id. The ids and codes are ints that read 0 until set.
 */
package com.ys.pharmacist.entity;

public class PushMessage {

	private String MessageContent;
	private String SendTime;
	private int MessageType;
	private int Status;
	private int UserAId;
	private int UserBId;
	private int ForumType;
	private int ThemeId;

	public String getMessageContent() {
		return MessageContent;
	}

	public void setMessageContent(String messageContent) {
		MessageContent = messageContent;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setUserAId(int userAId) {
		UserAId = userAId;
	}

	public void setUserBId(int userBId) {
		UserBId = userBId;
	}

	public void setForumType(int forumType) {
		ForumType = forumType;
	}

	public void setThemeId(int themeId) {
		ThemeId = themeId;
	}

}
