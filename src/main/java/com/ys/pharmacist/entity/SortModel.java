/*
 * Holds a name and phone plus a SortLetters string; all three are plain strings, null until set.
 */
package com.ys.pharmacist.entity;

public class SortModel {

	private String Name;
	private String Phone;
	private String SortLetters;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getSortLetters() {
		return SortLetters;
	}

	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}

}
