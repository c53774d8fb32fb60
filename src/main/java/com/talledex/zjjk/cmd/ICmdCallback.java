/*
 * Contract CmdTemplate drives for one command: the pool to run on, a hook to add request fields,
 * text and binary reply handlers, a last background hook, and a main-thread hook.
 */
package com.talledex.zjjk.cmd;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * CmdTemplate依次回调：buildDataOnBkExec、发送、接收、recvTextOnBkExec或recvBinaryOnBkExec、
 * onAfterBkExec(以上在后台线程)，最后onUIExec在主线程
 */
public interface ICmdCallback {

	ExecutorService getThreadPool();

	void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception;

	void recvTextOnBkExec(CmdResult result) throws Exception;

	void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception;

	void onAfterBkExec(CmdResult result) throws Exception;

	void onUIExec(CmdResult result);
}
