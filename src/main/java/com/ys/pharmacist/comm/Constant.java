/*
 * Holds the fixed values the rest of the app reads: the page and API bases built from the server
 * setting, the IM key, and the account name whose messages count as push notices.
 */
package com.ys.pharmacist.comm;

/**
 * The app's fixed values. The server's address is a setting: the system property
 * "pharmacist.server" (default: this machine), so that no run calls an outside host.
 */
public class Constant {
	/** Base of the web pages and files: the update file, the post template, the agreement pages. */
	public static String IP = System.getProperty("pharmacist.server", "http://127.0.0.1:8080") + "/";
	/** Base of the API that JsonBean posts to. */
	public static String URL = IP + "api";
	public static final String GOTYE_KEY = "ys-pharmacist";
	/** The IM account whose messages are the server's push notices. */
	public static final String PUSHMSGUSER = "pushmsg";
	/**
	 * Computed once when the class loads, so giving IP a new value later leaves SERVICE and
	 * DISCLAIMER on the old base.
	 */
	public static String SERVICE = IP + "html/agreement.html";
	public static String DISCLAIMER = IP + "html/disclaimer.html";
}
