/*
 * Defines the pay table and opens its database file at version 1; unlike PassInfoDB.openDB, openDB
 * here starts no transaction, so PayDAO begins one itself after opening.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class PayDB extends SQLiteOpenHelper {
	public final static String tag = "pay.db";

	public PayDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		// purchaseDate and unsubDate are declared text, so under SQLite's text affinity the long
		// values PayDAO writes are stored as decimal text, which Cursor.getLong reads back as
		// numbers.
		String str = "create table pay(id integer primary key autoincrement,"
				+ "orderID text,"
				+ "paycode text,"
				+ "leftday text,"
				+ "tradeID text ,"
				+ " unsubscribe integer," + "purchaseDate text," + "unsubDate text" + ");";
		paramSQLiteDatabase.execSQL(str);
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
	}

	/**
	 * 打开数据库
	 */
	public static SQLiteDatabase openDB(Context context) {
		// The file path is AppUtil.ROOT_PATH joined directly with "pay.db", and a new helper is
		// built on every call.
		SQLiteDatabase db = new PayDB(context, AppUtil.ROOT_PATH + PayDB.tag,
				null, 1).getWritableDatabase();
		return db;
	}

}
