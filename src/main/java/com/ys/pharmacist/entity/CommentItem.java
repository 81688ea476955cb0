/*
 * Holds one comment: the writer's id, name and head image, the text and time it was added, and its
 * attachments as a list of CommentAttachment.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class CommentItem {

	private String UserId;
	private String UserName;
	private String HeadImage;
	private String Content;
	private String AddTime;
	/**
	 * HaveAttachment and FjList are set separately and nothing here keeps them in step; FjList
	 * stays null until setFjList runs, so a reader should check it before iterating.
	 */
	private String HaveAttachment;
	private ArrayList<CommentAttachment> FjList;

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

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getHaveAttachment() {
		return HaveAttachment;
	}

	public void setHaveAttachment(String haveAttachment) {
		HaveAttachment = haveAttachment;
	}

	public ArrayList<CommentAttachment> getFjList() {
		return FjList;
	}

	public void setFjList(ArrayList<CommentAttachment> fjList) {
		FjList = fjList;
	}

}
