/*
 * Polls the server for an instant message and shows a non-empty one as a status-bar notification;
 * the request has no body fields and no UI step runs.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 获取即时信息
 *
 */
public class Cmd44 extends DefaultCmdImpl {


	/**
	 * 获取即时信息，收到的信息显示在状态栏
	 */
	public static void execute() {
		ICmdCallback callBack = new Cmd44();
		String showMsgOfName = "获取即时信息";
		CmdTemplate.runCmd(CmdConst.CMD_0x44, showMsgOfName, callBack, true);
	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(result.isOk){
			// An empty msg means there is nothing to show; msg must be non-null here.
			if(!result.msg.equals("")){
				AppUtil.sendStatusBarMsg(0, 0, result.msg, 4);
			}
		}

		// The default handling still runs after the notification.
		super.recvTextOnBkExec(result);
	}

	/**
	 * 不进行UI操作
	 * @param result isOK: true 调用正确，false失败
	 */
	@Override
	public void onUIExec(CmdResult result){}
}
