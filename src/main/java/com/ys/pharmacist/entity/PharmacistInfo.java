/*
 * Gathers one pharmacist's profile: the Pharmacist record, its addition record, lists of education
 * and work entries, and the isFollow and isFriend flags.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class PharmacistInfo {

	private Pharmacist pharmacist;
	private PharmacistAddition pharmacistAddition;
	/**
	 * Both lists stay null until set, so a reader must check them before iterating.
	 */
	private ArrayList<EducationExperience> educationExperiences;
	private ArrayList<WorkExperienceItem> workExperienceItems;
	/**
	 * isFollow and isFriend are string flags, so callers compare them against text values rather
	 * than testing a boolean; null means they were never set.
	 */
	private String isFollow;
	private String isFriend;

	public Pharmacist getPharmacist() {
		return pharmacist;
	}

	public void setPharmacist(Pharmacist pharmacist) {
		this.pharmacist = pharmacist;
	}

	public void setPharmacistAddition(PharmacistAddition pharmacistAddition) {
		this.pharmacistAddition = pharmacistAddition;
	}

	public ArrayList<EducationExperience> getEducationExperiences() {
		return educationExperiences;
	}

	public void setEducationExperiences(ArrayList<EducationExperience> educationExperiences) {
		this.educationExperiences = educationExperiences;
	}

	public ArrayList<WorkExperienceItem> getWorkExperienceItems() {
		return workExperienceItems;
	}

	public void setWorkExperienceItems(ArrayList<WorkExperienceItem> workExperienceItems) {
		this.workExperienceItems = workExperienceItems;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

}
