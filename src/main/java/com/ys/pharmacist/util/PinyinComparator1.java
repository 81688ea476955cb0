package com.ys.pharmacist.util;

import com.ys.pharmacist.entity.SortModel;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter A-Z, with "@" first and "#" last. Equal letters compare as
 * 0, so a stable sort keeps their input order.
 */
public class PinyinComparator1 implements Comparator<SortModel> {
	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
