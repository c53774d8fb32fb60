/*
 * Stores reminder alarms in an "alarm" table and one settings row per reminder type in a "remind"
 * table, both reached through AlarmDB. Types 0 to 3 are sport, meal, drink and custom. Each public
 * method opens its own database, hands it to a private helper that takes the open handle, and
 * releases it in a finally block through AppUtil.closeDB. The helpers close only their own
 * cursors, because the calling method owns the database. Exceptions are caught and printed or
 * logged, so callers get null, false or default values instead of an error.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.AlarmSet;
import com.talledex.zjjk.vo.AlarmVo;
import com.talledex.zjjk.vo.Remind;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒功能的 数据库存储
 */
public class AlarmDao {

	/**
	 * Created lazily by getInstance; apart from this field the class keeps only constants, so
	 * every instance behaves the same.
	 */
	private static AlarmDao alarmDao = null;
	
	/**
	 * Fixed alarm texts; saveAlarm forces them for types 0 to 2, and initRemind uses all four for
	 * new remind rows.
	 */
	public static final String SPORTCONTENT = "您该运动了!";
	public static final String MEALCONTENT = "您该进食了!";
	public static final String DRINKCONTENT = "您该喝水了!";
	public static final String CUSTOMCONTENT = "自己决定!";
	
	/**
	 * Titles written only into new remind rows by initRemind.
	 */
	public static final String sportTitle = "运动提醒";
	public static final String mealTitle = "进食提醒";
	public static final String drinkTitle = "喝水提醒";
	public static final String customTitle = "自定义提醒";
	
	public static AlarmDao getInstance() {
		if (alarmDao == null) {
			alarmDao = new AlarmDao();
		}
		
		return alarmDao;
	}
	
	/**
	 * 保存 闹钟
	 */
	public void saveAlarm(AlarmVo alarmVo) {
		
	    SQLiteDatabase db = null;
	    
	    // Types 0, 1 and 2 always get their fixed text; any other type, such as custom type 3,
	    // keeps the content the caller set.
	    switch (alarmVo.type) {
		case 0:
			alarmVo.content = SPORTCONTENT;
			break;
		case 1:
			alarmVo.content = MEALCONTENT;
			break;
		case 2:
			alarmVo.content = DRINKCONTENT;
			break;

		default:
			break;
		}
	    
		try {
			
			db = AlarmDB.openDB();
			ContentValues values = new ContentValues();
			
			setAlarmContentValues(alarmVo, values);
			
			// Whether a row with this _id already exists decides between an update and an insert.
			boolean isHasRM = hasAlarm(alarmVo.id, db);
			
			if (isHasRM){
				
				// On update the stored type and content are kept and only time and status columns
				// change. For example, saving an alarm with id 5 and type 0 over a row of type 3
				// leaves that row as type 3.
				values.remove("content");
				values.remove("type");
				
				db.update("alarm", values, "_id = ?", new String[] { String.valueOf(alarmVo.id)});
			} else {
				// No id is put into the values, so the database picks the new key, and alarmVo.id
				// is not changed to match it.
				db.insert("alarm", null, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(null, db);
		}
	}
	
	/**
	 * 取消/设置闹钟 循环
	 */
	public List<AlarmVo> updateAlarmStatus(int type, boolean flag) {
		
	    // Switches a whole reminder type on or off by writing 1 or 0 into the status of its remind
	    // row and of all its alarm rows. When enabling, it returns that type's alarms, or null if
	    // it has none; when disabling it always returns null.
	    SQLiteDatabase db = null;
	    Cursor cur = null;
	    
	    int flagStatus = flag? 1 : 0;
	    
	    List<AlarmVo> alarmList = null;
		try {
			db = AlarmDB.openDB();
			ContentValues values = new ContentValues();		
			values.put("status", flagStatus);
			// Both tables are written through the same handle, so the type switch and its alarm
			// rows are changed together.
			db.update("remind", values, "type = ?", new String[] { String.valueOf(type)});
			
			ContentValues values1 = new ContentValues();		
			values1.put("status", flagStatus);
			db.update("alarm", values1, "type = ?", new String[] { String.valueOf(type)});
			
			if (flagStatus == 1) {
				
				// The helper assigns and closes its own cursor, and Java passes the reference by
				// value, so cur here stays null and closeDB below closes only the database.
				alarmList = getAlarmVoListByType(db, cur, type);
			}
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			AppUtil.closeDB(cur, db);
		}
		
		return alarmList;
	}
	
	/**
	 * Unlike saveAlarm this also overwrites type and content. It never inserts: if no row has this
	 * id, the update changes zero rows.
	 */
	public void updateAlarm(AlarmVo alarmVo) {
		
	    SQLiteDatabase db = null;
	    Cursor cur = null;
	    
	    String where = "_id = ? ";
	    
		try {
			db = AlarmDB.openDB();
			ContentValues values = new ContentValues();
			setAlarmContentValues(alarmVo, values);
			
			db.update("alarm", values, where, new String[] { String.valueOf(alarmVo.id)});
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			AppUtil.closeDB(cur, db);
		}
	}
	
	public AlarmVo delAlarmById(int id) {
		
	    SQLiteDatabase db = null;
	    Cursor cur = null;
	    AlarmVo vo = null;
	    
		try {
			db = AlarmDB.openDB();
			// If no row has the given id, nothing is deleted and no error is raised.
			db.delete("alarm", "_id = ? ", new String[] { String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cur, db);
		}
		
		return vo;
	}
	
	/**
	 * 取得所有的 闹铃
	 */
	public AlarmSet getAlarmSet() {
		// Fills status[type] for each type 0 to 3 from its remind row, using 0 when the row is
		// missing. A type's alarm list is loaded only when its status is 1; other lists keep
		// whatever AlarmSet starts with. If an exception is thrown, the remaining types keep their
		// defaults.
		SQLiteDatabase db = null;
	    Cursor cur = null;
	    AlarmSet alarmSet = new AlarmSet();
	    
	    int sportStatus = 0;
	    int mealStatus = 0;
	    int drinkStatus = 0;
	    int customStatus = 0;
	    
		try {
			db = AlarmDB.openDB();
			
			sportStatus = getRemindStatus(db, cur, 0);
			alarmSet.status[0] = sportStatus;
			
			if(sportStatus == 1){
			    alarmSet.sportList = getAlarmVoListByType(db, cur, 0);
		    }
			
			mealStatus = getRemindStatus(db, cur, 1);
			alarmSet.status[1] = mealStatus;
			
			if(mealStatus == 1){
			    alarmSet.mealList = getAlarmVoListByType(db, cur, 1);
		    }
			
			drinkStatus = getRemindStatus(db, cur, 2);
			alarmSet.status[2] = drinkStatus;
			
			if(drinkStatus == 1){
				alarmSet.drinkList = getAlarmVoListByType(db, cur, 2);
		    }
			
			customStatus = getRemindStatus(db, cur, 3);
			alarmSet.status[3] = customStatus;
			
			if(customStatus == 1){
				alarmSet.customList = getAlarmVoListByType(db, cur, 3);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cur, db);
		}
		
		return alarmSet;
	}
	
	public List<AlarmVo> getAlarmVoListByType(int type) {
		
		// Returns null, not an empty list, when the type has no alarms.
		SQLiteDatabase db = null;
	    Cursor cur = null;
	    
		List<AlarmVo> alarmList = null;
		
		try {
			db = AlarmDB.openDB();
			alarmList = getAlarmVoListByType(db, cur, type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cur, db);
		}
		
		return alarmList;
	}
	
	/**
	 * 取得下一個闹铃
	 */
	public AlarmVo getNextAlarm() {
		
		// Returns the nearest upcoming enabled alarm, or null when none is due or a read fails.
		SQLiteDatabase db = null;
	    
	    AlarmVo vo = null;
	    
	    try {
	    	
	        db = AlarmDB.openDB();
	        vo = getNextAlarm(db);
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			AppUtil.closeDB(null, db);
		}
		
		return vo;
	}

	public AlarmVo getAlarmById(int id) {
		
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		String where = "_id = ? ";
		AlarmVo vo = null;
		
		try {
			
			db = AlarmDB.openDB();
			// getAlarmSelect ends with " where ", so appending the id condition completes the
			// query.
			StringBuilder sql = new StringBuilder(getAlarmSelect() + where);
			
			cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(id) });
			
			// An id that matches no row leaves vo null.
			if (cur.moveToFirst()) {
				
				vo = new AlarmVo();
				setAlarmFromCursor(vo, cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cur, db);
		}
		
		return vo;
	}
	
	public Remind getRemindByType(int type) {
		
		SQLiteDatabase db = null;
		Remind remind = null;
		
		try {
			db = AlarmDB.openDB();
			remind = getRemindByType(db, type);
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			AppUtil.closeDB(null, db);
		}
		
		return remind;
	}
	
	/**
	 * 是否存在该id的闹钟
	 */
	private boolean hasAlarm(int id, SQLiteDatabase db) {
		
		// A failed query leaves count at 0, so the alarm counts as absent and saveAlarm inserts
		// it.
		Cursor cur = null;
		int count = 0;
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append("select count(*) from ");
			sql.append("alarm");
			sql.append(" where  ");
			sql.append("_id").append(" = ?");
			
			cur = db.rawQuery(sql.toString(), new String[] {String.valueOf(id)});
			 
			if (cur.moveToFirst()) {
				
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			// Only the cursor is closed here, because the database belongs to the caller.
			AppUtil.closeDB(cur, null);
		}
		
		return count > 0? true : false;
	}
	
	private void setNextAlarm(SQLiteDatabase db) {
		
		// vo may be null when nothing is upcoming, and it is passed on as null.
		AlarmVo vo = getNextAlarm(db);
		ALongRunningReceiverForRemind.setNextAlarm(vo);
	}
	
	private AlarmVo getNextAlarm(SQLiteDatabase db) {
		
		Cursor cur = null;
		AlarmVo alarmVo = null;
		// Long.MAX_VALUE is the starting bound, so the first future alarm always replaces it.
		long alarmMilTime = Long.MAX_VALUE;
		long currMilTime = System.currentTimeMillis();
		
		try {
			String where = " where status = ";
			// Only enabled rows, those with status 1, are scanned, and the day column is not read.
			// The fire time is therefore computed from hour, minute and type alone.
			StringBuilder sql = new StringBuilder("select hour,minute,type,content from alarm " + where + 1);
			sql.append(" order by _id desc");
			cur = db.rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				
				do {
					
					AlarmVo vo = new AlarmVo();
					
					vo.hour = cur.getInt(0);
					vo.minute = cur.getInt(1);
					vo.type = cur.getInt(2);
					vo.milTime = Remind.calculateAlarm(vo);
					
			        vo.content = cur.getString(3);
							
				    // Times before now are skipped. Among future times the smallest wins, and
				    // because the comparison is strict a tie keeps the row seen first. With rows
				    // ordered by _id descending, if _id 2 and _id 5 compute the same time, _id 5
				    // is kept.
				    if (vo.milTime >= currMilTime && vo.milTime < alarmMilTime) {
					
						alarmMilTime = vo.milTime;
						alarmVo = vo;
					}
					
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				AppUtil.writeLog(e);
			}
		} finally {
			AppUtil.closeDB(cur, null);
		}
		
		return alarmVo;
	}
	
	/**
	 * The cur parameter is only reused as a local variable; the caller's variable stays null.
	 * There is no try block, so a query error reaches the caller, which in getAlarmSet is caught
	 * there. Only the first matching row is read, and 0 is returned when there is none.
	 */
	private int getRemindStatus(SQLiteDatabase db, Cursor cur, int type) {
		int remindStatus = 0;
		   
	    StringBuilder sql = new StringBuilder();
	    sql.append("select status from ");
	    sql.append("remind").append(" where ");
	    sql.append("type").append(" = ? ");
	      
	    cur = db.rawQuery(sql.toString(), new String[]{ String.valueOf(type)});
	    if(cur.moveToFirst()){
		    remindStatus = cur.getInt(0);
	    }
	    cur.close();
	    
	    return remindStatus;
	}
	
	/**
	 * The column order here must match the indexes 0 to 8 in setAlarmFromCursor. The query ends
	 * with " where ", so every caller must append a condition.
	 */
	private String getAlarmSelect() {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select ");
		sql.append("_id");
		sql.append(",");
		sql.append("day");
		sql.append(",");
		sql.append("hour");
		sql.append(",");
		sql.append("milTime");
		sql.append(",");
		sql.append("minute");
		sql.append(",");
		sql.append("status");
		sql.append(",");
		sql.append("time");
		sql.append(",");
		sql.append("type");
		sql.append(",");
		sql.append("content");
		sql.append(" from ");
		sql.append("alarm");
		sql.append(" where ");
		
		return sql.toString();
	}
	
	private List<AlarmVo> getAlarmVoListByType(SQLiteDatabase db, Cursor cur, int type) {
		
		List<AlarmVo> alarmList = null;
		
		try {
			
			// Rows come back sorted by their content text.
			StringBuilder sql = new StringBuilder(getAlarmSelect() + "type" + " = ?  order by " + "content");
			
			cur = db.rawQuery(sql.toString(), new String[] { String.valueOf(type) });
			
			// The list is created only when there is at least one row, so an empty result is null.
			if (cur.moveToFirst()) {
				alarmList = new ArrayList<AlarmVo>();
				
				do {
					
					AlarmVo vo = new AlarmVo();
					setAlarmFromCursor(vo, cur);
					alarmList.add(vo);
					
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			AppUtil.closeDB(cur, null);
		}
		
		return alarmList;
	}
	
	/**
	 * Reads columns by position, in the order getAlarmSelect writes them. A failure partway
	 * through leaves the earlier fields filled and the rest unchanged.
	 */
	private void setAlarmFromCursor(AlarmVo alarmVo, Cursor cur) {
		
		try {
			
			alarmVo.id = cur.getInt(0);
			alarmVo.day = cur.getInt(1);
			alarmVo.hour = cur.getInt(2);
			alarmVo.milTime = cur.getLong(3);
			alarmVo.minute = cur.getInt(4);
			alarmVo.status = cur.getInt(5);
			alarmVo.time = cur.getString(6);
			alarmVo.type = cur.getInt(7);
			alarmVo.content = cur.getString(8);
			
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		}
	}
	
	private Remind getRemindByType(SQLiteDatabase db, int type) {
		
		Cursor cur = null;
		Remind remind = null;
		
		try {

			StringBuilder sql = new StringBuilder();
			// Column order here matches the indexes used in setRemindFromCursor.
			sql.append("select ");
			sql.append("_id");
			sql.append(",");
			sql.append("content");
			sql.append(",");
			sql.append("repeat");
			sql.append(",");
			sql.append("ringUri");
			sql.append(",");
			sql.append("status");
			sql.append(",");
			sql.append("time");
			sql.append(",");
			sql.append("title");
			sql.append(" from ");
			sql.append("remind");
			sql.append(" where ");
			sql.append("type");
			sql.append(" = ? ");
			
			cur = db.rawQuery(sql.toString(), new String[] {String.valueOf(type)});

			if (cur.moveToFirst()) {

				remind = new Remind();
				setRemindFromCursor(remind, cur);
			}
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				AppUtil.writeLog(e);
			}
		} finally {
			AppUtil.closeDB(cur, null);
		}
		
		return remind;
	}
	
	/**
	 * Neither id nor day is written, so the database assigns keys and the day column is never set
	 * from an AlarmVo.
	 */
	private static void setAlarmContentValues(AlarmVo alarmVo, ContentValues values) {

		values.put("hour", alarmVo.hour);
		values.put("milTime", alarmVo.milTime);
		values.put("minute", alarmVo.minute);
		values.put("time", alarmVo.time);
		values.put("type", alarmVo.type);
		values.put("status", alarmVo.status);
		values.put("content", alarmVo.content);
	}
	
	/**
	 * Positions follow the select in getRemindByType: _id, content, repeat, ringUri, status, time,
	 * title. The time column goes into remind.times.
	 */
	private void setRemindFromCursor(Remind remind, Cursor cur) {
		try {
			remind.id = cur.getInt(0);
			remind.content = cur.getString(1);
			remind.repeat = cur.getString(2);
			remind.ringURI = cur.getString(3);
			remind.status = cur.getInt(4);
			
			remind.times = cur.getString(5);
			remind.title = cur.getString(6);
			
		} catch (Exception e) {
			if (AppUtil.IS_DEBUG) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts one default, disabled remind row for a type. An unknown type still gets a row, but
	 * without content or title. Because status is 0, getAlarmSet loads no alarms for the type
	 * until updateAlarmStatus turns it on.
	 */
	public static void initRemind(SQLiteDatabase db, int type) {
		ContentValues values = new ContentValues();
		
		switch (type) {
		case 0:
			values.put("content", SPORTCONTENT);
			values.put("title", sportTitle);
			break;
		case 1:
			values.put("content", MEALCONTENT);
			values.put("title", mealTitle);
			break;
		case 2:
			values.put("content", DRINKCONTENT);
			values.put("title", drinkTitle);
			break;
		case 3:
			values.put("content", CUSTOMCONTENT);
			values.put("title", customTitle);
			break;

		default:
			break;
		}

		values.put("repeat", String.valueOf(0));
		values.put("ringUri", "");
		values.put("status", 0);
		values.put("time", "");
		values.put("type", type);
		
		db.insert("remind", null, values);
	}
}
