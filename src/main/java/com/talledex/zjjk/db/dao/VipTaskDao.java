/*
 * DAO contract for VipTask rows, adding a lookup of today's running-task star count.
 */
package com.talledex.zjjk.db.dao;

import com.talledex.zjjk.db.base.DAO;
import com.talledex.zjjk.db.bean.VipTask;

public interface VipTaskDao extends DAO<VipTask>{
    /**
     * 今日跑步任务的星数
     */
    int findTodayRunStarts();
}
