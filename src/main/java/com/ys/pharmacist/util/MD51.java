package com.ys.pharmacist.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests: the password hash and the request signature.
 */
public class MD51 {

	/**
	 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, e.g. "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String getMD51(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The request signature: the MD5 (as above) of the nonce's decimal digits followed by the
	 * timestamp's, e.g. nonce 1234 and timestamp 1500000000000 sign "12341500000000000".
	 */
	public static String getMD5(int nonce, long timestamp) {
		return getMD51(String.valueOf(nonce) + String.valueOf(timestamp));
	}
}
