/*
 * Wraps HttpURLConnection for the three request shapes JsonBean needs. httpPost encodes a map as a
 * form body, and postWithMedia and postWithFiles turn path lists into numbered file parts for
 * multipart. httpGet and fetchHtml read a page. Each path opens its connection through open, which
 * sets the timeouts and turns caching off, and reads the answer through read, which checks the
 * status and disconnects. Every exception ends in a log line and "".
 */
package com.ys.pharmacist.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * HTTP for JsonBean: form posts, multipart posts with files, and GETs. Every body is read and
 * written as UTF-8. A failed request (no connection, a timeout, a status outside 2xx) gives "",
 * which JsonParse turns into its error text; nothing is thrown to the caller.
 *
 * Multipart posts send every parameter as a form field, then each file that exists under a
 * numbered field name: images as image0, image1, ..., voice files as voice0, ..., and the files
 * of a profile edit as file0, ....
 */
public class JsonRequest {

	private static final String TAG = "JsonRequest";
	/**
	 * Milliseconds: 10 s to connect and 30 s between reads of the reply.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/** Posts the parameters as an application/x-www-form-urlencoded body. */
	public String httpPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Example: {q="a b", n=null} gives "q=a+b&n=", in the map's iteration order, since
				// URLEncoder writes a space as + and text turns null into an empty string.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(text(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Writing the body sends the request; read then asks for the status.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed", e);
			return "";
		}
	}

	/** GETs the address and returns its body. */
	public String httpGet(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed", e);
			return "";
		}
	}

	/** A post with its images (image0, ...) and voice files (voice0, ...): a new or edited recipe, a comment. */
	public static String postWithMedia(String url, Map<String, String> params,
			ArrayList<String> images, ArrayList<String> voices) {
		ArrayList<String[]> files = new ArrayList<String[]>();
		addFiles(files, "image", images);
		addFiles(files, "voice", voices);
		return multipart(url, params, files);
	}

	/** A profile edit with its files (file0, ...). */
	public static String postWithFiles(String url, Map<String, String> params,
			ArrayList<String> paths) {
		ArrayList<String[]> files = new ArrayList<String[]>();
		addFiles(files, "file", paths);
		return multipart(url, params, files);
	}

	/** GETs a web page (the post template); null when it can't be had, so nothing is cached. */
	public static String fetchHtml(String url) {
		String html = new JsonRequest().httpGet(url);
		// An empty 2xx body also becomes null, the same as a failure.
		return html.equals("") ? null : html;
	}

	private static void addFiles(ArrayList<String[]> files, String name,
			ArrayList<String> paths) {
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.size(); i++) {
			// Numbering follows the list position, before any existence check, so if the second of
			// three images is missing the server gets image0 and image2.
			files.add(new String[] { name + i, paths.get(i) });
		}
	}

	/** Posts multipart/form-data: the parameters, then each {field name, path} whose file exists. */
	private static String multipart(String url, Map<String, String> params,
			ArrayList<String[]> files) {
		// The millisecond time makes the boundary differ from post to post.
		String boundary = "----PharmacistBoundary" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ text(entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			for (String[] file : files) {
				File f = new File(file[1]);
				// A missing path or a directory is logged and skipped instead of failing the whole
				// post.
				if (!f.isFile()) {
					Log.w(TAG, "no file " + file[1] + ", not sent");
					continue;
				}
				// The type is guessed from the extension; an unknown extension falls back to
				// application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(f.getName());
				if (type == null) {
					type = "application/octet-stream";
				}
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + file[0] + "\"; filename=\""
						+ f.getName() + "\"\r\n"
						+ "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(f);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter carries two extra dashes; without it the server cannot tell
			// that the last part has ended.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed", e);
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/** The body of a 2xx reply as UTF-8 text; "" for any other status. */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// A 404 or 500 is logged and gives "", so callers see it the same way as a lost
			// connection.
			if (code < 200 || code >= 300) {
				Log.e(TAG, conn.getURL() + " answered " + code);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				copy(in, bytes);
			} finally {
				in.close();
			}
			return bytes.toString("UTF-8");
		} finally {
			// Runs on the early return and on a failed read too, so the connection is always
			// released.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Copies 8 KB at a time until the end of the stream; the caller closes both streams.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
