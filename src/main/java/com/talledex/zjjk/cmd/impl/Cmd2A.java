/*
 * Requests one kind of content (substitute teas, recipes or medicinal dishes) chosen by an int
 * type. The response holds a "tea", "eatmenu" or "tcmmenu" object, which goes to the Handler as a
 * JSON string with what 3, 1 or 2. Failures go out as what=0 with the server's message. The
 * Handler must be non-null for both paths.
 */
package com.talledex.zjjk.cmd.impl;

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
 * 获取代茶饮/食谱/药膳
 */
public class Cmd2A extends DefaultCmdImpl{

	// 信息传递类
	private Handler mHandler;
	// 请求类型
	private int type;
	/** 获取代茶饮/食谱/药膳
	 * @param type 请求类型
	 * @param handler 信息传递类
	 */
	public static void execute(int type,Handler handler) {
		//初始化接口
		ICmdCallback callBack = new Cmd2A(type,handler);
		String showMsgOfName = "获取代茶饮/食谱/药膳";
		CmdTemplate.runCmd(CmdConst.CMD_2A, showMsgOfName, callBack, true);
	}
	
	private Cmd2A(int type,Handler handler) {
		this.type = type;
		this.mHandler = handler;
	}

	/**
	 * 建立后台链接发送请求
	 * @param cmdParams 这个参数暂时不用，请忽略
	 * @param jsonRoot 需要向服务器发送的json数据
	 */
	@Override
	public void buildDataOnBkExec(CmdParams cmdParams, JSONObject jsonRoot) throws Exception {
		// type is passed through unchanged, and the server decides which block to answer with.
		jsonRoot.put("type", type);
	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(result.isOk){
			Message msg = mHandler.obtainMessage();
			// The three keys are checked in order, and each one found overwrites obj and what. A
			// response carrying both "tea" and "tcmmenu" would reach the Handler as the tcmmenu
			// object with what=2, and only one message is ever sent.
			JSONObject tempObj = JSONUtil.getJsonObj(result.jsonObj, "tea");
			if(tempObj != null){
				msg.obj = tempObj.toString();
				msg.what = 3;
			}

			tempObj = JSONUtil.getJsonObj(result.jsonObj, "eatmenu");
			if(tempObj != null){
				msg.obj = tempObj.toString();
				msg.what = 1;
			}

			tempObj = JSONUtil.getJsonObj(result.jsonObj, "tcmmenu");
			if(tempObj != null){
				msg.obj = tempObj.toString();
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 销毁后台链接 进行UI操作
	 * 若请求失败则传递错误信息数据
	 * @param result isOK: true 调用正确，false失败
	 */
	@Override
	public void onUIExec(CmdResult result) {
		// Failure uses what=0, apart from the success codes 1 to 3, with the server's msg in the
		// bundle under "message".
		if(!result.isOk) {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
