/*
 * Holds one recipe record as nineteen string fields, each with a plain getter and setter that
 * store and return the value without checks. The class also implements Parcelable so a Recipe can
 * be passed between Android components. writeToParcel writes the fields in one fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR connects the framework to
 * that constructor, so all three must change together. Ages, counts and times are kept as text, so
 * any caller that does arithmetic on them must parse them itself.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Recipe implements Parcelable {

	private String ThemeId;
	private String PatientName;
	private String Sex;
	private String Age;
	private String CostType;
	private String Dignose;
	private String RecipeContent;
	private String Remark;
	/**
	 * A string flag rather than a boolean, so this class places no limit on the values it can
	 * hold.
	 */
	private String HaveRemarkAttachment;
	/**
	 * ShareCount and CommentCount hold numbers as text, and nothing here checks that they are
	 * numeric. A caller that parses them must handle null or non-digit values.
	 */
	private String ShareCount;
	private String Tag;
	private String OwnDepartment;
	private String DepartmentName;// 科室名称
	private String HospitalName;// 医院名称
	private String DoctorName;// 医生名称
	private String CommentCount;
	/**
	 * CreateTime and UpdateTime are stored exactly as received, and no format is enforced here.
	 */
	private String CreateTime;
	private String UpdateTime;
	/**
	 * DeleteStatus is only stored and parceled, and no method in this class filters records on it.
	 */
	private String DeleteStatus;

	public String getThemeId() {
		return ThemeId;
	}

	public void setThemeId(String themeId) {
		ThemeId = themeId;
	}

	public String getPatientName() {
		return PatientName;
	}

	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getCostType() {
		return CostType;
	}

	public void setCostType(String costType) {
		CostType = costType;
	}

	public String getDignose() {
		return Dignose;
	}

	public void setDignose(String dignose) {
		Dignose = dignose;
	}

	public String getRecipeContent() {
		return RecipeContent;
	}

	public void setRecipeContent(String recipeContent) {
		RecipeContent = recipeContent;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getHaveRemarkAttachment() {
		return HaveRemarkAttachment;
	}

	public void setHaveRemarkAttachment(String haveRemarkAttachment) {
		HaveRemarkAttachment = haveRemarkAttachment;
	}

	public String getShareCount() {
		return ShareCount;
	}

	public void setShareCount(String shareCount) {
		ShareCount = shareCount;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getOwnDepartment() {
		return OwnDepartment;
	}

	public void setOwnDepartment(String ownDepartment) {
		OwnDepartment = ownDepartment;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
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
		// Returning 0 reports that the parceled data holds no file descriptors, which matches the
		// contents because every field is a String.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout, because a Parcel stores no field names. The constructor
		// below must read the same nineteen strings in the same sequence. If a field is added in
		// only one of the two places, every later value shifts by one; for example,
		// DepartmentName's text would be read into HospitalName.
		dest.writeString(this.ThemeId);
		dest.writeString(this.PatientName);
		dest.writeString(this.Sex);
		dest.writeString(this.Age);
		dest.writeString(this.CostType);
		dest.writeString(this.Dignose);
		dest.writeString(this.RecipeContent);
		dest.writeString(this.Remark);
		dest.writeString(this.HaveRemarkAttachment);
		dest.writeString(this.ShareCount);
		dest.writeString(this.Tag);
		dest.writeString(this.OwnDepartment);
		dest.writeString(this.DepartmentName);
		dest.writeString(this.HospitalName);
		dest.writeString(this.DoctorName);
		dest.writeString(this.CommentCount);
		dest.writeString(this.CreateTime);
		dest.writeString(this.UpdateTime);
		dest.writeString(this.DeleteStatus);
	}

	/**
	 * Android rebuilds a Recipe through a public static field that must be named exactly CREATOR.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * whose slots are null.
	 */
	public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
		public Recipe createFromParcel(Parcel in) {
			return new Recipe(in);
		}

		public Recipe[] newArray(int size) {
			return new Recipe[size];
		}
	};

	public Recipe(Parcel in) {
		// The reads mirror writeToParcel one for one. A field that was null when written comes
		// back as null, because Parcel's writeString and readString both accept and keep null.
		this.ThemeId = in.readString();
		this.PatientName = in.readString();
		this.Sex = in.readString();
		this.Age = in.readString();
		this.CostType = in.readString();
		this.Dignose = in.readString();
		this.RecipeContent = in.readString();
		this.Remark = in.readString();
		this.HaveRemarkAttachment = in.readString();
		this.ShareCount = in.readString();
		this.Tag = in.readString();
		this.OwnDepartment = in.readString();
		this.DepartmentName = in.readString();
		this.HospitalName = in.readString();
		this.DoctorName = in.readString();
		this.CommentCount = in.readString();
		this.CreateTime = in.readString();
		this.UpdateTime = in.readString();
		this.DeleteStatus = in.readString();

	}

	/**
	 * Leaves every field null so that a Recipe can be filled in through its setters.
	 */
	public Recipe() {
	}

	@Override
	public String toString() {
		// Builds the text from every field, including PatientName and the other patient fields as
		// written, and prints unset fields as "null".
		return "Recipe [ThemeId=" + ThemeId + ", PatientName=" + PatientName
				+ ", Sex=" + Sex + ", Age=" + Age + ", CostType=" + CostType
				+ ", Dignose=" + Dignose + ", RecipeContent=" + RecipeContent
				+ ", Remark=" + Remark + ", HaveRemarkAttachment="
				+ HaveRemarkAttachment + ", ShareCount=" + ShareCount
				+ ", Tag=" + Tag + ", OwnDepartment=" + OwnDepartment
				+ ", DepartmentName=" + DepartmentName + ", HospitalName="
				+ HospitalName + ", DoctorName=" + DoctorName
				+ ", CommentCount=" + CommentCount + ", CreateTime="
				+ CreateTime + ", UpdateTime=" + UpdateTime + ", DeleteStatus="
				+ DeleteStatus + "]";
	}

}
