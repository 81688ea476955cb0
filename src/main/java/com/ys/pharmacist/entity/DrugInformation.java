/*
 * Describes one drug listed on a theme (name, specification, usage and frequency) and can be
 * passed between Android components as a Parcelable.
 */
package com.ys.pharmacist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugInformation implements Parcelable {

	private String Id;
	private String ThemeId;
	private String DrugName;
	private String Specification;
	private String Usage;
	private String Frequency;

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

	public String getDrugName() {
		return DrugName;
	}

	public void setDrugName(String drugName) {
		DrugName = drugName;
	}

	public String getSpecification() {
		return Specification;
	}

	public void setSpecification(String specification) {
		Specification = specification;
	}

	public String getUsage() {
		return Usage;
	}

	public void setUsage(String usage) {
		Usage = usage;
	}

	public String getFrequency() {
		return Frequency;
	}

	public void setFrequency(String frequency) {
		Frequency = frequency;
	}

	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the six fields in a fixed order; the Parcel constructor below must read them back
		// in exactly this order, or values land in the wrong fields.
		dest.writeString(Id);
		dest.writeString(ThemeId);
		dest.writeString(DrugName);
		dest.writeString(Specification);
		dest.writeString(Usage);
		dest.writeString(Frequency);
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild single objects and arrays when a
	 * parcel is read back.
	 */
	public static final Creator<DrugInformation> CREATOR = new Creator<DrugInformation>() {

		@Override
		public DrugInformation[] newArray(int size) {
			return new DrugInformation[size];
		}

		@Override
		public DrugInformation createFromParcel(Parcel source) {
			return new DrugInformation(source);
		}
	};

	/**
	 * Leaves every field null, for code that fills the object through its setters.
	 */
	public DrugInformation() {
	}

	public DrugInformation(Parcel in) {
		Id = in.readString();
		ThemeId = in.readString();
		DrugName = in.readString();
		Specification = in.readString();
		Usage = in.readString();
		Frequency = in.readString();
	}

}
