/*
 * Stand-in for ShareSDK's ShareSDK (social sharing): a plain stand-in, no network.
 * There are no platforms to set up, so initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
