/*
 * Carries one advert entry: its code, the forum and theme it points to, an image path, a title and
 * a size, all kept as strings and set one field at a time.
 */
package com.ys.pharmacist.entity;

public class AdvertItem {

	private String AdvertCode;
	private String ForumTypeId;
	private String ForumType;
	private String ImgPath;
	private String ThemeId;
	private String Title;
	/**
	 * Width and height are text, so a caller that sizes the image must parse them and handle a
	 * null or non-numeric value.
	 */
	private String width;
	private String height;

	public void setAdvertCode(String advertCode) {
		AdvertCode = advertCode;
	}

	public void setForumTypeId(String forumTypeId) {
		ForumTypeId = forumTypeId;
	}

	public String getForumType() {
		return ForumType;
	}

	public void setForumType(String forumType) {
		ForumType = forumType;
	}

	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}

	public String getThemeId() {
		return ThemeId;
	}

	public void setThemeId(String themeId) {
		ThemeId = themeId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
