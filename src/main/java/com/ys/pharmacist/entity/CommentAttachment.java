/*
 * Describes one file attached to a comment: its path, type, duration and record times, linked to
 * its comment by CommentId; CommentItem holds a list of these in FjList.
 */
package com.ys.pharmacist.entity;

public class CommentAttachment {

	private String Id;
	private String CommentId;
	private String FilePath;
	private String FileType;
	/**
	 * Duration is text like every other field here, and nothing in this class checks that it is
	 * numeric or relates it to FileType.
	 */
	private String Duration;
	private String CreateTime;
	private String UpdateTime;
	/**
	 * DeleteStatus is stored as given; this class does not hide or filter attachments by it.
	 */
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setCommentId(String commentId) {
		CommentId = commentId;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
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

}
