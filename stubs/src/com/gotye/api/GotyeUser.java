/*
 * Stand-in for the Gotye IM SDK's GotyeUser: a small in-process replacement, no server.
 * An IM account, named by the app's user name; nickname, info and gender as the app sets them.
 * There are no avatars here, so getIcon() is always null.
 */
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
	private String nickname;
	private String info;
	private int gender;
	private GotyeMedia icon;

	public GotyeUser(String name) {
		super(name);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public GotyeMedia getIcon() {
		return icon;
	}

	/**
	 * Takes over what reqModifyUserInfo may change: nickname, info and gender.
	 */
	void copyInfo(GotyeUser from) {
		nickname = from.nickname;
		info = from.info;
		gender = from.gender;
	}
}
