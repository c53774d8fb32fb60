/*
 * Defines and opens the local sensor database file sensor.db, which holds raw step samples, daily
 * sport results, sport analysis records and a sport graph table. The nested classes hold the table
 * and column names of two of these tables, with _ID supplied through BaseColumns, and the create
 * statements are built from them. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is older than DATABASE_VERSION. openDB returns a writable database with
 * a transaction already begun, which the caller must finish and close.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talledex.zjjk.utils.AppUtil;

public class SensorDB extends SQLiteOpenHelper {

	public static class SportResult implements BaseColumns {
		public static final String TABLE_NAME = "sportResult";
		public static final String COLUMN_NAME_ENERGY = "energy";
		public static final String COLUMN_NAME_STARS = "stars";
		public static final String COLUMN_NAME_TSTEPS = "tsteps";
		public static final String COLUMN_NAME_EFFECTSPORT_10MIN = "effectSport_10min";
		public static final String COLUMN_NAME_EFFECTNUMBERTIMES = "effectNumberTimes";
		public static final String COLUMN_NAME_EFFECTSPORT_20MIN = "effectSport_20min";
		public static final String COLUMN_NAME_EFFECTTIMESNUM = "effectTimesSum";
		public static final String COLUMN_NAME_MILTIME = "mil";
		public static final String COLUMN_NAME_DISTANCE = "distance";
		/**
		 * stepHour is a text column in the create statement, unlike the numeric columns around it.
		 */
		public static final String COLUMN_NAME_STEPFORHOUR = "stepHour";
		public static final String COLUMN_NAME_TOTAL_TIME = "totalTime";
		public static final String COLUMN_NAME_MAX_CONTINUOUS = "continuous";
		public static final String COLUMN_NAME_CDATE = "cdate";
	}

	public static class SportAnalysis implements BaseColumns {
		public static final String TABLE_NAME = "sportAnalysis";
		public static final String COLUMN_NAME_MDATE = "mdate";
		public static final String COLUMN_NAME_DURATION = "duration";
		public static final String COLUMN_NAME_SPORTENERGY = "sportEnergy";
		public static final String COLUMN_NAME_SPORTINTENSITY = "sportIntensity";
		public static final String COLUMN_NAME_STARTTIME = "startTime";
		public static final String COLUMN_NAME_ENDTIME = "endTime";
		public static final String COLUMN_NAME_TYPE = "type";
	}
	
	
	
	/**
	 * This is the version openDB passes to the helper. Raising it above the stored version makes
	 * SQLiteOpenHelper run onUpgrade on the next open, and onUpgrade only acts when the new value
	 * is 12.
	 */
	private static final int DATABASE_VERSION=12;
	
	
	/**
	 * The raw sample table has no nested name class; isUpload and min2Step default to 0, so
	 * inserts may leave them out.
	 */
	private static final String SQL_CREATE_TABLE_SENSOR_DATA = "CREATE TABLE SENSOR_DATA(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "CREATE_TIME BIGINT,"
			+ "tsteps INTEGER,"
			+ "update_time bigint,"
			+ "isUpload integer default 0,"
			+ "energy integer,"
			+ "stime integer,"
			+ "cdate integer,"
			+ "min2Step integer default 0);";

	/**
	 * number(3) is not a native SQLite type; SQLite gives such columns numeric affinity, so the
	 * length is not enforced.
	 */
	private static final String SQL_CREATE_TABLE_SPORT_RESULT = "CREATE TABLE "
			+ SportResult.TABLE_NAME + "(" + SportResult._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SportResult.COLUMN_NAME_ENERGY + " integer,"
			+ SportResult.COLUMN_NAME_STARS + " integer,"
			+ SportResult.COLUMN_NAME_TSTEPS + " integer,"
			+ SportResult.COLUMN_NAME_EFFECTSPORT_10MIN + " integer,"
			+ SportResult.COLUMN_NAME_EFFECTNUMBERTIMES + " integer,"
			+ SportResult.COLUMN_NAME_EFFECTSPORT_20MIN + " integer,"
			+ SportResult.COLUMN_NAME_EFFECTTIMESNUM + " integer,"
			+ SportResult.COLUMN_NAME_MILTIME + " bigint,"
			+ SportResult.COLUMN_NAME_DISTANCE + " float,"
			+ SportResult.COLUMN_NAME_STEPFORHOUR + " text,"
			+ SportResult.COLUMN_NAME_TOTAL_TIME + " number(3),"
			+ SportResult.COLUMN_NAME_MAX_CONTINUOUS + " number(3),"
			+ SportResult.COLUMN_NAME_CDATE + " integer" + ");";

	private static final String SQL_CREATE_TABLE_SPORTANALYSIS = "CREATE TABLE "
			+ SportAnalysis.TABLE_NAME
			+ "("
			+ SportAnalysis._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SportAnalysis.COLUMN_NAME_MDATE
			+ " TEXT, "
			+ SportAnalysis.COLUMN_NAME_DURATION
			+ " integer,"
			+ SportAnalysis.COLUMN_NAME_SPORTENERGY
			+ " integer,"
			+ SportAnalysis.COLUMN_NAME_SPORTINTENSITY
			+ " integer,"
			+ SportAnalysis.COLUMN_NAME_STARTTIME
			+ " integer,"
			+ SportAnalysis.COLUMN_NAME_ENDTIME
			+ " integer,"
			+ SportAnalysis.COLUMN_NAME_TYPE + " integer" + ");";
	
	/**
	 * 构造函数
	 * */
	public SensorDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four tables are created when a new file is first opened; Sport_Graph is created by
		// its own builder.
		db.execSQL(SQL_CREATE_TABLE_SENSOR_DATA);
		db.execSQL(SQL_CREATE_TABLE_SPORT_RESULT);
		db.execSQL(SQL_CREATE_TABLE_SPORTANALYSIS);
		
		createSportGraph(db);
	}
	
	/**
	 * Sport_Graph is created from here both in onCreate and in onUpgrade. The defaults fill weight
	 * with 50.0, msg with an empty string and the counts with zero when an insert leaves them out.
	 */
	private void createSportGraph(SQLiteDatabase db){
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append("Sport_Graph").append("(");
		sql.append("phone").append(" BIGINT phone default 0 ,");
		sql.append("sdate").append(" INTEGER,");
		sql.append("data").append(" TEXT,");
		sql.append("time").append(" TEXT,");
		sql.append("steps").append(" integer default 0,");
		sql.append("targetstars").append(" integer default 0,");
		sql.append("stars").append(" decimal(3,1) default 0.0, ");
		sql.append("energy").append(" integer default 0, ");
		sql.append("msg").append(" TEXT default '',");
		sql.append("weight").append(" decimal(3,1) default 50.0, ");
		sql.append("excess").append(" integer default 0, ");
		sql.append("percentage").append(" float default 0.0, ");
		sql.append("createTime").append(" bigint)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade whose target is 12 does anything. The tables are dropped and recreated
		// empty, so stored sensor, result and analysis rows are lost rather than migrated.
		if (newVersion == 12) {
			db.execSQL("drop table " + "SENSOR_DATA");
			db.execSQL("drop table " + SportAnalysis.TABLE_NAME);
			db.execSQL("drop table " + SportResult.TABLE_NAME);

			db.execSQL(SQL_CREATE_TABLE_SENSOR_DATA);
			db.execSQL(SQL_CREATE_TABLE_SPORT_RESULT);
			db.execSQL(SQL_CREATE_TABLE_SPORTANALYSIS);
			
			// Dropping Sport_Graph throws if the table does not exist, so that error is swallowed
			// and the table is then created fresh; a failure while creating it is ignored as well.
			try {
				db.execSQL("drop table " + "Sport_Graph");
			} catch (Exception e) {
			}
			try {
				createSportGraph(db);
			} catch (Exception e) {
			}
		}
	}
	
	public static SQLiteDatabase openDB(){
		 AppUtil.makeDir();
		 // Each call builds a new helper on the file sensor.db under AppUtil.ROOT_PATH, after
		 // AppUtil.makeDir has run.
		 SensorDB dbHelp = new SensorDB(AppUtil.ctx, AppUtil.ROOT_PATH + "sensor.db", null, DATABASE_VERSION);
		 SQLiteDatabase db = dbHelp.getWritableDatabase();
	     // The transaction is begun here, so writes are kept only if the caller marks it
	     // successful before ending it; ending it without that rolls them back.
	     db.beginTransaction();
	     return db;
	}
	
}
