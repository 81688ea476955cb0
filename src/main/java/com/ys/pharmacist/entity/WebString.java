/*
 * Wraps the single string Web with accessors, and toString prints it, or "null" when unset.
 */
package com.ys.pharmacist.entity;

public class WebString {
	private String Web;

	public String getWeb() {
		return Web;
	}

	public void setWeb(String web) {
		Web = web;
	}

	@Override
	public String toString() {
		return "WebString [Web=" + Web + "]";
	}

}
