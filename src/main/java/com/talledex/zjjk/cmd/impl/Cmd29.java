/*
 * Fetches the VIP task list from the server and replaces the locally stored tasks with it. execute
 * wraps the caller's Handler in a Cmd29 and runs it under CMD_0x29 with an empty request body. On
 * success the tasks are stored and the Handler gets what=1 with the parsed list; on failure it
 * gets what=2. A null Handler still lets the tasks be stored, just without notice.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取vip任务
 */
public class Cmd29 extends DefaultCmdImpl {
	/**
	 * mHandler 信息发送者
	 */
	private Handler mHandler;

	public Cmd29(Handler mHandler){
		this.mHandler = mHandler;
	}

	/**
	 * 获取vip任务列表
	 * @param handler 信息传递类
	 */
	public static void execute(Handler handler) {
		ICmdCallback callBack = new Cmd29(handler);
		String showMsgOfName = "获取vip任务";
		CmdTemplate.runCmd(CmdConst.CMD_0x29, showMsgOfName, callBack, true);
	}
	/**
	 * 建立后台链接发送请求
	 */
	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{

	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(result.isOk){
			VipTaskDaoImpl vipTaskDaoImpl = new VipTaskDaoImpl(AppUtil.ctx);
			JSONObject jobj = result.jsonObj;
			// "cpList" is read as JSON array text so fastjson can parse it into VipTask objects
			// below.
			String vipTask = jobj.getString("cpList");
			System.out.println(vipTask);
			// Clearing before inserting makes the stored set exactly the server's latest list, so
			// a task removed on the server disappears locally too.
			vipTaskDaoImpl.deleteAll();
			List<VipTask> list = JSON.parseArray(vipTask, VipTask.class);
			for (VipTask task : list){
				vipTaskDaoImpl.insert(task);
			}
			// The "isGetTask" completion tag is set only after every task has been inserted.
			AppConfig.setCompleteTag("isGetTask");
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.obj = list;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

		}else {
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * 销毁后台链接 进行UI操作
	 * 若请求失败则传递错误信息数据
	 * @param result isOK: true 调用正确，false失败
	 */
	@Override
	public void onUIExec(CmdResult result) {
		if(!result.isOk){
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
		super.onUIExec(result);
	}
}
