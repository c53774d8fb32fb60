/*
 * Records rows in the PassInfo table of its own database file: free rows with passId, stage, node
 * and isVip 0, or paid rows with vipId and isVip 1, each stamped with the current time.
 * getPassInfo reads every row back as a map keyed by column name, and deletePassInfo removes one
 * row by the id found in those maps. Every method locks on the shared instance, opens the database
 * through PassInfoDB.openDB, swallows any exception and passes the database to AppUtil.closeDB in
 * finally.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassInfoDAO {
	private static PassInfoDAO passInfoDao = null;

	/**
	 * Synchronized so two threads cannot both see null and create separate instances.
	 */
	public static synchronized PassInfoDAO getInstance() {
		if (passInfoDao == null) {
			passInfoDao = new PassInfoDAO();
		}
		return passInfoDao;
	}

	public void saveFreeInfo(int passId, int stage, int node) {
		// Locking on the singleton keeps each open, write and close from interleaving with another
		// call on this DAO.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = PassInfoDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("passId", passId);
				values.put("stage", stage);
				values.put("node", node);
				values.put("isVip", 0);
				values.put("updatetime",
						AppUtil.formatYYYYMMDDHHMM(new Date()));
				db.insert("PassInfo", null, values);
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	public void saveTollInfo(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = PassInfoDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				// Toll rows leave passId, stage and node unset, just as free rows leave vipId
				// unset.
				values.put("vipId", id);
				values.put("isVip", 1);
				values.put("updatetime",
						AppUtil.formatYYYYMMDDHHMM(new Date()));
				db.insert("PassInfo", null, values);
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	public List<Map<String, Object>> getPassInfo() {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			// Created before the query, so a failure or an empty table returns an empty list,
			// never null.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			try {
				db = PassInfoDB.openDB(AppUtil.ctx);
				cursor = db
						.rawQuery(
								"select id,passId,stage,node,vipId,updatetime,isVip from PassInfo",
								null);
				// A new cursor sits before the first row, so calling moveToNext from the start
				// visits every row.
				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", cursor.getInt(0));
					map.put("passId", cursor.getInt(1));
					map.put("stage", cursor.getInt(2));
					map.put("node", cursor.getInt(3));
					map.put("vipId", cursor.getInt(4));
					map.put("updatetime", cursor.getString(5));
					map.put("isVip", cursor.getInt(6));
					list.add(map);
				}
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}

	public void deletePassInfo(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = PassInfoDB.openDB(AppUtil.ctx);
				// id is the autoincrement key returned under "id" by getPassInfo; an id with no
				// row deletes nothing.
				db.delete("PassInfo", " id = ? ",
						new String[] { String.valueOf(id) });
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

}
