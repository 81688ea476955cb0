/*
 * Holds one education entry of a profile: the school, the education text and a single start-to-end
 * time string that this class never splits or checks.
 */
package com.ys.pharmacist.entity;

public class EducationExperience {

	private String SchoolName;
	private String Education;
	private String StartEndTime;

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getStartEndTime() {
		return StartEndTime;
	}

	public void setStartEndTime(String startEndTime) {
		StartEndTime = startEndTime;
	}

}
