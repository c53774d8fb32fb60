/*
 * Uploads the current weight and planned number of weeks for a weight-loss goal and relays the
 * server's suggested figures back. recvTextOnBkExec always sends one message: what=1 with
 * minWeight, maxWeight, monthloss and weekloss in the bundle, or what=0 with an empty bundle.
 * onUIExec also sends what=2 with the server's message when the call failed. The Handler must be
 * non-null.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 上传减肥目标
 */
public class Cmd3E extends DefaultCmdImpl {
	/**
	 * mHandler : 信息传递类
	 * weeks : 减肥周期
	 * weight : 测量体重
	 */

	private Handler mHandler;
	private int weeks;
	private float weight;

	public Cmd3E(float weight, int weeks, Handler mHandler){
		this.mHandler = mHandler;
		this.weeks = weeks;
		this.weight = weight;
	}

	/**
	 * 上传当前的体重和减肥周期
	 * @param weight 当前体重
	 * @param weeks 减肥周期
	 * @param handler
	 */
	public static void execute(float weight, int weeks, Handler handler) {
		ICmdCallback callBack = new Cmd3E(weight, weeks, handler);
		String showMsgOfName = "上传减肥目标";
		CmdTemplate.runCmd(CmdConst.CMD_0x3E, showMsgOfName, callBack, true);
	}
	/**
	 * 建立后台链接发送请求
	 */
	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{
		// weight goes out as a JSON number widened from float, and weeks as an int.
		jsonRoot.put("weight", weight);
		jsonRoot.put("weeks", weeks);
	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		// The message is obtained before the success check because both branches send it.
		Message msg = mHandler.obtainMessage();
		JSONObject jsonObject = result.jsonObj;
		Bundle data = new Bundle();
		if(result.isOk){
			// Missing fields fall back to 0 for the weights and "" for the loss texts, so the
			// Handler finds every key even in a partial response.
			data.putInt("minWeight", JSONUtil.getInt(jsonObject, "minWeight", 0));
			data.putInt("maxWeight", JSONUtil.getInt(jsonObject, "maxWeight", 0));
			data.putString("monthloss", JSONUtil.getString(jsonObject, "monthloss", ""));
			data.putString("weekloss", JSONUtil.getString(jsonObject, "weekloss", ""));
			msg.what = 1;

		}else{
			msg.what = 0;
		}
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	/**
	 * 销毁后台链接 进行UI操作
	 * 若请求失败则传递错误信息数据
	 * @param result isOK: true 调用正确，false失败
	 */
	@Override
	public void onUIExec(CmdResult result) {
		if(!result.isOk) {
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
