/*
 * Holds one pharmacist's account and profile data as plain string fields with accessors and no
 * logic. Counts, dates and statuses are all strings, so callers parse them and handle null before
 * comparing or doing arithmetic. Nothing here checks that the fields agree with one another.
 */
package com.ys.pharmacist.entity;

public class Pharmacist {

	private String Id;
	private String UserName;
	private String Password;
	private String TrueName;
	private String Sex;
	private String MobilePhone;
	private String HeadPhoto;
	private String Hospital;
	private String HospitalName;
	/**
	 * The spelling Titile carries into getTitile and setTitile, so callers must use those exact
	 * names.
	 */
	private String Titile;
	private String PharmacistNumber;
	private String PersonSignature;
	private String AuthenticationStatus;
	private String UserStatus;
	/**
	 * FollowCount, fanCount and FirendCount are text; to add one, a caller parses the value, for
	 * example "12" to 12, and writes back String.valueOf(13).
	 */
	private String FollowCount;
	/**
	 * fanCount starts with a lower-case letter unlike its neighbours, and its accessors are
	 * getFanCount and setFanCount.
	 */
	private String fanCount;
	/**
	 * FirendCount keeps its spelling in getFirendCount and setFirendCount.
	 */
	private String FirendCount;
	private String UpString;
	/**
	 * RegistDate and CreateTime are separate strings that this class neither parses nor compares.
	 */
	private String RegistDate;
	private String CreateTime;
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public void setHospital(String hospital) {
		Hospital = hospital;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

	public String getTitile() {
		return Titile;
	}

	public void setTitile(String titile) {
		Titile = titile;
	}

	public String getPharmacistNumber() {
		return PharmacistNumber;
	}

	public void setPharmacistNumber(String pharmacistNumber) {
		PharmacistNumber = pharmacistNumber;
	}

	public String getPersonSignature() {
		return PersonSignature;
	}

	public void setPersonSignature(String personSignature) {
		PersonSignature = personSignature;
	}

	public void setAuthenticationStatus(String authenticationStatus) {
		AuthenticationStatus = authenticationStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(String followCount) {
		FollowCount = followCount;
	}

	public String getFanCount() {
		return fanCount;
	}

	public void setFanCount(String fanCount) {
		this.fanCount = fanCount;
	}

	public String getFirendCount() {
		return FirendCount;
	}

	public void setFirendCount(String firendCount) {
		FirendCount = firendCount;
	}

	public void setUpString(String upString) {
		UpString = upString;
	}

	public String getRegistDate() {
		return RegistDate;
	}

	public void setRegistDate(String registDate) {
		RegistDate = registDate;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getDeleteStatus() {
		return DeleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		DeleteStatus = deleteStatus;
	}

}
