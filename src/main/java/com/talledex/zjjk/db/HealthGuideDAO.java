/*
 * Reads and writes health guide messages in the GUIDE table opened through HealthGuideDB.openDB,
 * and prunes entries older than 30 days on each save. Static methods lock on the DB_LOCK string,
 * while instance methods lock on the singleton from getInstance, so getInstance must have run
 * before them. Each method opens its own handle and passes it to AppUtil.closeDB in a finally
 * block. Reads that return a single unread guide first mark it read through updateMessage on the
 * same handle.
 */
package com.talledex.zjjk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.GuideVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthGuideDAO extends BaseDAO {
	private static final String DB_LOCK = "GUIDE_DB_LOCK";

	private static HealthGuideDAO healthGuideDAO = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards; the instance
	 * methods lock on this object.
	 */
	public static HealthGuideDAO getInstance() {
		if (healthGuideDAO == null) {
			healthGuideDAO = new HealthGuideDAO();
		}
		return healthGuideDAO;
	}

	public static List<GuideVo> query(String type) {
		String where = "GUIDE_TYPE=?";
		String params[] = new String[] { type };
		return query(where, params);
	}

	/**
	 * The where fragment is concatenated into the SQL text, so its ? placeholders must match
	 * params in number and order. Rows come back newest id first, and an empty result gives an
	 * empty list, not null.
	 */
	public static List<GuideVo> query(String where, String params[]) {
		List<GuideVo> list = new ArrayList<GuideVo>();
		synchronized (DB_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HealthGuideDB.openDB();
				cursor = db.rawQuery(
						"select GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME from GUIDE where " + where + " ORDER BY id desc", params);
				if (cursor.moveToFirst()) {
					do {
						GuideVo vo = new GuideVo();
						vo.type = cursor.getInt(0);
						vo.text = cursor.getString(1);
						vo.createTime = new Date(cursor.getLong(2));
						list.add(vo);
					} while (cursor.moveToNext());
				}
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}
		return list;
	}

	public static void save(int type, String guide) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = HealthGuideDB.openDB();
				// The insert and the 30-day prune run on one handle, inside the same transaction
				// that openDB began.
				save(db, type, guide);
				// 删除30天之前的数据
				Calendar calendar = Calendar.getInstance();
				// The cutoff is now minus 30 days in epoch millis, so a guide saved 31 days ago is
				// deleted and one saved 29 days ago stays.
				calendar.add(Calendar.DAY_OF_YEAR, -30);
				db.execSQL("delete from GUIDE where create_time<?", new Object[] { calendar.getTimeInMillis() });
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	private static void save(SQLiteDatabase db, int type, String guide) {
		// The type is stored as its decimal string, and CREATE_TIME as the current epoch millis.
		db.execSQL("insert into GUIDE(GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME)values(?,?,?)", new Object[] { type + "", guide, new Date().getTime() });
	}

	/**
	 * 保存一条指导，并删除30天之前的数据
	 * 
	 * @param guide
	 */
	public void save(GuideVo guide) {
		// Unlike the static save, this also writes typeString, title, isRead and image, takes the
		// caller's cTime as the creation time, and swallows any exception.
		synchronized (healthGuideDAO) {
			SQLiteDatabase db = null;
			try {
				db = HealthGuideDB.openDB();
				db.execSQL("insert into GUIDE(GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME,typeString,title,isRead,image)values(?,?,?,?,?,?,?)", new Object[] { guide.type + "", guide.text, guide.cTime, guide.typeString, guide.title, guide.isRead, guide.image });
				// 删除30天之前的数据
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, -30);
				db.execSQL("delete from GUIDE where create_time<?", new Object[] { calendar.getTimeInMillis() });
			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(null, db);
			}
		}

	}

	public GuideVo getTodayNotReadGuide() {
		synchronized (healthGuideDAO) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HealthGuideDB.openDB();
				Calendar calendar = Calendar.getInstance();
				AppUtil.clearHMS(calendar);
				// Picks the newest unread guide that was created after the AppUtil.clearHMS
				// threshold and is not of type 15; limit 1 returns at most one row.
				cursor = db.rawQuery("select GUIDE_TEXT,CREATE_TIME,GUIDE_TYPE,title,id from GUIDE where CREATE_TIME > ? and GUIDE_TYPE != ? " + " and isRead = 0 ORDER BY CREATE_TIME desc limit 1", new String[] { "" + calendar.getTimeInMillis(), String.valueOf(15) });
				if (cursor.moveToFirst()) {
					GuideVo vo = new GuideVo();
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					vo.text = cursor.getString(0);
					Date createTime = new Date(cursor.getLong(1));
					int type = cursor.getInt(2);
					vo.type = type;
					vo.time = sdf.format(createTime);
					vo.cTime = cursor.getLong(1);
					vo.title = cursor.getString(3);
					vo.id = cursor.getLong(4);
					// Because the guide is marked read here, the next call returns the next unread
					// guide or null.
					updateMessage(db, String.valueOf(vo.id));
					return vo;
				}
				return null;
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}

	}

	public GuideVo getNotReadShow() {
		synchronized (healthGuideDAO) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HealthGuideDB.openDB();
				Calendar calendar = Calendar.getInstance();
				AppUtil.clearHMS(calendar);
				// Only unread type 15 rows qualify, with no time bound.
				cursor = db.rawQuery("select GUIDE_TEXT,CREATE_TIME,GUIDE_TYPE,title,id from GUIDE where GUIDE_TYPE == 15 and isRead = 0 ORDER BY CREATE_TIME desc limit 1", null);
				if (cursor.moveToFirst()) {
					GuideVo vo = new GuideVo();
					vo.text = cursor.getString(0);
					vo.type = cursor.getInt(2);
					vo.cTime = cursor.getLong(1);
					vo.title = cursor.getString(3);
					vo.id = cursor.getLong(4);
					updateMessage(db, String.valueOf(vo.id));
					return vo;
				}
				return null;
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}

	}

	/**
	 * Returns guides created after the clearHMS threshold with a type below 22, or null when no
	 * row matches. Rows with null or empty text are skipped, so the list can still be empty.
	 */
	public List<String> getTodayGuides() {
		synchronized (healthGuideDAO) {
			List<String> list = new ArrayList<String>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HealthGuideDB.openDB();
				Calendar calendar = Calendar.getInstance();
				AppUtil.clearHMS(calendar);
				cursor = db.rawQuery("select GUIDE_TEXT,CREATE_TIME,GUIDE_TYPE from GUIDE where CREATE_TIME > ? and GUIDE_TYPE < ? ORDER BY id desc", new String[] { "" + calendar.getTimeInMillis(), String.valueOf(22) });
				if (!cursor.moveToFirst()) {
					return null;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				do {
					String guide = cursor.getString(0);
					Date createTime = new Date(cursor.getLong(1));
					long cTime = cursor.getLong(1);
					String type = cursor.getInt(2) + "";
					String time = sdf.format(createTime);
					// Each entry has the form time/text/type/millis; for example, a type 3 guide
					// created at 09:05 gives "09:05/<text>/3/<millis>".
					if (guide != null && !guide.equals(""))
						list.add(time + "/" + guide + "/" + type + "/" + cTime);
				} while (cursor.moveToNext());
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}

	private void updateMessage(SQLiteDatabase db, String id) {
		// The id comes from the cursor's long column and is concatenated into the statement, which
		// sets isRead to '1'.
		String sql = "update guide set isRead = '1' where id = " + id;
		db.execSQL(sql);
	}
}
