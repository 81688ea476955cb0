/*
 * Stand-in for the Gotye IM SDK's GotyeGroup: a small in-process replacement, no server.
 * Only named by the group callbacks of GroupListener; this replacement has no groups.
 */
package com.gotye.api;

public class GotyeGroup {
}
