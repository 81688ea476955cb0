/*
 * Wraps a single text entry in Content, which is null until set.
 */
package com.ys.pharmacist.entity;

public class History {

	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
