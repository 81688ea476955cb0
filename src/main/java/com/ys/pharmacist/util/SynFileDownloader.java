/*
 * Fetches one URL over HTTP and streams the response body into a file in the given folder,
 * blocking the calling thread. The constructor only stores the URL, file name and folder, and
 * download does all the work. Every failure is reported only by printing the stack trace, so a
 * caller can tell that a download happened only by looking for the file.
 */
package com.ys.pharmacist.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to savePath/fileName on the calling thread (call it off the main thread).
 */
public class SynFileDownloader {
	private String url;
	private String fileName;
	private String savePath;

	public SynFileDownloader(String url, String fileName, String savePath) {
		this.url = url;
		this.fileName = fileName;
		this.savePath = savePath;
	}

	/**
	 * The folder is created first, and a response other than 200 returns before the output file is
	 * opened.
	 */
	public void download() {
		File dir = new File(savePath);
		dir.mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream. A read can
			// fill less than the buffer, so only its first n bytes are written.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
