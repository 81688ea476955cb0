/*
 * Holds what a login hands back: the user id, an access token, the pharmacist's profile and a list
 * of forum types.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class LoginInfo {

	private String uid;
	private String accessToken;
	private Pharmacist pharmacist;
	/**
	 * forumType holds a whole list of ForumType despite its singular name, and stays null until
	 * set.
	 */
	private ArrayList<ForumType> forumType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Pharmacist getPharmacist() {
		return pharmacist;
	}

	public void setPharmacist(Pharmacist pharmacist) {
		this.pharmacist = pharmacist;
	}

	public ArrayList<ForumType> getForumType() {
		return forumType;
	}

	public void setForumType(ArrayList<ForumType> forumType) {
		this.forumType = forumType;
	}

}
