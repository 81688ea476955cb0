/*
 * Holds one theme as eighteen string fields with unchecked getters and setters, and implements
 * Parcelable so a Theme can be passed between Android components. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor must read them in the identical order. CREATOR is
 * the entry point the framework uses to call that constructor. Counts and flags are kept as
 * strings, so callers parse or compare them as text.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Theme implements Parcelable{

	private String Id;
	private String Title;
	private String ThemeContent;
	private String Tag;
	private String ShareCount;
	private String CommentCount;
	/**
	 * FavoriteCount and PraiseCount, like ShareCount and CommentCount, are numbers stored as text.
	 */
	private String FavoriteCount;
	private String PraiseCount;
	private String OwnForum;
	/**
	 * In the parcel, ForumType comes between OwnForum and IsNickName, even though its accessors
	 * are declared last. Only the write order and read order have to match; the order in which
	 * accessors are declared does not matter.
	 */
	private String ForumType;
	/**
	 * IsNickName, IsUserTo and HaveAttachment are string flags, and their allowed values are not
	 * checked here.
	 */
	private String IsNickName;
	/**
	 * PublisherName and Publisher are two separate fields, and both are written to and read from
	 * the parcel.
	 */
	private String PublisherName;
	private String Publisher;
	private String IsUserTo;
	private String HaveAttachment;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getThemeContent() {
		return ThemeContent;
	}

	public void setThemeContent(String themeContent) {
		ThemeContent = themeContent;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getShareCount() {
		return ShareCount;
	}

	public void setShareCount(String shareCount) {
		ShareCount = shareCount;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}

	public String getOwnForum() {
		return OwnForum;
	}

	public void setOwnForum(String ownForum) {
		OwnForum = ownForum;
	}

	public String getIsNickName() {
		return IsNickName;
	}

	public void setIsNickName(String isNickName) {
		IsNickName = isNickName;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public void setPublisherName(String publisherName) {
		PublisherName = publisherName;
	}

	public String getPublisher() {
		return Publisher;
	}

	public void setPublisher(String publisher) {
		Publisher = publisher;
	}

	public String getIsUserTo() {
		return IsUserTo;
	}

	public void setIsUserTo(String isUserTo) {
		IsUserTo = isUserTo;
	}

	public String getHaveAttachment() {
		return HaveAttachment;
	}

	public void setHaveAttachment(String haveAttachment) {
		HaveAttachment = haveAttachment;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getDeleteStatus() {
		return DeleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		DeleteStatus = deleteStatus;
	}

	public String getForumType() {
		return ForumType;
	}

	public void setForumType(String forumType) {
		ForumType = forumType;
	}

	@Override
	public int describeContents() {		
		// Returning 0 reports that no file descriptors are parceled, which holds because every
		// field is a String.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries values by position only, so this sequence must stay identical to the
		// reads in the Parcel constructor. Adding a field in only one place shifts every later
		// value into the wrong field.
		dest.writeString(Id);
		dest.writeString(Title);
		dest.writeString(ThemeContent);
		dest.writeString(Tag);
		dest.writeString(ShareCount);
		dest.writeString(CommentCount);
		dest.writeString(FavoriteCount);
		dest.writeString(PraiseCount);
		dest.writeString(OwnForum);
		dest.writeString(ForumType);
		dest.writeString(IsNickName);
		dest.writeString(PublisherName);
		dest.writeString(Publisher);
		dest.writeString(IsUserTo);
		dest.writeString(HaveAttachment);
		dest.writeString(CreateTime);
		dest.writeString(UpdateTime);
		dest.writeString(DeleteStatus);
	}
	
	/**
	 * The framework finds this field by the exact name CREATOR. The order in which newArray and
	 * createFromParcel are declared has no effect. newArray returns an array of nulls.
	 */
	public static final Creator<Theme> CREATOR = new Creator<Theme>() {
		
		@Override
		public Theme[] newArray(int size) {
			return new Theme[size];
		}
		
		@Override
		public Theme createFromParcel(Parcel source) {
			return new Theme(source);
		}
	};
	
	public Theme(Parcel in){
		// Reads back in the same order used by writeToParcel, and null strings come back as null.
		Id = in.readString();
		Title = in.readString();
		ThemeContent = in.readString();
		Tag = in.readString();
		ShareCount = in.readString();
		CommentCount = in.readString();
		FavoriteCount = in.readString();
		PraiseCount = in.readString();
		OwnForum = in.readString();
		ForumType = in.readString();
		IsNickName = in.readString();
		PublisherName = in.readString();
		Publisher = in.readString();
		IsUserTo = in.readString();
		HaveAttachment = in.readString();
		CreateTime = in.readString();
		UpdateTime = in.readString();
		DeleteStatus = in.readString();
	}
	
	/**
	 * Leaves every field null so that a Theme can be filled in through its setters.
	 */
	public Theme(){}
}
