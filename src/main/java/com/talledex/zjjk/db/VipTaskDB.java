/*
 * Opens the viptask.db SQLite file at schema version 1 and creates the vip_task table, with _id as
 * the key and task columns named from VipConstanValue.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VipTaskDB extends SQLiteOpenHelper {
	public static final String TABLE_ID = "_id";
	private static String NAME = "viptask.db";
	public VipTaskDB(Context context) {
		// The null argument selects the default cursor factory. The version number 1 decides
		// whether onCreate or onUpgrade runs.
		super(context, NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite accepts the varchar2 and number type names through type affinity and does not
		// enforce their lengths. The _id integer primary key becomes the rowid alias.
		String TaskSql = "Create table " + VipConstanValue.TABLE_NAME + "("
				+ TABLE_ID + " integer primary key, "
				+ VipConstanValue.DAYS + " number(3), "
				+ VipConstanValue.TITLE + " varchar2(50),"
				+ VipConstanValue.COIN + "  number(4,1), "
				+ VipConstanValue.STATUS + "  number(1), "
				+ VipConstanValue.CPTYPE + "  number(1), "
				+ VipConstanValue.SURVEY + "\tvarchar2(1000),\t"
				+ VipConstanValue.CONTENT + " varchar2(1000), "
				+ VipConstanValue.STARS + " number(4,1),  "
				+ VipConstanValue.ADDSTARS + " number(4),"
				+ VipConstanValue.VIDEOFILE + " varchar2(50), "
				+ VipConstanValue.TEA + " varchar2(1000), "
				+ VipConstanValue.EATMENU + " varchar2(1000),"
				+ VipConstanValue.TCMMENU + " varchar2(1000) " + ");";
		// Runs only when the database file does not exist yet. Later opens keep the existing
		// table.
		db.execSQL(TaskSql);

	}

	/**
	 * Called only when the constructor's version is higher than the stored one. With the version
	 * fixed at 1, this does not happen.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
