/*
 * Fetches survey data as a text command and, only when the reply flag is 1, hands the whole reply
 * JSON to SurveyDAO.save; failures are dropped without notice.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.SurveyDAO;

/**
 * 获取调查表：服务器下发的问卷存入survey.db
 */
public class Cmd16 extends DefaultCmdImpl {

	public static void execute() {
		CmdTemplate.runCmd(CmdConst.CMD_FETCH_SURVEY, CmdConst.CMD_NAME_16, new Cmd16(), true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			SurveyDAO.save(result.jsonObj);
		}
	}
}
