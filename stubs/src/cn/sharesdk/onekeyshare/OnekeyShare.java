/*
 * Stand-in for ShareSDK's onekeyshare OnekeyShare (the share sheet): a plain stand-in, no network.
 * show() opens a dialog with what would be shared (title, text, link). There are no platforms to
 * send it to, so the title link, the image and the customize callback are not used.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	/**
	 * The sheet always shows as a dialog here.
	 */
	public void setDialogMode() {
	}

	/**
	 * ShareSDK's show lists the platforms to pick from. This dialog only displays the content,
	 * with a cancel button.
	 */
	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage((text != null ? text + "\n" : "") + url)
				.setNegativeButton("取消", null).show();
	}
}
