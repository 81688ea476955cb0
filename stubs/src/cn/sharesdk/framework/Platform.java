/*
 * Stand-in for ShareSDK's Platform (a sharing target such as SinaWeibo): a plain stand-in, no
 * network. This stand-in has no platforms; the type is here for ShareContentCustomizeCallback.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	/**
	 * What is shared to one platform; with no platforms nothing reads it.
	 */
	public static class ShareParams {

		/**
		 * Keeps nothing, unlike ShareSDK, which sets the text to share.
		 */
		public void setText(String text) {
		}
	}
}
