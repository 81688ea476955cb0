/*
 * Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback: a plain stand-in, no network.
 * Lets the app change what is shared to one platform; this stand-in has no platforms.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
