/*
 * Parser results: success flag, error code, page numbers and payload.
 */
package com.ys.pharmacist.net;

public class ResultObject {
	public boolean result = false;
	public int ErrorCode;
	public int TotalPage=-1;
	public int CurrentPage=-1;
	public Object obj = "";
}
