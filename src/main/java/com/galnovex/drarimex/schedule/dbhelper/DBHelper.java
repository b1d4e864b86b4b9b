/*
 * Opens the SQLite file prp.db at version 1 and names the recent-contacts table. onCreate and
 * onUpgrade are empty, so DBManager creates that table itself the first time it queries it.
 */
package com.galnovex.drarimex.schedule.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/** 数据库名字 */
	public static final String DATABASE_NAME = "prp.db";
	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 1;
	/** 联系人sqlite表 */
	public static final String recentlyContacts = "recentlycontacts";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
					int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** 删除最近联系人表 */
	public void createRecentlyContacts(SQLiteDatabase db) {
		// Drops the table and all its rows if it exists; DBManager's next query recreates it
		// empty.
		String deletesql = "drop table if  exists "
				+ recentlyContacts;
		db.execSQL(deletesql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
