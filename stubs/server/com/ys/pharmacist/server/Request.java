/*
 * Part of the replacement of the app's backend (see BackendServer): one request's fields and
 * uploaded files, read from a form-urlencoded or multipart/form-data body. Field names are
 * matched without regard to case, as the app spells some of them both ways.
 */
package com.ys.pharmacist.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Request {

	/** One uploaded file. */
	static class Upload {
		String field, fileName, contentType;
		byte[] data;
	}

	final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	final List<Upload> files = new ArrayList<Upload>();

	static Request read(String contentType, InputStream body) throws IOException {
		Request req = new Request();
		byte[] data = readAll(body);
		String type = contentType == null ? "" : contentType;
		if (type.toLowerCase().startsWith("multipart/")) {
			req.parseMultipart(type, data);
		} else if (data.length > 0) {
			req.parseForm(new String(data, StandardCharsets.UTF_8));
		}
		return req;
	}

	/** The field's value, or null when it is missing. */
	String get(String name) {
		return params.get(name);
	}

	/** The field's value trimmed; "" when it is missing or the text "null". */
	String str(String name) {
		String v = params.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	/** The field's value, or null when it is missing, empty or the text "null". */
	String opt(String name) {
		String v = str(name);
		return v.isEmpty() ? null : v;
	}

	int num(String name, int def) {
		try {
			return Integer.parseInt(str(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void parseForm(String text) throws UnsupportedEncodingException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	private void parseMultipart(String contentType, byte[] data) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = unquote(part.substring(9));
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break; // the closing delimiter
			}
			start = skipLine(data, start);
			int next = indexOf(data, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the part's content ends with the CRLF before the next delimiter
			if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
				end -= 2;
			}
			readPart(data, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] data, int start, int end) {
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		int headEnd = indexOf(data, blank, start);
		if (headEnd < 0 || headEnd > end) {
			return;
		}
		String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
		String name = null, fileName = null, type = null;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(13).trim();
			}
		}
		if (name == null) {
			return;
		}
		int from = headEnd + blank.length;
		if (fileName == null) {
			params.put(name, new String(data, from, end - from, StandardCharsets.UTF_8));
		} else if (end > from) {
			Upload u = new Upload();
			u.field = name;
			u.fileName = fileName;
			u.contentType = type == null ? "application/octet-stream" : type;
			u.data = new byte[end - from];
			System.arraycopy(data, from, u.data, 0, u.data.length);
			files.add(u);
		}
	}

	/** The value of name="..." in a Content-Disposition line (not matching inside filename=). */
	private static String attribute(String line, String attr) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				return unquote(piece.substring(eq + 1).trim());
			}
		}
		return null;
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	private static int skipLine(byte[] data, int pos) {
		while (pos < data.length && data[pos] != '\n') {
			pos++;
		}
		return pos + 1;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
