/*
 * Keeps purchase records in the pay table; insertShop and savePayCode both check for an existing
 * pay code before inserting. Every public method except getinstance locks on the shared instance,
 * opens the database through PayDB.openDB, begins a transaction itself and closes through
 * AppUtil.closeDB in finally. queryShop and getDateByPayCode return null or 0 for an absent code,
 * isVip checks for either of two fixed codes, and deletePay clears every record.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.PayVo;

public class PayDAO {
	private static PayDAO payDao = null;

	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static PayDAO getinstance() {
		if (payDao == null) {
			payDao = new PayDAO();
		}
		return payDao;
	}

	/**
	 * 添加或修改记录
	 * 
	 * @param insertInfo
	 */
	public void insertShop(PayVo insertInfo) {
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			try {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("orderID", insertInfo.orderId);
				values.put("paycode", insertInfo.payCode);
				values.put("leftday", insertInfo.leftDay);
				values.put("tradeID", insertInfo.tradeId);
				values.put("unsubscribe", insertInfo.unsubscribe);
				values.put("purchaseDate", insertInfo.purchaseDate);
				values.put("unsubDate", insertInfo.unsubDate);
				// Counts on the same open database, so rows written earlier in this transaction
				// are seen; a failed count yields 0 and leads to an insert.
				int ishadoptNum = hasShop(db, insertInfo.payCode);
				// Upsert by paycode: the first call for a code inserts a row, and a later call
				// with the same code overwrites every listed column of that row.
				if (ishadoptNum > 0)
					db.update("pay", values, " paycode = ? ",
							new String[] { insertInfo.payCode });
				else {
					db.insert("pay", null, values);
				}
			} catch (Exception e) {
				// The return still runs finally, so the database is closed on failure too.
				return;
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	/**
	 * 是否订购过支付项目
	 * 
	 * @param db
	 * @param payCode
	 * @return 记录数
	 */
	private int hasShop(SQLiteDatabase db, String payCode) {
		Cursor localCursor = null;
		int num = 0;
		try {
			localCursor = db.rawQuery("select count(*) from pay where paycode = ?", new String[] { payCode });
			if (localCursor.moveToFirst()) {
				num = localCursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			// Only the cursor is handed to closeDB here; the database belongs to insertShop, which
			// closes it.
			AppUtil.closeDB(localCursor, null);
		}
		return num;
	}

	/***
	 * 获取支付项目 对象
	 * 
	 * @param payCode
	 */
	public PayVo queryShop(String payCode) {
		// Null when no row has this payCode; if several do, the first one the cursor returns wins.
		PayVo outShopInfo = null;
		Cursor localCursor = null;
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			try {
				db.beginTransaction();
				localCursor = db.rawQuery("select orderID,paycode,leftday,tradeID,unsubscribe,purchaseDate,unsubDate  from pay where paycode = ?", new String[] { payCode });
				if (localCursor.moveToFirst()) {
					outShopInfo = new PayVo();
					outShopInfo.orderId = localCursor.getString(0);
					outShopInfo.payCode = localCursor.getString(1);
					outShopInfo.leftDay = localCursor.getString(2);
					outShopInfo.tradeId = localCursor.getString(3);
					outShopInfo.unsubscribe = localCursor.getInt(4);
					outShopInfo.purchaseDate = localCursor.getLong(5);
					outShopInfo.unsubDate = localCursor.getLong(6);
				}
			} catch (Exception e) {
				// If reading fails after the object is created, the partly filled object is
				// returned rather than null.
				return outShopInfo;
			} finally {
				AppUtil.closeDB(localCursor, db);
			}
		}
		return outShopInfo;
	}

	public long getDateByPayCode(String payCode) {
		// Stays 0 both when the code has no row and when the query fails.
		long date = 0;
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			Cursor localCursor = null;
			try {
				db.beginTransaction();
				localCursor = db.rawQuery("select purchaseDate from pay where paycode = ?", new String[] { payCode });
				if (localCursor.moveToFirst()) {
					date = localCursor.getLong(0);
				}
			} catch (Exception e) {
				return date;
			} finally {
				AppUtil.closeDB(localCursor, db);
			}
		}
		return date;
	}

	/**
	 * 当前是否是Vip用户
	 */
	public boolean isVip() {
		boolean flag = false;
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			Cursor localCursor = null;
			try {
				db.beginTransaction();
				// The count is above zero, and isVip true, when at least one row carries either of
				// the two fixed pay codes.
				localCursor = db.rawQuery(
						"select count(*) from pay where paycode = ? or paycode = ?",
						new String[] { "30000288518404", "p28onedayvip" });
				if (localCursor.moveToFirst()) {
					int num = localCursor.getInt(0);
					if (num > 0) {
						flag = true;
					}
				}
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(localCursor, db);
			}
			return flag;
		}
	}

	/***
	 * 保存购买码
	 * 
	 * @param paycode
	 *            购买码
	 * @return 保存前已有的记录数, 0 表示本次新写入
	 */
	public int savePayCode(String paycode) {
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			Cursor c = null;
			// Rows are counted before any write: the first call for a code inserts a row and
			// returns 0, and a second call finds 1 and writes nothing.
			int num = 0;
			try {
				db.beginTransaction();
				c = db.rawQuery("select count(*)  from pay where paycode = ?",
						new String[] { paycode });
				if (c.moveToFirst()) {
					num = c.getInt(0);
					if (num == 0) {
						ContentValues values = new ContentValues();
						// Fixed order and trade ids, leftday "30", unsubscribe 0, and purchaseDate
						// set to the current time in milliseconds.
						values.put("orderID", "123456789");
						values.put("paycode", paycode);
						values.put("leftday", "30");
						values.put("tradeID", "123456789");
						values.put("unsubscribe", 0);
						values.put("purchaseDate", System.currentTimeMillis());
						values.put("unsubDate", 0);
						db.insert("pay", null, values);
					}
				}
			} catch (Exception e) {
				return num;
			} finally {
				AppUtil.closeDB(c, db);
			}
			return num;
		}
	}

	public void deletePay() {
		synchronized (this) {
			SQLiteDatabase db = PayDB.openDB(AppUtil.ctx);
			try {
				db.beginTransaction();
				// A null where clause deletes every row in pay.
				db.delete("pay", null, null);
			} catch (Exception e) {
				return;
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

}
