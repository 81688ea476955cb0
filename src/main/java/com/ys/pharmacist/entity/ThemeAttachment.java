/*
 * Holds one attachment record as eight string fields with unchecked accessors, and implements
 * Parcelable. writeToParcel and the Parcel constructor move the fields in the same fixed order,
 * and CREATOR connects the framework to that constructor. toString prints every field.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeAttachment implements Parcelable {

	private String Id;
	private String ThemeId;
	/**
	 * FilePath is stored exactly as given, and no path format or existence is checked here.
	 */
	private String FilePath;
	private String FileType;
	/**
	 * Type and FileType are two separate string fields, and both are carried through the parcel.
	 */
	private String Type;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getThemeId() {
		return ThemeId;
	}

	public void setThemeId(String themeId) {
		ThemeId = themeId;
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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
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

	@Override
	public int describeContents() {
		// Returning 0 reports no file descriptors, which is consistent because every field is a
		// String.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel layout and must match the reads in the Parcel constructor
		// exactly, since values are recovered by position alone.
		dest.writeString(Id);
		dest.writeString(ThemeId);
		dest.writeString(FilePath);
		dest.writeString(FileType);
		dest.writeString(Type);
		dest.writeString(CreateTime);
		dest.writeString(UpdateTime);
		dest.writeString(DeleteStatus);
	}

	/**
	 * The framework looks up this exact field name. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of nulls.
	 */
	public static final Creator<ThemeAttachment> CREATOR = new Creator<ThemeAttachment>() {

		@Override
		public ThemeAttachment[] newArray(int size) {
			return new ThemeAttachment[size];
		}

		@Override
		public ThemeAttachment createFromParcel(Parcel source) {
			return new ThemeAttachment(source);
		}
	};

	/**
	 * Leaves all fields null so the object can be built through its setters.
	 */
	public ThemeAttachment() {
	}

	public ThemeAttachment(Parcel in) {
		// Mirrors the write order; a field that was null when written reads back as null.
		Id = in.readString();
		ThemeId = in.readString();
		FilePath = in.readString();
		FileType = in.readString();
		Type = in.readString();
		CreateTime = in.readString();
		UpdateTime = in.readString();
		DeleteStatus = in.readString();
	}

	@Override
	public String toString() {
		return "ThemeAttachment [Id=" + Id + ", ThemeId=" + ThemeId
				+ ", FilePath=" + FilePath + ", FileType=" + FileType
				+ ", Type=" + Type + ", CreateTime=" + CreateTime
				+ ", UpdateTime=" + UpdateTime + ", DeleteStatus="
				+ DeleteStatus + "]";
	}

}
