/*
 * Converts Chinese text to lower-case pinyin without tones through pinyin4j. One shared instance
 * holds the output format, which is set once in the private constructor. getSpelling only reads
 * that format, so every caller gets the same spelling rules.
 */
package com.ys.pharmacist.util.im;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (pinyin4j holds the table).
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v, so the output stays plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * The text with each Chinese character replaced by its lower-case pinyin without tones, other
	 * characters kept: "张三abc" gives "zhangsanabc". Null gives "".
	 */
	public String getSpelling(String chs) {
		if (chs == null) {
			return "";
		}
		try {
			// The empty separator joins syllables with nothing between them. The final true keeps
			// characters that have no pinyin, such as Latin letters, in the result.
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If pinyin4j rejects the format combination, the input comes back unchanged rather
			// than empty.
			return chs;
		}
	}
}
