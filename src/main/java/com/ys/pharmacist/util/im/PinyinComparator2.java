package com.ys.pharmacist.util.im;

import com.ys.pharmacist.entity.PharmacistFollowItem;

import java.util.Comparator;

/**
 * Compares whole names, so "@" and "#" only take their special places when the entire name is that
 * one character. Names must be non-null.
 */
public class PinyinComparator2 implements Comparator<PharmacistFollowItem> {
	@Override
	public int compare(PharmacistFollowItem o1, PharmacistFollowItem o2) {
		// 按名称ABCDEFG...排序，"@" 排在最前，"#" 排在最后
		if (o1.getName().equals(o2.getName())) {
			return 0;
		}
		if (o1.getName().equals("@") || o2.getName().equals("#")) {
			return -1;
		} else if (o1.getName().equals("#") || o2.getName().equals("@")) {
			return 1;
		} else {
			return o1.getName().compareTo(o2.getName());
		}
	}

}
