/*
 * Stand-in for the Gotye IM SDK's GotyeChatTarget: a small in-process replacement, no server.
 * What a chat is held with; here only users, which carry a name and an id.
 */
package com.gotye.api;

public class GotyeChatTarget {
	private String name;
	private long id;

	GotyeChatTarget(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}
}
