/*
 * Bundles an advert list and a forum-type list in one object; both stay null until their setters
 * run.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class Find {

	private ArrayList<AdvertItem> adverts;
	private ArrayList<ForumType> forumTypes;

	public void setAdverts(ArrayList<AdvertItem> adverts) {
		this.adverts = adverts;
	}

	public ArrayList<ForumType> getForumTypes() {
		return forumTypes;
	}

	public void setForumTypes(ArrayList<ForumType> forumTypes) {
		this.forumTypes = forumTypes;
	}

}
