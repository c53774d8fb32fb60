/*
 * Looks up foods in the mealinfo table and turns each matching row into a MealQueryVo carrying its
 * id, names, edible value, energy and nutrient amounts. getList does a substring search over name
 * and abbreviation and collects every match, while getMealQueryVos does an exact name lookup and
 * keeps only the first row. Both open the database through MealDB.openDB, read the same 30 columns
 * by position, and pass cursor and database to AppUtil.closeDB in finally, so the close runs on
 * success and on failure alike.
 */
package com.talledex.zjjk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.MealQueryVo;

import java.util.ArrayList;
import java.util.List;

public class MealDAO {
	private  static MealDAO mealDao = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * one.
	 */
	public static MealDAO getInstance() {
		if (mealDao == null) {
			mealDao = new MealDAO();
		}
		return mealDao;
	}
	/**
	 * 得到食物索引的列表
	 */
	
	public List<MealQueryVo> getList(String foodname){
		// Stays null unless the query returns at least one row, so callers get null both for no
		// match and for a failed query, never an empty list.
		List<MealQueryVo> mealQueryVos = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			// The % on each side makes LIKE a substring test: foodname "apple" gives "%apple%",
			// which matches "green apple" in either foodName or ABBREVIATION; a % or _ inside
			// foodname also acts as a wildcard, and a null foodname becomes "%null%".
			String pattern = "%" + foodname + "%";
			cursor = db.rawQuery(
					"select id,foodid,foodname,abbreviation,edible,energy_kcal,protein,fat,cho,dietary_fiber,cholesterol,vitamin_a," +
					"carotene,vitamin_e_a,vitamin_b1,vitamin_b2,vitamin_b6,vitamin_c,vitamin_k,pantothenic_acid,folic_acid,niacin," +
					"ca,p,k,na,mg,fe,zn,se from mealinfo where foodName like ? or ABBREVIATION like ?",new String[]{pattern, pattern});
			// When moveToFirst returns false there are no rows and the list stays null; otherwise
			// the do-while reads the first row before advancing.
			if(cursor.moveToFirst()){
				mealQueryVos = new ArrayList<MealQueryVo>(); 
				do{
					MealQueryVo mealQueryVo = new MealQueryVo();	
					// Indexes 0 to 29 follow the order of the select list, so adding, removing or
					// reordering a column there means renumbering every read below.
					mealQueryVo.id = cursor.getLong(0);
					mealQueryVo.foodid = cursor.getString(1);
					mealQueryVo.foodname = cursor.getString(2);
					mealQueryVo.abbreviation = cursor.getString(3);
					mealQueryVo.edible = cursor.getInt(4);
					mealQueryVo.energy_kcal= cursor.getInt(5);
					mealQueryVo.protein = cursor.getFloat(6);
					mealQueryVo.fat = cursor.getFloat(7);
					mealQueryVo.cho = cursor.getFloat(8);
					mealQueryVo.dietary_fiber = cursor.getFloat(9);
					mealQueryVo.cholesterol = cursor.getFloat(10);
					mealQueryVo.vitamin_a = cursor.getFloat(11);
					mealQueryVo.carotene = cursor.getFloat(12);
					mealQueryVo.vitamin_e_a = cursor.getFloat(13);
					mealQueryVo.vitamin_b1 = cursor.getFloat(14);
					mealQueryVo.vitamin_b2 = cursor.getFloat(15);
					mealQueryVo.vitamin_b6 = cursor.getFloat(16);
					mealQueryVo.vitamin_c = cursor.getFloat(17);
					mealQueryVo.vitamin_k = cursor.getFloat(18);
					mealQueryVo.pantothenic_acid = cursor.getFloat(19);
					mealQueryVo.folic_acid = cursor.getFloat(20);
					mealQueryVo.niacin = cursor.getFloat(21);
					mealQueryVo.ca = cursor.getFloat(22);
					mealQueryVo.p = cursor.getFloat(23);
					mealQueryVo.k = cursor.getFloat(24);
					mealQueryVo.na = cursor.getFloat(25);
					mealQueryVo.mg = cursor.getFloat(26);
					mealQueryVo.fe = cursor.getFloat(27);
					mealQueryVo.zn = cursor.getFloat(28);
					mealQueryVo.se = cursor.getFloat(29);
					mealQueryVos.add(mealQueryVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// The error is only printed; rows read before it stay in the returned list.
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return mealQueryVos;
	}
	
	/**
	 * 由数据库查询中得到食物信息
	 * @param foodname : 食物名称
	 */	
	public MealQueryVo getMealQueryVos(String foodname){
		// Null unless a row has exactly this foodName; with several such rows only the first one
		// the cursor returns is used, and the abbreviation is not searched here.
		MealQueryVo mealQueryVo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery(
					"select id,foodid,foodname,abbreviation,edible,energy_kcal,protein,fat,cho,dietary_fiber,cholesterol,vitamin_a," +
					"carotene,vitamin_e_a,vitamin_b1,vitamin_b2,vitamin_b6,vitamin_c,vitamin_k,pantothenic_acid,folic_acid,niacin," +
					"ca,p,k,na,mg,fe,zn,se from mealinfo where foodName = ?",new String[]{foodname});
			if(cursor.moveToFirst()){
				mealQueryVo = new MealQueryVo();
				// Same positional mapping as in getList; both must change together with their
				// select lists.
				mealQueryVo.id = cursor.getLong(0);
				mealQueryVo.foodid = cursor.getString(1);
				mealQueryVo.foodname = cursor.getString(2);
				mealQueryVo.abbreviation = cursor.getString(3);
				mealQueryVo.edible = cursor.getInt(4);
				mealQueryVo.energy_kcal= cursor.getInt(5);
				mealQueryVo.protein = cursor.getFloat(6);
				mealQueryVo.fat = cursor.getFloat(7);
				mealQueryVo.cho = cursor.getFloat(8);
				mealQueryVo.dietary_fiber = cursor.getFloat(9);
				mealQueryVo.cholesterol = cursor.getFloat(10);
				mealQueryVo.vitamin_a = cursor.getFloat(11);
				mealQueryVo.carotene = cursor.getFloat(12);
				mealQueryVo.vitamin_e_a = cursor.getFloat(13);
				mealQueryVo.vitamin_b1 = cursor.getFloat(14);
				mealQueryVo.vitamin_b2 = cursor.getFloat(15);
				mealQueryVo.vitamin_b6 = cursor.getFloat(16);
				mealQueryVo.vitamin_c = cursor.getFloat(17);
				mealQueryVo.vitamin_k = cursor.getFloat(18);
				mealQueryVo.pantothenic_acid = cursor.getFloat(19);
				mealQueryVo.folic_acid = cursor.getFloat(20);
				mealQueryVo.niacin = cursor.getFloat(21);
				mealQueryVo.ca = cursor.getFloat(22);
				mealQueryVo.p = cursor.getFloat(23);
				mealQueryVo.k = cursor.getFloat(24);
				mealQueryVo.na = cursor.getFloat(25);
				mealQueryVo.mg = cursor.getFloat(26);
				mealQueryVo.fe = cursor.getFloat(27);
				mealQueryVo.zn = cursor.getFloat(28);
				mealQueryVo.se = cursor.getFloat(29);
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return mealQueryVo;
	}
	
	
}
