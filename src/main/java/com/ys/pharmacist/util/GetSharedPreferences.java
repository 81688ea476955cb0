package com.ys.pharmacist.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.pharmacist.ExitApplication;

/**
 * The logged-in pharmacist's values in the "test" preferences, which the login, registration and
 * splash screens write. A value that was never stored reads as the text "null".
 */
public class GetSharedPreferences {

	private static SharedPreferences preferences() {
		return ExitApplication.getInstance().getSharedPreferences("test", Context.MODE_PRIVATE);
	}

	private static String get(String key) {
		return preferences().getString(key, "null");
	}

	private static void put(String key, String value) {
		SharedPreferences.Editor editor = preferences().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static String getId() {
		return get("Id");
	}

	public static String GetUID() {
		return get("UID");
	}

	public static String GetAccessToken() {
		return get("AccessToken");
	}

	public static String GetUserName() {
		return get("UserName");
	}

	public static String GetTrueName() {
		return get("TrueName");
	}

	public static void setTrueName(String trueName) {
		put("TrueName", trueName);
	}

	public static String GetHeadPhoto() {
		return get("HeadPhoto");
	}

	public static String GetHospitalName() {
		return get("HospitalName");
	}

	public static void setHospitalName(String hospitalName) {
		put("HospitalName", hospitalName);
	}

	public static String getPersonSignature() {
		return get("PersonSignature");
	}

	public static void setPersonSignature(String personSignature) {
		put("PersonSignature", personSignature);
	}

	public static String getPharmacistNumber() {
		return get("PharmacistNumber");
	}

	public static void setPharmacistNumber(String pharmacistNumber) {
		put("PharmacistNumber", pharmacistNumber);
	}

	public static String getTitile() {
		return get("Titile");
	}

	public static void setSex(String sex) {
		put("Sex", sex);
	}

	public static String getFanCount() {
		return get("fanCount");
	}

	public static void setFanCount(String fanCount) {
		put("fanCount", fanCount);
	}

	public static String getFollowCount() {
		return get("FollowCount");
	}

	public static void setFollowCount(String followCount) {
		put("FollowCount", followCount);
	}

	public static String getFirendCount() {
		return get("FirendCount");
	}

	public static void setFirendCount(String firendCount) {
		put("FirendCount", firendCount);
	}

	/** The cached post template (PharmacistInteractActivity). */
	public static String getHtml() {
		return get("Html");
	}

	/** Caches the post template; null drops it, so it is fetched again. */
	public static void setHtml(String html) {
		put("Html", html);
	}

	/** Drops a cached value: "Html" when the cache is cleared. */
	public static void removeHtml(String key) {
		put(key, null);
	}
}
