/*
 * Orders user wrappers by firstChar, which must be set on both before sorting; other values
 * compare lexicographically.
 */
package com.ys.pharmacist.util.im;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GotyeUserProxy> {
	@Override
	public int compare(GotyeUserProxy o1, GotyeUserProxy o2) {
		// 按首字母ABCDEFG...排序，"@" 排在最前，"#" 排在最后
		if (o1.firstChar.equals(o2.firstChar)) {
			return 0;
		}
		// Equal pairs already returned, so ("@","#") gives -1 here.
		if (o1.firstChar.equals("@") || o2.firstChar.equals("#")) {
			return -1;
		} else if (o1.firstChar.equals("#") || o2.firstChar.equals("@")) {
			return 1;
		} else {
			return o1.firstChar.compareTo(o2.firstChar);
		}
	}

}
