/*
 * Keeps per-board forum unread state in a local SQLite database, forum.db, opened through a
 * private SQLiteOpenHelper. A board's row is keyed by its id, so saving the same board again
 * replaces the row. updateUnReadStatus builds a request object from loose values and goes through
 * the same save. getForumList reads every board row back in id order, and saveHotTheme appends
 * rows to a separate hot table. One shared instance is built on the application context.
 */
package com.ys.pharmacist.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ys.pharmacist.entity.ForumUnreadInfoRequest;

import java.util.ArrayList;

/**
 * 论坛未读记录：每个板块一条（板块id、最后看过的主题id、未读数、状态），以及热门主题的位置（每个位置存一个主题id，0为空）
 */
public class ForumManager {
	/**
	 * Shared instance; getInstance replaces it when it is handed a different application context.
	 */
	private static ForumManager forumManager;
	private Context context;
	private DBHelper dbHelper;

	private ForumManager(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	public static synchronized ForumManager getInstance(Context context) {
		// The application context outlives any screen, so the helper never keeps an activity
		// alive.
		Context app = context.getApplicationContext();
		if (forumManager == null || forumManager.context != app) {
			forumManager = new ForumManager(app);
		}
		return forumManager;
	}

	/**
	 * 保存一个板块的未读记录，已有的同一板块记录被替换
	 */
	public void saveUnreadInfo(ForumUnreadInfoRequest info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("forum_id", info.getForumId());
		values.put("last_theme_id", info.getLastThemeId());
		values.put("unread_count", info.getUnReadCount());
		values.put("status", info.getStatus());
		// CONFLICT_REPLACE on the forum_id primary key makes a second save for board 7 replace the
		// first row instead of adding another.
		db.insertWithOnConflict("forum", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 增加一个热门主题位置
	 */
	public void saveHotTheme(int themeId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("theme_id", themeId);
		// _id autoincrements, so each call adds a new row, even for a theme id that is already
		// stored.
		db.insert("hot", null, values);
	}

	/**
	 * 所有板块的未读记录，按板块id排序
	 */
	public ArrayList<ForumUnreadInfoRequest> getForumList() {
		ArrayList<ForumUnreadInfoRequest> list = new ArrayList<ForumUnreadInfoRequest>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("forum", new String[] { "forum_id", "last_theme_id", "unread_count", "status" },
				null, null, null, null, "forum_id");
		// Column indexes follow the projection order above: 0 forum_id, 1 last_theme_id, 2
		// unread_count, 3 status.
		while (cursor.moveToNext()) {
			ForumUnreadInfoRequest info = new ForumUnreadInfoRequest();
			info.setForumId(cursor.getInt(0));
			info.setLastThemeId(cursor.getInt(1));
			info.setUnReadCount(cursor.getInt(2));
			info.setStatus(cursor.getInt(3));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 更新一个板块的未读数、状态（1有未读，0已看过）和最后看过的主题id；没有记录时新建
	 */
	public void updateUnReadStatus(String forumId, int unReadCount, int status, int lastThemeId) {
		ForumUnreadInfoRequest info = new ForumUnreadInfoRequest();
		// Integer.valueOf throws NumberFormatException for a non-numeric id such as "abc", before
		// anything is written.
		info.setForumId(Integer.valueOf(forumId));
		info.setUnReadCount(unReadCount);
		info.setStatus(status);
		info.setLastThemeId(lastThemeId);
		saveUnreadInfo(info);
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "forum.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE forum (forum_id INTEGER PRIMARY KEY, last_theme_id INTEGER, unread_count INTEGER, status INTEGER)");
			db.execSQL("CREATE TABLE hot (_id INTEGER PRIMARY KEY AUTOINCREMENT, theme_id INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
