/*
 * Describes one pharmacist in a follow list: id, display name, head image and hospital name, all
 * strings and null until set.
 */
package com.ys.pharmacist.entity;

public class PharmacistFollowItem {

	private String Id;
	private String Name;
	private String HeadImg;
	private String HospitalName;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

}
