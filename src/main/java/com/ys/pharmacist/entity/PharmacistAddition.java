package com.ys.pharmacist.entity;

public class PharmacistAddition {

	private String PharmacistId;
	private String Birthday;
	private String Telphone;
	private String WorkPlace;
	private String EducationHistory;
	private String WorkHistory;
	private String CertificateType;
	private String CertificatePhoto;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public String getPharmacistId() {
		return PharmacistId;
	}

	public void setPharmacistId(String pharmacistId) {
		PharmacistId = pharmacistId;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getTelphone() {
		return Telphone;
	}

	public void setTelphone(String telphone) {
		Telphone = telphone;
	}

	public String getWorkPlace() {
		return WorkPlace;
	}

	public void setWorkPlace(String workPlace) {
		WorkPlace = workPlace;
	}

	public String getEducationHistory() {
		return EducationHistory;
	}

	public void setEducationHistory(String educationHistory) {
		EducationHistory = educationHistory;
	}

	public String getWorkHistory() {
		return WorkHistory;
	}

	public void setWorkHistory(String workHistory) {
		WorkHistory = workHistory;
	}

	public String getCertificateType() {
		return CertificateType;
	}

	public void setCertificateType(String certificateType) {
		CertificateType = certificateType;
	}

	public String getCertificatePhoto() {
		return CertificatePhoto;
	}

	public void setCertificatePhoto(String certificatePhoto) {
		CertificatePhoto = certificatePhoto;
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
