/*
 * Holds the additional profile record of one pharmacist, tied to it by PharmacistId, as string
 * fields filled through setters.
 */
package com.ys.pharmacist.entity;

public class PharmacistAddition {

	private String PharmacistId;
	private String Birthday;
	private String Telphone;
	private String WorkPlace;
	/**
	 * EducationHistory and WorkHistory are single strings, while PharmacistInfo also carries lists
	 * of EducationExperience and WorkExperienceItem; nothing here relates the two forms.
	 */
	private String EducationHistory;
	private String WorkHistory;
	private String CertificateType;
	private String CertificatePhoto;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public void setPharmacistId(String pharmacistId) {
		PharmacistId = pharmacistId;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public void setTelphone(String telphone) {
		Telphone = telphone;
	}

	public void setWorkPlace(String workPlace) {
		WorkPlace = workPlace;
	}

	public void setEducationHistory(String educationHistory) {
		EducationHistory = educationHistory;
	}

	public void setWorkHistory(String workHistory) {
		WorkHistory = workHistory;
	}

	public void setCertificateType(String certificateType) {
		CertificateType = certificateType;
	}

	public void setCertificatePhoto(String certificatePhoto) {
		CertificatePhoto = certificatePhoto;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public void setDeleteStatus(String deleteStatus) {
		DeleteStatus = deleteStatus;
	}

}
