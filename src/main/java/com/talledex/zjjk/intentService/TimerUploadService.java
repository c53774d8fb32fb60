/*
 * A long-running broadcast service that, on each run, executes Cmd05, deletes uploaded sensor
 * records, runs Cmd44, then blocks for ten seconds.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.Cmd44;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.utils.AppUtil;

// 每隔一段时间上传运动资料
public class TimerUploadService extends ALongRunningBroadcastServcie {
	private static String tag="InteractiveService";
	public TimerUploadService(){
		super(tag);
	}
	@Override
	protected void excute() {
		Cmd05.execute();
		// The deletion runs only after Cmd05.execute has returned.
		SensorDAO.getInstance().deleteUpload();
		// 1、得到服务程式版本号
		// 2、检验版本并更新
		Cmd44.execute();
		// Holds the service's worker thread for 10 000 ms before excute returns.
		AppUtil.sleep(10 * 1000);
	}
}
