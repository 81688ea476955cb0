/*
 * Describes one job in a work history (hospital, department, job and a combined time span) and is
 * Parcelable so it can be passed between Android components.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkExperienceItem implements Parcelable {

	private String Id;
	private String HospitalName;
	private String DepartmentName;
	private String JobName;
	private String StartEndTime;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public String getStartEndTime() {
		return StartEndTime;
	}

	public void setStartEndTime(String startEndTime) {
		StartEndTime = startEndTime;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Five strings are written in declaration order; the Parcel constructor reads them in the
		// same order, so a field added here must be added there at the same place.
		dest.writeString(Id);
		dest.writeString(HospitalName);
		dest.writeString(DepartmentName);
		dest.writeString(JobName);
		dest.writeString(StartEndTime);
	}

	/**
	 * Android finds this static CREATOR to rebuild single objects and arrays from a parcel.
	 */
	public static final Creator<WorkExperienceItem> CREATOR = new Creator<WorkExperienceItem>() {

		@Override
		public WorkExperienceItem[] newArray(int size) {
			return new WorkExperienceItem[size];
		}

		@Override
		public WorkExperienceItem createFromParcel(Parcel source) {
			return new WorkExperienceItem(source);
		}
	};

	/**
	 * Leaves every field null, for code that fills the object through its setters.
	 */
	public WorkExperienceItem() {
	}

	public WorkExperienceItem(Parcel in) {
		Id = in.readString();
		HospitalName = in.readString();
		DepartmentName = in.readString();
		JobName = in.readString();
		StartEndTime = in.readString();
	}

}
