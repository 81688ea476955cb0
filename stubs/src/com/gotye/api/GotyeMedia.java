/*
 * Stand-in for the Gotye IM SDK's GotyeMedia: a small in-process replacement, no server.
 * Only named by DownloadListener and GotyeUser.getIcon(); this replacement has no media.
 */
package com.gotye.api;

public class GotyeMedia {
}
