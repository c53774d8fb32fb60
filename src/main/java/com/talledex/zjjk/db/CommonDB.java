/*
 * Creates and opens the shared app database common.db under AppUtil.ROOT_PATH at schema version 4.
 * onCreate builds the remind, alarm, pass and delete-record tables, and onUpgrade adds the last
 * two for version 4. openDB hands back a writable database with a transaction already started, and
 * the callers in this code finish with it through AppUtil.closeDB. DB_delete_record holds the
 * table name, column names and SQL for the delete-record table.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 存放app公用数据的DB
 */
public class CommonDB extends SQLiteOpenHelper {
	/**
	 * Also serves as the file name that openDB appends to ROOT_PATH.
	 */
	public static final String tag = "common.db";
	
	public CommonDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// 创建数据库
		// The UNIQUE clause makes an insert fail when the same type, content and fphone
		// combination already exists.
		db.execSQL("create table remind("
				+ "id integer primary key autoincrement,"
				+ "type integer," + "content text,"
				+ "ringURI text," + "fromName text,"
				+ "toName text," + "fphone text,"
				+ "time text," + "repeat text,"
				+ "status integer,UNIQUE (type"
				+ ",content,fphone)"
				+ ");");

		// alarmId references the id column of this same alarm table.
		db.execSQL("create table alarm(" + "id"
				+ " INTEGER primary key autoincrement," + "alarmId"
				+ " integer references " + "alarm" + "("
				+ "id" + ")," + "day" + " integer,"
				+ "hour" + " integer," + "minute" + " integer,"
				+ "wait" + " integer" + ");");

		db.execSQL("create table pass("
				+ "id" + " INTEGER primary key autoincrement,"
				+ "password" + " text" + ");");
		
		//创建删除本地Sqlite表 的 信息表
		db.execSQL(DB_delete_record.SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade whose target is version 4 does anything. Each CREATE runs in its own try
		// block, so a table that already exists makes only that statement fail, and the other one
		// still runs.
		if (newVersion == 4) {
			try {
			    db.execSQL(DB_delete_record.SQL_CREATE_ENTRIES);// 创建新表
			} catch (SQLException e) {
			}
			
			try {
				db.execSQL("create table pass(id INTEGER primary key autoincrement,password text);");
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * The directory is made first so the file path exists. A new helper is built on every call,
	 * and passing version 4 triggers onCreate or onUpgrade when needed.
	 */
	public static SQLiteDatabase openDB() {
		AppUtil.makeDir();
		SQLiteDatabase db = new CommonDB(AppUtil.ctx, AppUtil.ROOT_PATH
				+ tag, null, 4).getWritableDatabase();
		// The transaction is left open for the caller.
		db.beginTransaction();
		return db;
	}
	
	 /**
     * 保存删除本地本地数据库表的表信息
     * */
	public static abstract class DB_delete_record implements BaseColumns{
	
        //表名
        public static final String TABLE_NAME = " db_delete_record ";
    	
    	//列名
        public static final String COLUMN_NAME_AppVersion = " appVersion ";
        /**
         * Names carry leading and trailing spaces so they can be joined straight into SQL. In
         * SQL_QUERY, "FROM " + TABLE_NAME + "WHERE " gives "FROM  db_delete_record WHERE", and
         * that space comes only from the table name.
         */
        public static final String COLUMN_NAME_DB_NAME= " dbName ";
        public static final String COLUMN_NAME_isDel = " isDel ";
        
    	//查询
        public static final String SQL_QUERY ="SELECT COUNT(*) FROM "
    	        + TABLE_NAME + "WHERE "+ COLUMN_NAME_AppVersion+"=? AND "+COLUMN_NAME_DB_NAME+"=?";
    	
    	//创建表
    	private static final String TEXT_TYPE = " TEXT";
    	private static final String INTEGER_TYPE = " INTEGER";
    	private static final String COMMA_SEP = ",";
    	/**
    	 * _ID comes from BaseColumns and becomes the integer primary key. The table is built by
    	 * onCreate and again by onUpgrade.
    	 */
    	private static final  String SQL_CREATE_ENTRIES =
    	    "CREATE TABLE" + " " + TABLE_NAME +" ("+
    		_ID + INTEGER_TYPE + " PRIMARY KEY," +
    		COLUMN_NAME_AppVersion + TEXT_TYPE + COMMA_SEP +
    		COLUMN_NAME_DB_NAME + TEXT_TYPE + COMMA_SEP +
    		COLUMN_NAME_isDel + INTEGER_TYPE +
    		" )";
	}
}
