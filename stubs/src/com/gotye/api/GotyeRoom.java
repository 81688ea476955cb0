/*
 * Stand-in for the Gotye IM SDK's GotyeRoom: a small in-process replacement, no server.
 * Only named by the room callbacks of RoomListener; this replacement has no rooms.
 */
package com.gotye.api;

public class GotyeRoom {
}
