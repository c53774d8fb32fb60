/*
 * Data-access singleton that reads and writes a SQLite database opened fresh by each public call
 * through SensorDB.openDB and closed through AppUtil.closeDB. It stores sensor step samples in
 * SENSOR_DATA and tracks their upload flag, per-day results in sportResult and Sport_Graph, and
 * motion sections in sportAnalysis. Each public method takes the shared instance's lock, opens the
 * database, hands it to private helpers that only use cursors, and closes it in a finally block.
 * Save methods insert or update depending on whether a row with the same key exists. Most failures
 * are caught and turn into null, zero or false results.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportAnalysisVo;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.SportSectionVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SensorDAO extends BaseDAO {
	/**
	 * Single instance created by getInstance; every synchronized block below locks on it, so
	 * public database calls run one at a time.
	 */
	private static SensorDAO sensorDAO;

	/**
	 * Column order matters: getSportResultVo and setSportResultData read sportResult cursors by
	 * position 1 to 10, so reordering or inserting names here shifts every field; position 0 (_id)
	 * is never read.
	 */
	String[] columns = new String[]{"_id", "cdate", "distance",
			"totalTime", "energy", "stars", "tsteps", "mil", "stepHour", "effectSport_10min","continuous"};

	/**
	 * Lazily creates the instance; the static synchronization keeps two threads from both seeing
	 * null and building two instances.
	 */
	public static synchronized SensorDAO getInstance() {
		if (sensorDAO == null) {

			sensorDAO = new SensorDAO();
		}

		return sensorDAO;
	}

	private SensorDAO() {
	}

	/**
	 * 保存传感器数据，返回当天的传感器数据列表
	 */
	public List<SensorDataVo> save(SensorDataVo vo) {

		// Locks on the static field, so getInstance must have run first; a constructor call from
		// inside the class would leave this null.
		synchronized (sensorDAO) {

			SQLiteDatabase db = null;
			Cursor c = null;
			List<SensorDataVo> list = null;

			try {
				db = SensorDB.openDB();

				// Duplicate check keyed on both create_time and cdate; a sample repeating an
				// existing pair is logged and not stored.
				c = db.rawQuery(
						"select count(1) from SENSOR_DATA where create_time =? and cdate = ?",
						new String[] { String.valueOf(vo.createMil),
								String.valueOf(vo.cDate) });

				// An error while reading the count is ignored and the insert still proceeds.
				try {
					if (c.moveToFirst()) {

						if (c.getInt(0) > 0) {

							AppUtil.writeLog("运动数据时间点重复");

							// list is still null here, so a duplicate sample returns null instead
							// of the day's rows.
							return list;
						}
					}
				} catch (Exception e) {
				}

				// isupload is not set, so new rows rely on the table default to count as not
				// uploaded for getDateList and getNotUpSensorDataList.
				ContentValues values = new ContentValues();
				values.put("tsteps", vo.tsteps);
				values.put("update_time", vo.updateMil);
				values.put("create_time", vo.createMil);
				values.put("energy", vo.energy);
				values.put("stime", vo.sTime);
				values.put("cdate", vo.cDate);
				values.put("min2Step", vo.min2Step);

				db.insert("SENSOR_DATA", null, values);

				// Re-reads all rows of the same cdate ordered by stime, including the one just
				// inserted; it stays null if the insert or query throws.
				list = getSensorDataList(db, "cdate = ?", new String[] { String
						.valueOf(vo.cDate) }, null, null, "stime");

			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(c, db);
			}
			return list;
		}
	}
	
	public SportGraphVo getSportGraph(long date) {
		// Locks on this, which is the same object as sensorDAO because the constructor is private
		// and getInstance is the only creator.
		synchronized (this) {

			SportGraphVo vo = new SportGraphVo();
			SQLiteDatabase db = SensorDB.openDB();
			Cursor c = null;
			try {
				// The date is concatenated into the SQL instead of bound as an argument; it is a
				// long, so the text is only digits and a possible minus sign.
				c=db.rawQuery("select sdate,data,time,msg,stars,energy,steps,excess,targetstars,percentage from Sport_Graph where sdate ="+date,null);
			    // No matching row returns null; an exception after this point still returns the
			    // partly filled vo, not null.
			    if(!c.moveToFirst())
			    	return null;
		
				vo.sdate = c.getLong(0);
				vo.data = c.getString(1);
				vo.time = c.getString(2);
				vo.msg = c.getString(3);
				vo.stars = c.getFloat(4);
				vo.energy = c.getInt(5);
				vo.steps = c.getInt(6);
				vo.excess = c.getInt(7);
				vo.targetstars = c.getInt(8);
				vo.percentage = c.getFloat(9);
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally
			{
				AppUtil.closeDB(c, db);
			}
			return vo;
		}
	}
	
	
	
	
	/**
	 * Writes the graph row first, then the result row, on one connection; a failure inside either
	 * helper is swallowed there, so the other still runs.
	 */
	public void saveSportStatistics(SportResultVo sVo,SportGraphVo gVo)
	{
		synchronized (sensorDAO) {
			SQLiteDatabase db = null;
			try {
				db = SensorDB.openDB();
				
				saveSportGraph(db, gVo);

				saveSportResult(db, sVo);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}		
	}
	
	
	

	/**
	 * Upsert keyed on sdate: getSportGraphCount decides between insert and update on the
	 * connection the caller supplies.
	 */
	private void saveSportGraph(SQLiteDatabase db, SportGraphVo vo) {
		try {
			ContentValues values = new ContentValues();
			values.put("sdate", vo.sdate);
			values.put("data", vo.data);
			values.put("time", vo.time);
			values.put("stars", vo.stars);
			values.put("energy", vo.energy);
			values.put("targetstars", vo.targetstars);
			values.put("phone", vo.phone);
			values.put("steps", vo.steps);
			values.put("weight", vo.weight);
			values.put("excess", vo.excess);
			values.put("percentage", vo.percentage);
			values.put("msg", vo.msg);

			if(getSportGraphCount(vo.sdate, db)==0)
			{
				db.insert("Sport_Graph", null, values);
			}else
			{
				// sdate is the update key, so it is dropped from the values and only the other
				// columns are overwritten.
				values.remove("sdate");
				db.update("Sport_Graph", values, "sdate="+vo.sdate, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the caller's connection and leaves it open; only the cursor is closed. Query errors
	 * propagate to the caller.
	 */
	public int getSportGraphCount(long date,SQLiteDatabase db)
	{
		int count = 0;
		Cursor c = null;
		try {
			c = db.rawQuery("select count(*) from sport_graph where sdate = ?", new String[]{ String.valueOf(date)});

			if (c.moveToFirst()) {
				count = c.getInt(0);
			}

		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}
	
	
	/**
	 * Marks each listed row as uploaded by its id. No catch, so a failure stops the loop, closes
	 * the database, and rethrows; rows already updated stay marked.
	 */
	public void finishUpload(List<SensorDataVo> list) {
		synchronized (sensorDAO) {
			SQLiteDatabase db = SensorDB.openDB();
			try {
				for (SensorDataVo vo : list) {
					ContentValues values = new ContentValues();
					values.put("isupload", 1);
					db.update("SENSOR_DATA", values, "id = ? ", new String[]{String.valueOf(vo.id)});
				}
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	/**
	 * 删除今天以前已经上传的数据
	 */
	public void deleteUpload(){
		
		// The calendar is passed through AppUtil.clearHMS before its millisecond value becomes the
		// cutoff.
		synchronized (sensorDAO) {
			SQLiteDatabase db = SensorDB.openDB();
			Calendar c=Calendar.getInstance();
			AppUtil.clearHMS(c);
			try {
					// Only rows already flagged isupload = 1 with create_time strictly below the
					// cutoff are removed; rows not yet uploaded are kept whatever their age.
					db.delete("SENSOR_DATA", "CREATE_TIME < ? and isupload = 1 ", new String[]{String.valueOf(c.getTimeInMillis())});
					
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
		
	}
	

	/**
	 * 获取指定日期未上传的传感器数据
	 * 
	 * @param cdate
	 * @return
	 */
	public List<SensorDataVo> getNotUpSensorDataList(String cdate) {

		synchronized (sensorDAO) {
			List<SensorDataVo> list = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SensorDB.openDB();
				// The cdate string is bound directly; rows come back ordered by stime, or null
				// when the day has no pending rows or the query fails.
				list = getSensorDataList(db, "cdate = ? and isupload = 0", new String[]{cdate}, null, null, "stime");
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(c, db);
			}
			return list;
		}
	}

	/**
	 * 按查询条件获取传感器数据列表
	 * 
	 * @param db
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	private List<SensorDataVo> getSensorDataList(SQLiteDatabase db,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {

		Cursor c = null;
		List<SensorDataVo> list = null;
		try {
			// Positions here match the reads below: ID at 0 through min2Step at 5.
			String columns[] = new String[] {
					"ID", "tsteps", "energy", "stime", "cdate", "min2Step" };
			c = db.query("SENSOR_DATA", columns, selection, selectionArgs,
					groupBy, having, orderBy);

			// Returns null, not an empty list, when nothing matches; callers must check for null.
			if (c.moveToFirst()) {
				list = new ArrayList<SensorDataVo>();
				do {
					SensorDataVo vo = new SensorDataVo();
					vo.id = c.getLong(0);
					vo.tsteps = c.getLong(1);
					vo.energy = c.getInt(2);
					vo.sTime = c.getInt(3);
					vo.cDate = c.getInt(4);
					vo.min2Step=c.getLong(5);
					list.add(vo);

				} while (c.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			AppUtil.closeDB(c, null);
		}

		return list;
	}

	/**
	 * 获取有未上传传感器数据的日期列表（倒序）
	 * 
	 * @return
	 */
	public List<Integer> getDateList() {
		synchronized (sensorDAO) {

			SQLiteDatabase db = null;
			Cursor c = null;
			List<Integer> list = null;
			try {
				db = SensorDB.openDB();
				c = db
						.rawQuery(
								"select distinct cdate from SENSOR_DATA where isUpload = 0 order by cdate desc",
								null);

				// Distinct dates of rows still pending upload, newest first; null when none exist.
				if (c.moveToFirst()) {
					list = new ArrayList<Integer>();
					list.add(c.getInt(0));
					while (c.moveToNext()) {
						list.add(c.getInt(0));
					}

				}

			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(c, db);
			}
			return list;
		}
	}

	/**
	 * 保存运动分析结果
	 * 
	 * @param db
	 * @param vo
	 */
	public void saveSportResult(SQLiteDatabase db, SportResultVo vo) {
		try {

			// Public but expects an open database from the caller; saveSportStatistics is the path
			// that supplies one and closes it.
			ContentValues values = new ContentValues();
			values.put("cdate", vo.cdate);
			values.put("effectNumberTimes", vo.effectNumberTimes);
			values.put("effectSport_10min", vo.effectSport_10min);
			values.put("effectSport_20min", vo.effectSport_20min);
			values.put("effectTimesSum", vo.effectTimesSum);
			values.put("energy", vo.energy);
			values.put("stars", vo.stars);
			values.put("tsteps", vo.totalStepCount);
			values.put("distance", vo.distance);
			values.put("stepHour", vo.stepForHour);
			values.put("totalTime", vo.totalTime);
			values.put("mil", vo.mil);
			values.put("continuous", vo.maxContinuous);

			// Upsert keyed on cdate; hasSportData looks the row up first, and on update the key
			// column is removed from the values.
			if (hasSportData(db, vo.cdate)) {
				values.remove("cdate");
				db.update("sportResult", values, "cdate=?",
						new String[] { vo.cdate });
			} else {
				db.insert("sportResult", null, values);
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * 检测是否过关
	 * @param days 1 表示有一天达标即可，2 表示需要相邻两天都达标
	 * @return	 
	 */
	public boolean passLevel(int stars ,int steps ,int grand_minutes ,int con_minutes,int energy,long mils,int days){
		// Thresholds are all strict: a day passes only if every stored measure is greater than its
		// argument.
		synchronized (sensorDAO) {
			boolean isPass=false;		
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(mils);
			AppUtil.clearHMS(cal);	
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				// The last argument is the mils value after clearHMS, compared against the mil
				// column so only result rows with a later mil are considered.
				String selectionArgs[]=new String[]{String.valueOf(stars),String.valueOf(steps),String.valueOf(grand_minutes),String.valueOf(con_minutes),String.valueOf(energy),String.valueOf(cal.getTimeInMillis())};
				db = SensorDB.openDB();
				StringBuilder sd=new StringBuilder();
				sd.append("stars").append(" > ? ").append(" and ")
				.append("tsteps").append(" > ? ").append(" and ")
				.append("totalTime").append(" > ? ").append(" and ")
				.append("continuous").append(" > ? ").append(" and ")
				.append("energy").append(" > ? ").append(" and ")
				.append("mil").append(" > ? ");
				// Ordered by mil so neighbouring list entries are neighbouring days in time, which
				// the days == 2 scan relies on.
				List<SportResultVo> list=getSportResultVoList(db, sd.toString(),selectionArgs,"mil");
				if(list!=null&&list.size()>0){
					int len=list.size();
					// Any days value other than 1 or 2 leaves isPass false.
					if(days==1){
						isPass=true;
					}else if(days==2){
						if(len>1){
							long mil=list.get(0).mil;
							// One day in milliseconds, 86,400,000; the int product fits before
							// widening to long.
							long day=1000*60*60*24;
							for(int i =1,last=list.size();i<last;++i){
								long tMils=list.get(i).mil;
								// Compares whole-day indices from integer division: mils
								// 86,400,000 and 172,800,000 give 1 and 2, a difference of 1, so
								// two qualifying rows on adjacent days pass. Two rows in the same
								// day give 0 and do not.
								if(Math.abs((mil/day)-(tMils/day))==1){
									isPass=true;
									break;
								}
								// Only consecutive pairs in the sorted list are compared, each
								// against the entry just before it.
								mil=tMils;
							}
						}else{
							isPass=false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(c, db);
			}
			return isPass;
		}
	}

	/**
	 * 获取指定日期的运动分析结果对象
	 * @param cDate
	 * @return
	 */
	public SportResultVo getSportResultVo(String cDate) {
		
		synchronized (sensorDAO) {
			SportResultVo vo =null;
			SQLiteDatabase db = null;
			try {
				db =SensorDB.openDB();
				// Returns null when no result is stored for that cDate or the lookup fails.
				vo=getSportResultVo(db, "cdate=?", new String[]{cDate});
			}catch (Exception e) {
			} finally {
				AppUtil.closeDB(null, db);
			}
			return vo;
		}
	}
	
	/**
	 * 判断指定日期是否有运动分析结果
	 * @param db
	 * @param cDate
	 * @return
	 */
	private boolean hasSportData(SQLiteDatabase db,String cDate){
		
		String[] args = new String[]{cDate};
		SportResultVo vo =getSportResultVo(db, "cdate=?",
				args );
		// Existence test by reading the full row; any lookup failure also yields false, which
		// leads saveSportResult to insert.
		return vo!=null;

	}
	
	/**
	 * Reads only the first matching row; further rows with the same selection are ignored.
	 */
	private SportResultVo getSportResultVo(SQLiteDatabase db,String selection,String[] selectionArgs){
		
			Cursor c = null;
			SportResultVo vo = null;
			try {
				c = db.query("sportResult", columns, selection, selectionArgs, null,
						null, null);

				if (c.moveToFirst()) {
					vo = new SportResultVo();
					// Reads start at position 1 because position 0 of columns is _id.
					vo.cdate = c.getString(1);
					vo.distance = c.getFloat(2);
					vo.totalTime = c.getInt(3);
					vo.energy = c.getInt(4);
					vo.stars = c.getInt(5);
					vo.totalStepCount = c.getInt(6);
					vo.mil = c.getLong(7);
					vo.stepForHour = c.getString(8);
					vo.effectSport_10min = c.getInt(9);
					vo.maxContinuous=c.getInt(10);

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(c, null);
			}
			return vo;
		
	}

	/**
	 * 保存运动片段数组
	 * 
	 * @param list
	 */
	public void saveSportSection(List<SportSectionVo> list) {

		synchronized (sensorDAO) {

			// An empty list returns before the database is opened; a null list throws here.
			if (list.size() == 0)
				return;

			SQLiteDatabase db = null;
			try {
				db = SensorDB.openDB();

				for (SportSectionVo vo : list) {

					ContentValues values = new ContentValues();
					values.put("mdate", vo.mDate);
					values.put("duration", vo.duration);
					values.put("sportEnergy", vo.sportEnergy);
					values.put("sportIntensity", vo.sportIntensity);
					values.put("startTime", vo.startTime);
					// Example: startTime 3600 and duration 5 give endTime 3600 + 5 * 2 * 60 =
					// 4200, in the same unit that getEarlySportSection compares with 6 * 60 * 60.
					values.put("endTime", vo.startTime + vo.duration * 2 * 60);
					values.put("type", vo.type);

					// Sections are keyed by mdate, startTime and type; those key columns are
					// removed on update so only duration, energy, intensity and endTime change.
					if (hasSportSection(db, vo)) {
						values.remove("type");
						values.remove("startTime");

						StringBuilder whereClause = new StringBuilder();
						whereClause.append("mdate").append(" = ? and ")
								.append("startTime").append(" = ? and ")
								.append("type").append(" = ? ");

						db.update("sportAnalysis", values,
								whereClause.toString(), new String[] {
										vo.mDate, String.valueOf(vo.startTime),
										String.valueOf(vo.type) });
					} else {
						// An exception in any iteration is swallowed and ends the loop, so later
						// sections in the list are not saved.
						db.insert("sportAnalysis", null, values);
					}
				}

			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(null, db);
			}

		}
	}

	/**
	 * 判断指定日期，运动类型，开始时间的片段对象是否存在
	 * 
	 * @param db
	 * @param vo
	 * @return
	 */
	private boolean hasSportSection(SQLiteDatabase db, SportSectionVo vo) {

		boolean result = true;
		Cursor c = null;
		int count = 0;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select count(*) from ").append("sportAnalysis")
					.append(" where ").append("mdate").append(" = ? and ")
					.append("startTime").append(" =? and ").append("type")
					.append(" = ?");

			String[] selectionArgs = new String[] { vo.mDate,
					String.valueOf(vo.startTime), String.valueOf(vo.type) };

			c = db.rawQuery(sql.toString(), selectionArgs);

			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			AppUtil.closeDB(c, null);
		}

		// True only when at least one matching row was counted; a failed query leaves count 0 and
		// gives false.
		return count <= 0 ? false : result;
	}

	/**
	 * 获取指定日期的有效运动次数
	 * 
	 * @param date
	 * @return
	 */
	public int getEffectCount(String date) {

		synchronized (sensorDAO) {
			int effectCount = 0;
			SQLiteDatabase db = null;
			try {
				db = SensorDB.openDB();
				// Zero is returned both when there are no type 4 sections and when opening or
				// querying fails.
				effectCount = getEffectCount(db, date);
			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(null, db);
			}
			return effectCount;
		}
	}

	/**
	 * 获取指定日期的有效运动次数
	 * 
	 * @param date
	 * @return
	 */
	private int getEffectCount(SQLiteDatabase db, String date) {
		Cursor c = null;
		int effectCount = 0;

		try {
			// Counts sections of type 4 for the given mdate; getSportAnalysisInfo uses this count
			// to choose which fields to fill.
			c = db.rawQuery(
					"select count(*) from sportanalysis where type=? and mdate=?",
					new String[] { String.valueOf(4), date });

			if (c.moveToFirst()) {
				effectCount = c.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			c.close();
		}

		return effectCount;
	}

	/**
	 * 获取运动分析信息
	 * 
	 * @param date
	 * @return
	 */
	public SportAnalysisVo getSportAnalysisInfo(String date) {

		synchronized (sensorDAO) {

			SportAnalysisVo analysisVo = new SportAnalysisVo();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SensorDB.openDB();

				// The count chooses the branch: with type 4 sections it fills the effect fields,
				// otherwise only notEffectVo from type 1.
				analysisVo.effectCount = getEffectCount(db, date);

				if (analysisVo.effectCount > 0) {

					String typeEffect = String.valueOf(4);

					analysisVo.effectTimeTotal = getEffectTimeTotal(db, date);
					// getEffectTimeTotal doubles the summed durations, so durations 30 and 35 give
					// 130, which meets the 120 limit.
					analysisVo.isExcess = analysisVo.effectTimeTotal >= 120;

					// Earliest-starting type 4 section whose endTime is at most 6 * 60 * 60.
					analysisVo.earlySportVo = getEarlySportSection(db, date, typeEffect);
					// Longest type 2 section of the day, looked up whenever type 4 sections exist.
					analysisVo.bigIntensityVo = getSportSection(db, date,String.valueOf(2));
					// Longest type 4 section with duration above 29.
					analysisVo.tooLongVo = getDurationMoreThan30(db, date, typeEffect);
					// effectVo is filled only when none of the four conditions above were found;
					// otherwise it stays null.
					if (!analysisVo.isExcess&&analysisVo.bigIntensityVo==null
							&&analysisVo.earlySportVo==null
							&&analysisVo.tooLongVo==null) {
						analysisVo.effectVo = getSportSection(db, date, typeEffect);
					}
				} else {
					// Longest type 1 section of the day; null when there is none.
					analysisVo.notEffectVo = getSportSection(db, date, String
							.valueOf(1));
				}

			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(c, db);
			}
			return analysisVo;
		}
	}

	/**
	 * 获取时长超过30且时间最长片段
	 * 
	 * @param db
	 * @param date
	 * @param type
	 * @return
	 */
	private SportSectionVo getDurationMoreThan30(SQLiteDatabase db,
			String date, String type) {

		StringBuilder selection = new StringBuilder();
		selection.append("type").append(" = ? and ").append("mdate").append(
				" = ? and ").append("duration").append(" > ? ");

		// Duration above 29 means at least 30 for whole-number durations.
		String[] selectionArgs = new String[] { type, date,
				String.valueOf(29) };

		// Descending order plus the limit of 1 in the shared query picks the single longest
		// qualifying section.
		String orderBy = "duration desc";

		return getSportSection(db, selection.toString(), selectionArgs, orderBy,
				type);
	}

	/**
	 * 获取有效运动总时长
	 * 
	 * @param db
	 * @param date
	 * @return
	 */
	private int getEffectTimeTotal(SQLiteDatabase db, String date) {
		Cursor c = null;
		int sum = 0;
		try {
			// sum over no rows is NULL in SQLite, which reads back as 0 here, so a day without
			// type 4 sections totals 0.
			c = db.rawQuery(
					"select sum(duration)*2 from sportanalysis where type= ? and mdate= ?",
					new String[] { String.valueOf(4), date });

			if (c.moveToFirst()) {
				sum = c.getInt(0);
			}

		} catch (Exception e) {

		} finally {
			AppUtil.closeDB(c, null);
		}

		return sum;
	}

	/**
	 * 获取零点到凌晨6点以内结束的最早开始的运动片段
	 * 
	 * @param db
	 * @param date
	 * @param type
	 * @return
	 */
	private SportSectionVo getEarlySportSection(SQLiteDatabase db,
			String date, String type) {

		StringBuilder selection = new StringBuilder();
		selection.append("mdate").append(" = ? and ").append("type").append(
				" = ? and ").append("endTime").append(" <= ? ");
		String[] selectionArgs = new String[] { date, type,
				String.valueOf(6 * 60 * 60) };

		StringBuilder orderBy = new StringBuilder();
		// Ascending startTime with the limit of 1 returns the earliest qualifying section.
		orderBy.append("startTime");

		return getSportSection(db, selection.toString(), selectionArgs, orderBy
				.toString(), type);
	}

	/**
	 * 获取最大运动片段
	 * 
	 * @param db
	 * @param date
	 * @param type
	 * @return
	 */
	private SportSectionVo getSportSection(SQLiteDatabase db, String date,
			String type) {

		StringBuilder selection = new StringBuilder();
		selection.append("mdate").append(" = ? and ").append("type").append(
				" = ? ");
		String[] selectionArgs = new String[] { date, type };

		StringBuilder orderBy = new StringBuilder();
		// Longest section first, so the shared query returns the day's longest section of the
		// given type.
		orderBy.append("duration").append(" desc");

		return getSportSection(db, selection.toString(), selectionArgs, orderBy
				.toString(), type);
	}

	/**
	 * 根据查询条件，获取运动对象
	 * 
	 * @param db
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param type
	 * @return
	 */
	private SportSectionVo getSportSection(SQLiteDatabase db,
			String selection, String[] selectionArgs, String orderBy,
			String type) {

		SportSectionVo sportSectionVo = null;
		Cursor c = null;
		try {
			String[] columns = new String[] { "duration", "mdate",
					"sportEnergy", "sportIntensity", "startTime", "type" };

			// The final argument limits the result to one row, so only the first row in orderBy
			// order is read.
			c = db.query("sportAnalysis", columns, selection,
					selectionArgs, null, null, orderBy, "1");

			if (c.moveToFirst()) {

				// The constructor receives the parsed type, then type is overwritten from the row;
				// a non-numeric type throws and the method returns null.
				sportSectionVo = new SportSectionVo(Integer.parseInt(type));
				sportSectionVo.duration = c.getInt(0);
				sportSectionVo.mDate = c.getString(1);
				sportSectionVo.sportEnergy = c.getInt(2);
				sportSectionVo.sportIntensity = c.getInt(3);
				sportSectionVo.startTime = c.getInt(4);
				sportSectionVo.type = c.getInt(5);

			}
		} catch (Exception e) {

		} finally {
			AppUtil.closeDB(c, null);
		}

		return sportSectionVo;
	}

	/**
	 * 获取指定时间段的运动集合
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<SportResultVo> getSportResultVolist(long startTime, long endTime) {

		synchronized (sensorDAO) {

			List<SportResultVo> list = null;
			SQLiteDatabase db = null;

			try {
				db = SensorDB.openDB();
				StringBuilder sd=new StringBuilder();
				// Both bounds are exclusive: rows with mil exactly startTime or endTime are left
				// out, and no ordering is requested.
				sd.append("mil").append("> ? ").append(" and ")
				.append("mil").append("< ? ");
				list = getSportResultVoList(db, sd.toString(),
						new String[] { String.valueOf(startTime),
								String.valueOf(endTime) }, null);
				
			

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				AppUtil.closeDB(null, db);
			}

			return list;
		}
	}
	
	
	
	

	/**
	 * 获取运动结果集合
	 * 
	 * @param db
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	private List<SportResultVo> getSportResultVoList(SQLiteDatabase db,
			String selection, String[] selectionArgs, String orderBy) {

		List<SportResultVo> list = null;
		Cursor c = null;
		try {

			c = db.query("sportResult", columns, selection, selectionArgs,
					null, null, orderBy);

			// Null, not an empty list, when no row matches; passLevel and getSportResultVolist
			// check or pass this on.
			if (c.moveToFirst()) {
				list = new ArrayList<SportResultVo>();
				do {
					SportResultVo sportResultVo = new SportResultVo();
					setSportResultData(sportResultVo, c);
					list.add(sportResultVo);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(c, null);

		}

		return list;
	}

	/**
	 * Same positional mapping as getSportResultVo; both depend on the order of the columns field.
	 */
	private void setSportResultData(SportResultVo sportResultVo, Cursor c) {

		sportResultVo.cdate = c.getString(1);
		sportResultVo.distance = c.getFloat(2);
		sportResultVo.totalTime = c.getInt(3);
		sportResultVo.energy = c.getInt(4);
		sportResultVo.stars = c.getInt(5);
		sportResultVo.totalStepCount = c.getInt(6);
		sportResultVo.mil = c.getLong(7);
		sportResultVo.stepForHour = c.getString(8);
		sportResultVo.effectSport_10min = c.getInt(9);
		sportResultVo.maxContinuous = c.getInt(10);
	}

	/**
	 * 获取可以上报的最小的日期，如果没有，则获取当前日期
	 * 
	 * @return
	 */
	public int getLastDate() {

		synchronized (sensorDAO) {

			int date = 0;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SensorDB.openDB();

				// min(cdate) of pending rows; with none the aggregate is NULL and reads back as 0,
				// triggering the fallback below.
				c = db.query("SENSOR_DATA", new String[] { "min(cdate)" },
						"isUpload = 0", null, "", "", "");

				if (c.moveToFirst()) {
					date = c.getInt(0);
				}

			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(c, db);
			}

			// Falls back to today's date from AppUtil.formatDate2 parsed as an int, which assumes
			// that output is all digits.
			if (date == 0) {
				date = Integer.parseInt(AppUtil
						.formatDate2(new Date()));
			}

			return date;
		}
	}

	/**
	 * 判断数据库中是否有未上传的运动数据（昨天）
	 * 
	 * @return
	 */
	public boolean isUploadData() {

		int count = 0;

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, -1);

		// Yesterday's date is formatted outside the lock, since it needs no database access.
		String date = AppUtil.formatDate2(cal);
		synchronized (sensorDAO) {

			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SensorDB.openDB();

				c = db.query("SENSOR_DATA", new String[] { "count(*)" },
						"isUpload = 0 and cdate = ?", new String[] { date }, "",
						"", "");

				if (c.moveToFirst()) {
					count = c.getInt(0);
				}

			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(c, db);
			}

		}
		// True when at least one row for yesterday is still pending upload; a failed query also
		// reports false.
		return count != 0;
	}

}
