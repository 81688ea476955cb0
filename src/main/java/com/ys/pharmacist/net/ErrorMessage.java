/*
 * Maps an error code to the text shown to the user; an unknown code such as 500 reads 未知错误(500).
 */
package com.ys.pharmacist.net;

/**
 * The texts JsonParse shows when a reply can't be read (no reply, an empty body, not the
 * expected JSON). The code says where it happened: 273 for a request, 277 for a delete.
 */
public class ErrorMessage {

	public static String getErrorInfo(int code) {
		switch (code) {
		case 273:
			return "网络连接失败，请检查网络后重试";
		case 277:
			return "删除失败，请检查网络后重试";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
