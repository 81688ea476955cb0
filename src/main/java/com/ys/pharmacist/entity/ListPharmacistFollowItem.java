/*
 * Wraps a list of PharmacistFollowItem entries as one object; the list is null until
 * setPharmacistFollowItems runs, so readers must check it before iterating.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class ListPharmacistFollowItem {

	private ArrayList<PharmacistFollowItem> pharmacistFollowItems;

	public ArrayList<PharmacistFollowItem> getPharmacistFollowItems() {
		return pharmacistFollowItems;
	}

	public void setPharmacistFollowItems(ArrayList<PharmacistFollowItem> pharmacistFollowItems) {
		this.pharmacistFollowItems = pharmacistFollowItems;
	}

}
