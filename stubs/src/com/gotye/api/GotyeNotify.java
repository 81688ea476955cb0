/*
 * Stand-in for the Gotye IM SDK's GotyeNotify: a small in-process replacement, no server.
 * Only named by NotifyListener; this replacement sends no notifies.
 */
package com.gotye.api;

public class GotyeNotify {
}
