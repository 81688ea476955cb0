/*
 * Describes one forum with its id, type, name, description, logo, counts, sort key and record
 * status. It is Parcelable so FindFragment can hand a whole ForumType to MedicationAskActivity
 * through an Intent extra. writeToParcel and the Parcel constructor must keep exactly the same
 * field order.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumType implements Parcelable {

	private String Id;
	/**
	 * The leading underscore is part of the field name, so its accessors are get_ForumType and
	 * set_ForumType.
	 */
	private String _ForumType;
	private String ForumName;
	private String ForumDesc;
	private String ForumLogo;
	/**
	 * AttentionCount and Total are counts kept as strings; a caller doing arithmetic must parse
	 * them and handle null.
	 */
	private String AttentionCount;
	private String Total;
	private String Sort;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String get_ForumType() {
		return _ForumType;
	}

	public void set_ForumType(String _ForumType) {
		this._ForumType = _ForumType;
	}

	public String getForumName() {
		return ForumName;
	}

	public void setForumName(String forumName) {
		ForumName = forumName;
	}

	public String getForumDesc() {
		return ForumDesc;
	}

	public void setForumDesc(String forumDesc) {
		ForumDesc = forumDesc;
	}

	public String getForumLogo() {
		return ForumLogo;
	}

	public void setForumLogo(String forumLogo) {
		ForumLogo = forumLogo;
	}

	public String getAttentionCount() {
		return AttentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		AttentionCount = attentionCount;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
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

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven strings go out in declaration order; the Parcel constructor reads the same eleven
		// in the same order, so a new field has to be added to both at the same position.
		dest.writeString(Id);
		dest.writeString(_ForumType);
		dest.writeString(ForumName);
		dest.writeString(ForumDesc);
		dest.writeString(ForumLogo);
		dest.writeString(AttentionCount);
		dest.writeString(Total);
		dest.writeString(Sort);
		dest.writeString(CreateTime);
		dest.writeString(UpdateTime);
		dest.writeString(DeleteStatus);
	}

	/**
	 * Android finds this static CREATOR to rebuild objects and arrays from a parcel, as when the
	 * Intent extra is read on the receiving screen.
	 */
	public static final Creator<ForumType> CREATOR = new Creator<ForumType>() {

		@Override
		public ForumType[] newArray(int size) {
			return new ForumType[size];
		}

		@Override
		public ForumType createFromParcel(Parcel source) {
			return new ForumType(source);
		}
	};

	public ForumType() {
	}

	/**
	 * Reads strings in the order writeToParcel wrote them; a field written as null comes back as
	 * null.
	 */
	public ForumType(Parcel in) {
		Id = in.readString();
		_ForumType = in.readString();
		ForumName = in.readString();
		ForumDesc = in.readString();
		ForumLogo = in.readString();
		AttentionCount = in.readString();
		Total = in.readString();
		Sort = in.readString();
		CreateTime = in.readString();
		UpdateTime = in.readString();
		DeleteStatus = in.readString();
	}

}
