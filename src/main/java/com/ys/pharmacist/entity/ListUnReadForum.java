/*
 * Pairs unread-state entries for themes with a list of hot theme ids. The ids are Integers, while
 * FindFragment compares them against RecipeItem theme ids as text, so matching needs
 * String.valueOf.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class ListUnReadForum {

	private ArrayList<ThemeUnreadInfoResponse> themeUnreadInfoResponses;
	private ArrayList<Integer> hotThemeIdList;

	public ArrayList<ThemeUnreadInfoResponse> getThemeUnreadInfoResponses() {
		return themeUnreadInfoResponses;
	}

	public void setThemeUnreadInfoResponses(ArrayList<ThemeUnreadInfoResponse> themeUnreadInfoResponses) {
		this.themeUnreadInfoResponses = themeUnreadInfoResponses;
	}

	public ArrayList<Integer> getHotThemeIdList() {
		return hotThemeIdList;
	}

	public void setHotThemeIdList(ArrayList<Integer> hotThemeIdList) {
		this.hotThemeIdList = hotThemeIdList;
	}

}
