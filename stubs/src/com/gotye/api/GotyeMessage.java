/*
 * Stand-in for the Gotye IM SDK's GotyeMessage: a small in-process replacement, no server.
 * A text message from a sender. The app only reads messages; the constructor is for whoever
 * hands one to GotyeAPI.receive (there is no IM server to send them).
 */
package com.gotye.api;

public class GotyeMessage {
	private GotyeUser sender;
	private String text;
	private GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusUnread;

	public GotyeMessage(GotyeUser sender, String text) {
		this.sender = sender;
		this.text = text;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public String getText() {
		return text;
	}

	public GotyeMessageStatus getStatus() {
		return status;
	}
}
