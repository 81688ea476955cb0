package com.ys.pharmacist.util.im;

import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.util.PinyinUtils;

import java.util.Comparator;

/**
 * Compares the names' pinyin: first letters A-Z, the name "@" first and names without a letter ("#")
 * last, then the whole spellings. Names must be non-null.
 */
public class PinyinComparator2 implements Comparator<PharmacistFollowItem> {
	@Override
	public int compare(PharmacistFollowItem o1, PharmacistFollowItem o2) {
		// 按名称ABCDEFG...排序，"@" 排在最前，"#" 排在最后
		String a = o1.getName().equals("@") ? "@" : PinyinUtils.getInstance().getAlpha(o1.getName());
		String b = o2.getName().equals("@") ? "@" : PinyinUtils.getInstance().getAlpha(o2.getName());
		if (a.equals(b)) {
			CharacterParser parser = CharacterParser.getInstance();
			return parser.getSpelling(o1.getName()).compareTo(parser.getSpelling(o2.getName()));
		}
		if (a.equals("@") || b.equals("#")) {
			return -1;
		} else if (a.equals("#") || b.equals("@")) {
			return 1;
		} else {
			return a.compareTo(b);
		}
	}

}
