/*
 * Downloads level definitions for the given days and updatetime and stores them locally. Each
 * cpList entry becomes a TaskVo whose integer and text fields default to 0 or empty. Levels whose
 * cptype is 3 or 4 also bring a survey; its questions and options are built into QuestionVo and
 * OptionVo lists and saved through TasksDAO.saveWenjuan, with one call per such level. After the
 * loop, the completion tag isGetLevelInfo is set and every TaskVo is saved at once with saveTask.
 * The Handler then gets what 1 or 0 together with result.msg.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.OptionVo;
import com.talledex.zjjk.vo.QuestionVo;
import com.talledex.zjjk.vo.TaskVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 获取关卡信息
 */
public class Cmd25 extends DefaultCmdImpl {

	private Handler mHandler;

	private int days;
	private String updatetime;

	/**
	 * Public constructor; execute builds the same object and runs it through CmdTemplate.
	 */
	public Cmd25(Handler mHandler, int days, String updatetime) {
		this.mHandler = mHandler;
		this.days = days;
		this.updatetime = updatetime;
	}

	public static void execute(Handler mHandler, int days, String updatetime) {
		ICmdCallback cmd = new Cmd25(mHandler, days, updatetime);
		CmdTemplate.runCmd(CmdConst.CMD_0x25, "获取关卡信息", cmd, true);

	}

	@Override
	public void buildDataOnBkExec(final CmdParams params,
			final JSONObject jsonObj) throws Exception {
		// super.buildDataOnBkExec is not called here: CmdTemplate adds the base fields to every
		// request, and days and updatetime are added after them.
		jsonObj.put("days", days);
		jsonObj.put("updatetime", updatetime);
	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			JSONArray jsonArray = JSONUtil.getJsonArray(result.jsonObj,
					"cpList");

			List<TaskVo> taskList = new ArrayList<TaskVo>();
			// An empty cpList still reaches saveTask with an empty list and still sets the
			// completion tag.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				TaskVo vo = new TaskVo();
				vo.id = JSONUtil.getInt(jsonObject, "id", 0);
				vo.bmiType = JSONUtil.getInt(jsonObject, "bmitype", 0);
				vo.canPass = JSONUtil.getInt(jsonObject, "canpass", 0);
				vo.coin = JSONUtil.getInt(jsonObject, "coin", 0);
				vo.content = JSONUtil.getString(jsonObject, "content", "");
				vo.continuousTime = JSONUtil.getInt(jsonObject,
						"continuoustime", 0);
				vo.cptype = JSONUtil.getInt(jsonObject, "cptype", 0);
				vo.days = JSONUtil.getInt(jsonObject, "days", 0);
				vo.energy2weight = JSONUtil.getInt(jsonObject, "energy2weight",
						0);
				vo.lastsportfeel = JSONUtil.getInt(jsonObject, "lastsportfeel",
						0);
				vo.lasttime = JSONUtil.getInt(jsonObject, "lasttime", 0);
				vo.needsportfeel = JSONUtil.getInt(jsonObject, "needsportfeel",
						0);
				vo.node = JSONUtil.getInt(jsonObject, "node", 0);
				vo.stage = JSONUtil.getInt(jsonObject, "stage", 0);
				vo.stars = JSONUtil.getInt(jsonObject, "stars", 0);
				vo.steps = JSONUtil.getInt(jsonObject, "steps", 0);
				vo.title = JSONUtil.getString(jsonObject, "title", "");
				vo.tool = JSONUtil.getInt(jsonObject, "tool", 0);
				vo.totalTime = JSONUtil.getInt(jsonObject, "totaltime", 0);

				// survey-type levels carry a questionnaire
				if (vo.cptype == 3 || vo.cptype == 4) {
					JSONObject jsonObj = JSONUtil.getJsonObj(jsonObject,
							"survey");
					// The survey's surveycode is copied to the task and to every question and
					// option, which links the three kinds of rows.
					vo.surveyid = JSONUtil.getInt(jsonObj, "surveycode", 0);
					JSONArray jsonArr = JSONUtil.getJsonArray(jsonObj,
							"questions");
					List<QuestionVo> qList = new ArrayList<QuestionVo>();
					for (int j = 0; j < jsonArr.length(); j++) {
						QuestionVo qVo = new QuestionVo();
						qVo.surveyid = vo.surveyid;
						qVo.questionid = JSONUtil.getInt(
								jsonArr.getJSONObject(j), "qid", 0);
						// choicetype falls back to 1, not 0, when the field is absent.
						qVo.choicetype = JSONUtil.getInt(
								jsonArr.getJSONObject(j), "choicetype", 1);
						qVo.title = JSONUtil.getString(jsonArr.getJSONObject(j),
								"qtitle", "");
						// The options array is looked up again for each option field, and each
						// option is appended to its question's optionList in server order.
						for (int k = 0; k < JSONUtil.getJsonArray(
								jsonArr.getJSONObject(j), "options").length(); k++) {
							OptionVo oVo = new OptionVo();
							oVo.questionid = qVo.questionid;
							oVo.surveyid = qVo.surveyid;
							oVo.otitle = JSONUtil.getString(JSONUtil
									.getJsonArray(jsonArr.getJSONObject(j),
											"options").getJSONObject(k),
									"otitle", "");
							oVo.ovalue = JSONUtil
									.getInt(JSONUtil.getJsonArray(
											jsonArr.getJSONObject(j), "options")
											.getJSONObject(k), "ovalue", 0);
							// isCorrect stays an int flag and is 0 when absent.
							oVo.isCorrect = JSONUtil.getInt(JSONUtil
									.getJsonArray(jsonArr.getJSONObject(j),
											"options").getJSONObject(k),
									"isCorrect", 0);
							qVo.optionList.add(oVo);
						}
						qList.add(qVo);
					}
					// Saved per survey level, before the task itself is added to taskList.
					TasksDAO.getinstance().saveWenjuan(qList);
				}

				taskList.add(vo);
			}
			// Set just before saveTask, so an exception thrown earlier while parsing skips both
			// the tag and the save.
			AppConfig.setCompleteTag("isGetLevelInfo");
			TasksDAO.getinstance().saveTask(taskList);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (result.isOk) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
