/*
 * Holds a string Required, a boolean DataMember and an int themeId with plain accessors. Until
 * they are set, DataMember reads false and themeId reads 0, which cannot be told apart from values
 * set explicitly.
 */
package com.ys.pharmacist.entity;

public class detel {
	private String Required;
	private boolean DataMember;
	private int themeId;

	public String getRequired() {
		return Required;
	}

	public void setRequired(String required) {
		Required = required;
	}

	public boolean isDataMember() {
		return DataMember;
	}

	public void setDataMember(boolean dataMember) {
		DataMember = dataMember;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	@Override
	public String toString() {
		return "detel [Required=" + Required + ", DataMember=" + DataMember
				+ ", themeId=" + themeId + "]";
	}

}
