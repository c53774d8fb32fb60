/*
 * Defines the GUIDE table and opens guide.db under AppUtil.ROOT_PATH at DATABASE_VERSION,
 * beginning a transaction on each handle it returns.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class HealthGuideDB extends SQLiteOpenHelper {

	/** 创建表用的sql语句 */
	private final static String SQL_CREATE_TABLE = "CREATE TABLE GUIDE(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "GUIDE_TYPE integer," + "GUIDE_TEXT TEXT," + "create_time BIGINT,"// 创建时间
			+ "status CHAR(1)DEFAULT '0',"// 状态 0=未读
			+ "topTime bigint default 0,"// 置顶时间
			+ "favorites integer default 0,"// 是否收藏 0=未收藏， 1=已收藏
			+ "isRead integer default 0,"+// 是否已读
			"image text,"+// 图片url
			"title TEXT default '',"// 消息标题
			+ "typeString text default ''" + ");";

	public HealthGuideDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Raising this number runs onUpgrade on existing files, where only a jump straight from 1 to 4
	 * is handled.
	 */
	public static final int DATABASE_VERSION = 4;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from version 1 drops guide and recreates it with the full schema, so every
		// stored guide is lost; upgrades from 2 or 3 change nothing.
		if(oldVersion == 1 && newVersion == 4){
			db.execSQL("drop table guide;");
			db.execSQL(SQL_CREATE_TABLE);
		}
	}

	/**
	 * Synchronized on the class, so two threads cannot build helpers and open the file at the same
	 * moment; the caller owns the returned handle.
	 */
	public synchronized static SQLiteDatabase openDB() {
		// make dir
		AppUtil.makeDir();
		// open db
		String name = AppUtil.ROOT_PATH+"guide.db";
		HealthGuideDB dbHelper = new HealthGuideDB(AppUtil.ctx, name, null, DATABASE_VERSION);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// begin a transaction
		db.beginTransaction();
		return db;
	}
}
