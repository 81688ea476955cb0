/*
 * Checks a version file against the installed versionCode and, if the server has a newer build,
 * offers to download and install it. checkUpdate parses the file into version, name and url, then
 * shows the ask dialog. Accepting opens the progress dialog and starts a download thread that
 * reports back through mHandler. The handler updates the bar, or dismisses the dialog and starts
 * the installer, or shows a failure toast. checkUpdate must run first, since the download and the
 * install both read the parsed map.
 */
package com.ys.pharmacist.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ys.pharmacist.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新：解析服务器上的版本文件，与安装的versionCode比较，有新版本时询问用户、下载并安装
 */
public class UpdateManager {
	/**
	 * Message codes the download thread sends to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	// 已是最新版本（或检查失败）时提示用户
	private boolean isShowToast;
	// 有新版本时询问用户是否更新
	private boolean isShowDialog;
	// 版本文件内容：version、name、url
	private HashMap<String, String> mHashMap;
	private String mSavePath;
	/**
	 * Percent done, written by the download thread and read on the handler's thread when a
	 * DOWNLOAD message arrives.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the download loop checks it before each read, stops, and then
	 * sends no finish message.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * A Handler built with no Looper binds to the thread that creates this object, so the manager
	 * must be constructed on a looper thread, normally the main one, for the dialog and toast work
	 * done here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, boolean isShowToast, boolean isShowDialog) {
		this.mContext = context;
		this.isShowToast = isShowToast;
		this.isShowDialog = isShowDialog;
	}

	/**
	 * 检查更新，返回是否有新版本
	 */
	public boolean checkUpdate(String xml) {
		mHashMap = parseXml(xml);
		if (mHashMap == null || mHashMap.get("version") == null) {
			if (isShowToast) {
				Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_LONG).show();
			}
			return false;
		}
		boolean isNew;
		try {
			// Example: version text " 12 " trims to 12, which beats an installed versionCode of
			// 11. Text that is not an integer counts as no update, so with isShowToast the user is
			// told the app is already current.
			isNew = Integer.valueOf(mHashMap.get("version").trim()) > getVersionCode();
		} catch (NumberFormatException e) {
			isNew = false;
		}
		if (isNew) {
			if (isShowDialog) {
				showNoticeDialog();
			}
		} else if (isShowToast) {
			Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_LONG).show();
		}
		return isNew;
	}

	private HashMap<String, String> parseXml(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// nextText returns the element's text; a repeated tag overwrites the earlier
					// value, and all other tags are ignored.
					if (tag.equals("version") || tag.equals("name") || tag.equals("url")) {
						map.put(tag, parser.nextText());
					}
				}
				event = parser.next();
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that can't be found gives 0, so any positive server version counts as
			// newer.
			return 0;
		}
	}

	/**
	 * 询问是否更新
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗？");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 下载进度对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the flag stops the running loop; dismissing the dialog alone would not end
				// the download.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The dialog and mProgress exist before the thread starts, so the first DOWNLOAD message
		// has a bar to update.
		downloadApk();
	}

	/**
	 * 后台下载安装包
	 */
	private void downloadApk() {
		mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pharmacist/download";
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url").trim()).openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File dir = new File(mSavePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(new File(mSavePath, mHashMap.get("name")));
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					while (!cancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// Without a Content-Length header the length is -1 and the bar never
						// moves. Example: 2048 of 4096 bytes gives 50.
						if (length > 0) {
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWNLOAD);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 交给安装程序
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when mContext is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
