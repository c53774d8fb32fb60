/*
 * No-op ICmdCallback that runs commands on the shared default pool, so each command overrides only
 * the hooks it needs; a subclass that overrides nothing still sends the base fields and ignores
 * the reply.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.ThreadPool;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 命令的默认实现，各命令只覆盖需要的回调
 */
public class DefaultCmdImpl implements ICmdCallback {

	@Override
	public ExecutorService getThreadPool() {
		return ThreadPool.getDefaultThreadPool();
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
	}

	@Override
	public void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception {
	}

	@Override
	public void onAfterBkExec(CmdResult result) throws Exception {
	}

	@Override
	public void onUIExec(CmdResult result) {
	}
}
