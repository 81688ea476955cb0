/*
 * Stores search terms in a local SQLite table and returns them newest first. Every save appends a
 * row, so a term searched twice appears twice, and delAll empties the table. One shared instance
 * is built on the application context.
 */
package com.ys.pharmacist.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ys.pharmacist.entity.History;

import java.util.ArrayList;

/**
 * 搜索历史记录
 */
public class HistoryManager {
	private static HistoryManager historyManager;
	private Context context;
	private DBHelper dbHelper;

	private HistoryManager(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	public static synchronized HistoryManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (historyManager == null || historyManager.context != app) {
			historyManager = new HistoryManager(app);
		}
		return historyManager;
	}

	/**
	 * 保存一条搜索内容
	 */
	public void saveHistoryMessage(String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		// A null content is stored as SQL NULL and comes back as null from getString.
		dbHelper.getWritableDatabase().insert("history", null, values);
	}

	/**
	 * 所有搜索记录，最近的在前
	 */
	public ArrayList<History> gethistoryList() {
		ArrayList<History> list = new ArrayList<History>();
		Cursor cursor = dbHelper.getReadableDatabase().query("history", new String[] { "content" }, null, null,
				null, null, "_id DESC");
		while (cursor.moveToNext()) {
			History history = new History();
			history.setContent(cursor.getString(0));
			list.add(history);
		}
		cursor.close();
		return list;
	}

	/**
	 * 清空搜索记录
	 */
	public void delAll() {
		// A null where clause deletes every row; AUTOINCREMENT does not reuse ids, so later rows
		// keep counting up from the old highest _id.
		dbHelper.getWritableDatabase().delete("history", null, null);
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
