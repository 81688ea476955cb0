/*
 * Rewrites chat text between smiley markup and a placeholder form, using resource string arrays in
 * which equal indexes correspond. One shared instance, built on the first getInstance call,
 * compiles an alternation pattern for each source array. convertSmileyToFake maps smiley HTML
 * entries to fake entries, or with onlyConvertHtml maps special-text entries to real-text entries.
 * convertFakeToSmiley maps fake entries back to plain smiley texts.
 */
package com.ys.pharmacist.util.im;

import android.content.Context;

import com.ys.pharmacist.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyFake {
	private static SmileyFake sInstance;

	private final Context mContext;

	private final String[] mSmileyTexts;
	private final String[] mSmileyHtmlTexts;
	private final String[] mFakeSmileyHtmlTexts;
	private final String[] mHtmlSpecialTexts;
	private final String[] mHtmlRealTexts;

	private final Pattern mPatternSmileyHtmlText;
	private final Pattern mPatternFakeSmileyHtmlText;
	private final Pattern mPatternHtmlSpecialText;

	private SmileyFake(Context context) {
		mContext = context;
		mSmileyTexts = mContext.getResources().getStringArray(
				R.array.default_smiley_texts);
		mSmileyHtmlTexts = mContext.getResources().getStringArray(
				R.array.smiley_html_texts);
		mFakeSmileyHtmlTexts = mContext.getResources().getStringArray(
				R.array.fake_smiley_html_texts);
		mHtmlSpecialTexts = mContext.getResources().getStringArray(
				R.array.html_special_texts);
		mHtmlRealTexts = mContext.getResources().getStringArray(
				R.array.html_real_texts);

		mPatternSmileyHtmlText = buildPattern(mSmileyHtmlTexts);
		mPatternFakeSmileyHtmlText = buildPattern(mFakeSmileyHtmlTexts);
		mPatternHtmlSpecialText = buildPattern(mHtmlSpecialTexts);
	}

	/**
	 * Only the first call's context is used; later context arguments are ignored.
	 */
	public static SmileyFake getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyFake(context);
		}

		return sInstance;
	}

	// 未找到时返回数组长度
	private int getStringIndex(String str, String[] strArr) {
		int i = 0;
		for (String string : strArr) {
			if (string.equals(str)) {
				break;
			}
			i++;
		}
		return i;
	}

	private Pattern buildPattern(String[] strArr) {
		StringBuilder patternString = new StringBuilder(strArr.length * 3);
		patternString.append('(');
		// Alternation tries entries left to right, so an earlier entry wins when two match at one
		// position.
		for (String s : strArr) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the final '|' for ')', so {"a","b"} yields (\Qa\E|\Qb\E), with quoting keeping
		// regex characters literal.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	public String convertSmileyToFake(String text, boolean onlyConvertHtml) {
		StringBuffer sb = new StringBuffer();
		// Each pattern is built from t1, so a match's t1 index picks its replacement at the same
		// index in t2.
		String[] t1 = onlyConvertHtml ? mHtmlSpecialTexts : mSmileyHtmlTexts;
		String[] t2 = onlyConvertHtml ? mHtmlRealTexts : mFakeSmileyHtmlTexts;
		Pattern pt = onlyConvertHtml ? mPatternHtmlSpecialText
				: mPatternSmileyHtmlText;
		Matcher m = pt.matcher(text);
		while (m.find()) {
			int i = getStringIndex(m.group(), t1);
			// A skipped match stays unchanged, since the next append copies from the last append
			// point.
			if (i < t2.length)
				m.appendReplacement(sb, t2[i]);
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public String convertFakeToSmiley(String fake) {
		StringBuffer sb = new StringBuffer();
		Matcher m = mPatternFakeSmileyHtmlText.matcher(fake);
		while (m.find()) {
			// The pattern's single group spans the whole alternation, so group(1) equals the full
			// match.
			int i = getStringIndex(m.group(1), mFakeSmileyHtmlTexts);
			// The index comes from the fake array but selects in mSmileyTexts; past its end, the
			// match is written back as itself.
			if (i < mSmileyTexts.length)
				m.appendReplacement(sb, mSmileyTexts[i]);
			else
				m.appendReplacement(sb, m.group(1));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
