/*
 * Uploads one SurveyVo's answers as a text command. The request carries surveycode and an array of
 * qid/answer pairs; a successful reply marks the survey submitted through SurveyDAO, and the
 * outcome goes to an optional Handler.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送调查表答案
 */
public class Cmd15 extends DefaultCmdImpl {
	private SurveyVo surveyVo;
	private Handler mHandler;

	/**
	 * Private, so the command is only created inside execute, which always runs it.
	 */
	private Cmd15(SurveyVo surveyVo, Handler mHandler) {
		this.surveyVo = surveyVo;
		this.mHandler = mHandler;
	}

	/**
	 * showName为空时用命令名
	 */
	public static void execute(SurveyVo surveyVo, Handler mHandler, String showName) {
		// A null showName falls back to CMD_NAME_15; the name shows in failure messages and logs.
		CmdTemplate.runCmd(CmdConst.CMD_SEND_SURVEY_ANSWER, showName == null ? CmdConst.CMD_NAME_15 : showName,
				new Cmd15(surveyVo, mHandler), true);
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("surveycode", surveyVo.id);
		JSONArray answers = new JSONArray();
		// Answers keep the question list order; an empty list sends an empty answers array.
		for (SurveyQuestionVo question : surveyVo.questions) {
			JSONObject answer = new JSONObject();
			answer.put("qid", question.id);
			answer.put("answer", question.answer);
			answers.put(answer);
		}
		jsonObj.put("answers", answers);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// 已上传的调查表标记为已提交
		if (result.isOk) {
			// Also reached on failures through recvOnError, where isOk is false, so nothing is
			// marked then.
			SurveyDAO.finallyUploadAnswer(surveyVo);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// what is 1 on success and 0 otherwise, network errors included; the text travels in
			// the bundle under "message".
			msg.what = result.isOk ? 1 : 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
