/*
 * Implements the VipTask DAO on DaoSupport, using its findAll helper and its database handle. The
 * star lookup reads rows whose cptype is "2" and takes the first one's stars. deleteAll wipes the
 * whole table inside a transaction.
 */
package com.talledex.zjjk.db.dao.impl;

import android.content.Context;

import com.talledex.zjjk.db.VipConstanValue;
import com.talledex.zjjk.db.base.DaoSupport;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.VipTaskDao;

import java.util.List;

public class VipTaskDaoImpl extends DaoSupport<VipTask> implements VipTaskDao{
    public VipTaskDaoImpl(Context context) {
        super(context);
    }
    @Override
    public int findTodayRunStarts() {
        List<VipTask> list = findAll(null, "cptype= ?", new String[]{"2"}, null, null, null);
        // A null or empty result gives 0; with several matching rows, only the first row's stars
        // are returned.
        return list==null || list.size()==0 ? 0 : list.get(0).getStars();
    }
    public int deleteAll(){

        database.beginTransaction();

        // The condition 1 = 1 matches every row, so the whole table is emptied.
        database.execSQL("delete from " + VipConstanValue.TABLE_NAME + " where 1 = 1");

        database.setTransactionSuccessful();

        database.endTransaction();
        return 0;
    }
}
