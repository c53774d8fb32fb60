/*
 * Creates the post, reply and postNum tables in one database file from the names in PostContract,
 * and opens it at version 1 with onUpgrade left empty. openDB is synchronized on the class and
 * returns the database already inside a transaction.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class PostDB extends SQLiteOpenHelper {

	public final static String TAG = "post.db";
	private static final String COMMA_SEP = ",";
	/**
	 * bigint PRIMARY KEY is an ordinary key in SQLite rather than a rowid alias, so post._id is
	 * not filled in automatically and rows keep the _id they are inserted with.
	 */
	private static final String SQL_CREATE_TABLE_POST = "CREATE TABLE "
			+ PostContract.Post.TABLE_NAME
			+ " ("
			+ PostContract.Post._ID
			+ " bigint PRIMARY KEY "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_REPLY_NUM
			+ " int "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_SYMPTOM
			+ " number(2) "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_TIME
			+ " text "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_TITLE
			+ " text "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_CONTENT
			+ " text "
			+ COMMA_SEP
			+ PostContract.Post.COLUMN_USERNAME + " text " + ")";
	/**
	 * INTEGER PRIMARY KEY makes reply._id the rowid, so SQLite assigns one when an insert omits
	 * it.
	 */
	private static final String SQL_CREATE_TABLE_REPLY = "CREATE TABLE "
			+ PostContract.Reply.TABLE_NAME
			+ " ("
			+ PostContract.Reply._ID
			+ " INTEGER PRIMARY KEY"
			+ COMMA_SEP
			+ PostContract.Reply.COLUMN_REPLY_CONTENT
			+ " text "
			+ COMMA_SEP
			+ PostContract.Reply.COLUMN_POST_ID
			+ " bigint "
			+ COMMA_SEP
			+ PostContract.Reply.COLUMN_TIME
			+ " text "
			+ COMMA_SEP
			+ PostContract.Reply.COLUMN_TITLE
			+ " number(1) "
			+ COMMA_SEP
			+ PostContract.Reply.COLUMN_USERNAME
			+ " text "
			+ " )";

	/**
	 * Concatenates to "CREATE TABLE postNum (symptom number(2) ,postnum integer )"; this table has
	 * no key column.
	 */
	private static final String SQL_CREATE_TABLE_POSTNUM = "CREATE TABLE "
			+ PostContract.PostNum.TABLE_NAME + " ("
			+ PostContract.PostNum.COLUMN_SYMPTOM + " number(2) " + COMMA_SEP
			+ PostContract.PostNum.COLUMN_POSTNUM + " integer " + ")";

	public PostDB(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {

		// onCreate runs only when the file has no schema yet, so edits to these strings do not
		// reach existing databases while the version stays 1.
		db.execSQL(SQL_CREATE_TABLE_POST);
		db.execSQL(SQL_CREATE_TABLE_REPLY);
		db.execSQL(SQL_CREATE_TABLE_POSTNUM);
	}

	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
	}

	/**
	 * 打开数据库并开启事务
	 */
	public static synchronized SQLiteDatabase openDB() {
		// The file path is AppUtil.ROOT_PATH joined directly with "post.db", and AppUtil.ctx is
		// read afresh on each call.
		SQLiteDatabase db = new PostDB(AppUtil.ctx, AppUtil.ROOT_PATH
				+ TAG, null, 1).getWritableDatabase();
		db.beginTransaction();
		return db;
	}

}
