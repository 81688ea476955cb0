/*
 * Stand-in for the Gotye IM SDK's GotyeMessageStatus: a small in-process replacement, no server.
 * Nothing here marks a message read, so a message is unread as it arrives.
 */
package com.gotye.api;

public enum GotyeMessageStatus {
	GotyeMessageStatusUnread
}
