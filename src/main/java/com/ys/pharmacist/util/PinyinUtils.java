package com.ys.pharmacist.util;

import com.ys.pharmacist.util.im.CharacterParser;

/**
 * The index letter of a name.
 */
public class PinyinUtils {
	private static PinyinUtils instance = new PinyinUtils();

	public static PinyinUtils getInstance() {
		return instance;
	}

	/**
	 * The upper-case first letter of the name's pinyin ("张三" gives "Z", "abc" gives "A"), or "#"
	 * when the name is empty or does not start with a letter.
	 */
	public String getAlpha(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String first = CharacterParser.getInstance().getSpelling(name.trim().substring(0, 1));
		String letter = first.length() > 0 ? first.substring(0, 1).toUpperCase() : "";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
