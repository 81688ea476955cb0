/*
 * Holds one list entry made of fourteen string fields and an ArrayList of image strings. Each
 * field has a getter and setter that store and return the value without validation. The class has
 * no parcel support, unlike Recipe and Theme.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class RecipeItem {

	private String ThemeId;
	private String OwnForumId;
	private String UserId;
	private String UserName;
	private String HeadImg;
	private String Content;
	/**
	 * The getter returns and the setter stores the same list instance, so later changes through
	 * either reference show up in this object. The field is null until it is set, so callers must
	 * check for null before iterating.
	 */
	private ArrayList<String> ImageList;
	private String Tag;
	/**
	 * CommentCount and ShareCount are numbers kept as text, and callers parse them if they need
	 * arithmetic.
	 */
	private String CommentCount;
	private String ShareCount;
	private String AddTime;
	private String Title;
	private String ForumType;
	/**
	 * IsOpen is a string flag, and this class does not restrict its values.
	 */
	private String IsOpen;
	private String Summary;

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getForumType() {
		return ForumType;
	}

	public void setForumType(String forumType) {
		ForumType = forumType;
	}

	public String getThemeId() {
		return ThemeId;
	}

	public void setThemeId(String themeId) {
		ThemeId = themeId;
	}

	public String getOwnForumId() {
		return OwnForumId;
	}

	public void setOwnForumId(String ownForumId) {
		OwnForumId = ownForumId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public ArrayList<String> getImageList() {
		return ImageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		ImageList = imageList;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getShareCount() {
		return ShareCount;
	}

	public void setShareCount(String shareCount) {
		ShareCount = shareCount;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}

	@Override
	public String toString() {
		// ImageList is formatted by ArrayList.toString: for two entries a and b it prints "[a,
		// b]", and it prints "null" if the list was never set.
		return "RecipeItem [ThemeId=" + ThemeId + ", OwnForumId="
				+ OwnForumId + ", UserId=" + UserId + ", UserName=" + UserName
				+ ", HeadImg=" + HeadImg + ", Content=" + Content
				+ ", ImageList=" + ImageList + ", Tag=" + Tag
				+ ", CommentCount=" + CommentCount + ", ShareCount="
				+ ShareCount + ", AddTime=" + AddTime + ", Title=" + Title
				+ ", ForumType=" + ForumType + ", IsOpen=" + IsOpen
				+ ", Summary=" + Summary + "]";
	}

}
