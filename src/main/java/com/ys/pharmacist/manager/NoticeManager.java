/*
 * Stores received push messages in a local SQLite table with their content, type and read status,
 * and returns them newest first. setNoticeMessage appends one row per message without checking for
 * duplicates. setAllRead flips every unread row to read in one update. One shared instance is
 * built on the application context, so it does not hold on to a screen.
 */
package com.ys.pharmacist.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ys.pharmacist.entity.PushMessage;

import java.util.ArrayList;

/**
 * 保存收到的推送通知（状态1未读，0已读）
 */
public class NoticeManager {
	private static NoticeManager noticeManager;
	private Context context;
	private DBHelper dbHelper;

	private NoticeManager(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	public static synchronized NoticeManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance, and with it a new helper, is built only on the first call or when the
		// application context differs.
		if (noticeManager == null || noticeManager.context != app) {
			noticeManager = new NoticeManager(app);
		}
		return noticeManager;
	}

	/**
	 * 保存一条通知
	 */
	public void setNoticeMessage(PushMessage pushMessage) {
		ContentValues values = new ContentValues();
		values.put("content", pushMessage.getMessageContent());
		values.put("message_type", pushMessage.getMessageType());
		values.put("status", pushMessage.getStatus());
		dbHelper.getWritableDatabase().insert("notice", null, values);
	}

	/**
	 * 所有通知，最新的在前
	 */
	public ArrayList<PushMessage> getNoticeList() {
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query("notice",
				new String[] { "content", "message_type", "status" }, null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			PushMessage pushMessage = new PushMessage();
			pushMessage.setMessageContent(cursor.getString(0));
			pushMessage.setMessageType(cursor.getInt(1));
			pushMessage.setStatus(cursor.getInt(2));
			list.add(pushMessage);
		}
		cursor.close();
		return list;
	}

	/**
	 * 把所有通知标为已读
	 */
	public void setAllRead() {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		// Only rows with status 1 are touched; a row holding any other value, 2 for example, stays
		// as it is.
		dbHelper.getWritableDatabase().update("notice", values, "status=?", new String[] { "1" });
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "notice.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, "
					+ "message_type INTEGER, status INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
