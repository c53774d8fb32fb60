/*
 * Defines the PassInfo table and opens its database file at version 1, with onUpgrade left empty.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class PassInfoDB extends SQLiteOpenHelper {
	public final static String tag = "PassInfo.db";

	public PassInfoDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("create table PassInfo(id integer primary key autoincrement,passId integer,stage integer,node integer,vipId integer,updatetime text,isVip integer default 0 );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
	}

	/**
	 * 打开数据库并开启事务
	 */
	public static SQLiteDatabase openDB(Context context) {
		// The file path is AppUtil.ROOT_PATH joined directly with "PassInfo.db", with no separator
		// added, and each call builds a new helper.
		SQLiteDatabase db = new PassInfoDB(context, AppUtil.ROOT_PATH
				+ PassInfoDB.tag, null, 1).getWritableDatabase();
		// Callers get the database already inside a transaction; nothing in this method ends it.
		db.beginTransaction();
		return db;
	}

}
