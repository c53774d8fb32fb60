/*
 * Takes one two-minute sensor record on a pool thread and works out its energy from 120 per-second
 * values. It places the record on a two-minute time grid, saves it through SensorDAO, and replays
 * the returned list. The replay builds a comma-separated energy series and matching HH:MM labels
 * for the chart, filling empty slots with zeros. It also sorts the slots into runs against 1, 3
 * and 6 MET thresholds derived from body weight. The qualifying runs are saved, and then stars,
 * statistics, analysis text, health warnings and broadcasts are produced. Instance fields carry
 * running totals through one replay; static cursors and the service model's saved seconds carry
 * state across records.
 */
package com.talledex.zjjk.thread;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.service.SportDataStatisticsService;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportAnalysisVo;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.SportSectionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 保存传感器数据的线程
 */
@SuppressLint("UseSparseArrays")
public class RunnableForSaveSensorData implements Runnable {
	/**
	 * Set in run to weight/30 rounded to one decimal; a slot above this but below minLimitEnergy
	 * counts as light activity.
	 */
	private float met1LimitEnergy;// 阈值
	private float minLimitEnergy;
	private float maxLimitEnergy;
	/**
	 * The record being saved; updateUI also reads its weight, previous stars, step total and date.
	 */
	private SensorDataVo vo;
	/**
	 * 低于3MET的运动数据
	 */
	private SportSectionVo lessThan3METvo;
	/**
	 * Open run of consecutive slots at or above minLimitEnergy; the 6 MET object tracks the
	 * sub-run at or above maxLimitEnergy.
	 */
	private SportSectionVo moreThan3METvo;
	private SportSectionVo moreThan6METvo;
	/**
	 * Follows the same slots as the 3 MET run but also sums energy; it is recorded only once it
	 * reaches EFFECT_SPORT_TAG slots.
	 */
	private SportSectionVo effectSportvo;
	/**
	 * Copies of closed runs long enough to keep, saved once at the end of calculateAll.
	 */
	private List<SportSectionVo> sectionList = new ArrayList<SportSectionVo>();
	/**
	 * 当前段运动时间内有效运动时间的临时结果
	 */
	private int effectTimeSum_temp = 0;
	/**
	 * 当天有效运动时间的累加结果
	 */
	private int effectTimeSum = 0;
	/**
	 * 6以上 MET的运动时间 临时结果
	 */
	private int intensityTimeSum = 0;
	/**
	 * 当天总消耗能量（卡路里）
	 */
	private int energyTotle = 0;
	/**
	 * 有效运动总能量（卡路里）
	 */
	private int energyEffectTotle = 0;
	/**
	 * 当前段运动时间内有效运动能量的结果
	 */
	private int energyEffectTemp = 0;
	/**
	 * 判定为有效运动单次持续时间的最大值（以2分钟为单位）
	 */
	private int maxContinuous = 0;
	/**
	 * NOTENOUGH_TAG and EFFECT_SPORT_TAG are counts of two-minute slots, so 3 and 5 mean 6 and 10
	 * minutes.
	 */
	private final static int NOTENOUGH_TAG = 3;
	private final static int TOO_LONG_TAG = 30;
	/**
	 * Built lazily by setWarnMap with keys 1 to 12; static, so it outlives each runnable.
	 */
	private static Map<Integer, String> warn;
	/**
	 * These static cursors rotate through warn keys 1–3, 4–6, 7–9 and 10–12, and keep their
	 * position across records.
	 */
	private static int intensityWarn = 1;
	private static int timeOverWarn = 4;
	private static int timeEarly = 7;
	private static int timeLate = 10;
	private final static int EFFECT_SPORT_TAG = 5;
	/**
	 * Read once when the class is initialised; 0 turns off warnings and star broadcasts.
	 */
	static int vipType = SettingDAO.getCommonInt("VipType", 0);
	/**
	 * Saved in updateUI after warn has had a chance to set its guide text.
	 */
	SportResultVo sVo;

	/**
	 * The constructor is private, so callers only reach run through this pool submission.
	 */
	public static void execute(SensorDataVo vo) {
		ThreadPool.getDefaultThreadPool().execute(new RunnableForSaveSensorData(vo));
	}

	private RunnableForSaveSensorData(SensorDataVo vo) {
		this.vo = vo;
	}

	private void setWarnMap() {
		warn = new HashMap<Integer, String>();
		warn.put(1, "活动的强度偏大，为了安全起见，请您注意放慢速度，运动对健康有好处，但安全是第一位的");
		warn.put(2, "您的运动强度偏大，请注意安全。运动不是越大越好，适宜运动才是最重要的。");
		warn.put(
				3,
				"运动锻炼时不要把手机放在裤兜里，因为这样会导致运动强度偏大。最标准的方式是将手机携带在腰间。运动时一定要注意安全。");
		warn.put(
				4,
				"有规律的运动有益健康。运动对健康益处的大小取决于运动量是否适宜。过量运动不利于健康，1次运动时间过长，超过1小时，可能会引起低血糖、肌体疲劳等副作用。建议采取分次运动的办法，适当缩短每次的运动时间，且每天的总运动时间最好不超过2小时。");
		warn.put(5,
				"运动虽然有许多的益处，但并不是说运动量越大越好，提倡适量运动，即运动消耗占总消耗的20-30%。适宜的总运动时间是1小时左右，建议您将每段运动适当调整，使总运动时间控制在合理范围。");
		warn.put(
				6,
				"长期运动量过大，会引起急性和慢性肌肉关节损伤，过量的运动负荷会使免疫功能下降。据国外一家保险公司对5000名运动员作了健康调查，他们的平均寿命比普通人短，且有些人40-50岁左右就患了冠心病。所以生命在于运动，运动在于适量、科学。");
		warn.put(7,
				"运动锻炼时间不宜太早，早晨是心脑血管病发病高峰时间，最后能避开这段时间，以免发生意外。");
		warn.put(8,
				"越来越多的研究结果表明，早上不是最佳的锻炼时间，特别是中老年。并且最好不要空腹运动，容易引起低血糖而导致意外事件发生。");
		warn.put(9,
				"请您注意运动时间的选择，避免因为运动时间不当引起的不良影响。不提倡清晨空腹运动，最好等到太阳出来后再去运动锻炼。");
		warn.put(
				10,
				"您的运动时间有点太晚了。晚上做些运动有好处，但是也不能太晚，最好不要超过晚上9点钟。");
		warn.put(
				11,
				"您的运动时间有点晚。晚上运动有好处，但是也不能太晚了，因为运动之后一段时间内，神经系统一般都会处于兴奋状态，从而影响睡眠。");
		warn.put(
				12,
				"您的运动时间有点晚。能坚持运动是值得表扬的事情，但也要注意把握好运动时间，争取在9点钟之前运动完毕。");
	}

	@Override
	public void run() {
		// A record whose min2Step is zero is dropped: nothing is saved and nothing is
		// recalculated.
		if (vo.min2Step == 0) {
			return;
		}
		// Assumes the buffer holds at least 120 values; anything above 127 is clamped so the cast
		// to a signed byte cannot wrap, e.g. 200 becomes 127.
		byte[] secValue = new byte[120];
		for (int i = 0; i < 120; i++) {
			int val = vo.buffer.get(i);
			if (val > 127) {
				val = 127;
			}
			secValue[i] = (byte) val;
		}
		vo.energy = SensorDataVo.getEnergy(secValue);
		// The three thresholds below are weight/30, weight/10 and weight/5, rounded half-up to one
		// decimal; for a weight of 65 they are 2.2, 6.5 and 13.0.
		sVo = new SportResultVo();
		// 阈值 1MET
		met1LimitEnergy = new BigDecimal(
				vo.weight / 30.0)
				.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		// 阈值 3MET
		minLimitEnergy = new BigDecimal(vo.weight / 10.0).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		// 阈值 6MET
		maxLimitEnergy = new BigDecimal(vo.weight / 5.0).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		vo.sTime = (int) AppUtil.getDateSecond(vo.createTime);
		int preSecond = 0;
		// Swaps the previous raw time out of the shared model and stores this one, so the next
		// record compares against this record; without the model, preSecond stays 0.
		if (SensorService.s_self != null && SensorService.s_self.model != null) {
			preSecond = SensorService.s_self.model.preSencond;
			SensorService.s_self.model.preSencond = vo.sTime;
		}
		// 跟图表上每一段时间对应
		if (preSecond > 0) {
			// 如果传送数据的时间间隔在2.5分钟内则算作一段
			if (vo.sTime - preSecond < 150) {
				// A record arriving within 150 s of the previous one takes the slot right after
				// the last recorded slot, e.g. 36000 becomes 36120. A larger gap keeps the raw
				// time unaligned, and with no previous time the value is floored to a multiple of
				// 120 (36130 becomes 36120).
				vo.sTime = SensorService.s_self.model.recordSencond + 120;
			}
		} else
			vo.sTime = (int) Math.floor(((double) vo.sTime / 120)) * 120;
		// Remembers the slot used so the next close record can follow it.
		if (SensorService.s_self != null && SensorService.s_self.model != null)
			SensorService.s_self.model.recordSencond = vo.sTime;
		vo.cDate = Integer.parseInt(vo.getDate());
		// The list returned by save drives every calculation; a null or empty list ends the run
		// with nothing else updated.
		List<SensorDataVo> list = SensorDAO.getInstance().save(vo);
		if (list != null && list.size() > 0) {
			calculateAll(list);
		}
	}

	/**
	 * 进行各项参数计算
	 */
	private void calculateAll(List<SensorDataVo> list) {
		// data and time grow in step, one entry per two-minute slot, each followed by a comma.
		StringBuilder data = new StringBuilder();
		StringBuilder time = new StringBuilder();
		int len = list.size();
		int oldTime = 0;
		for (int i = 0; i < len; i++) {
			SensorDataVo cVo = list.get(i);

			if (i == 0) {
				oldTime = cVo.sTime;
				// When the first slot is at or after 720 s, six zero slots are prepended. For
				// 36120 the labels are 09:50 through 10:00 and then 10:02 for the record. Earlier
				// first slots get no lead-in.
				if (oldTime >= 12 * 60) {
					oldTime -= 12 * 60;
					for (int m = 0; m < 6; m++) {
						time.append(getTimeString(oldTime));
						time.append(",");
						data.append(0);
						data.append(",");
						oldTime += 2 * 60;
					}
				}
				data.append(cVo.energy);
				data.append(",");
				time.append(getTimeString(oldTime));
				time.append(",");
				// Only the first record creates the section objects; count relies on them existing
				// for every later record.
				createVos();
				energyTotle += cVo.energy;
				// The first slot opens runs directly, since nothing is open yet to close; the
				// sportEnergy assignment starts the effective run's sum.
				if (cVo.energy >= minLimitEnergy) {
					// 判定为有效运动
					energyEffectTemp += cVo.energy;
					effectTimeSum_temp++;
					moreThan3METvo.startTime = cVo.sTime;
					moreThan3METvo.duration++;
					effectSportvo.startTime = cVo.sTime;
					effectSportvo.sportEnergy = cVo.energy;
					effectSportvo.duration++;
					if (cVo.energy >= maxLimitEnergy) {
						intensityTimeSum++;
						moreThan6METvo.startTime = cVo.sTime;
						moreThan6METvo.duration++;
					}
				} else if (cVo.energy > met1LimitEnergy) {
					lessThan3METvo.startTime = cVo.sTime;
					lessThan3METvo.duration++;
				}
			} else {
				// Gaps over 120 s are filled with zero slots. From 36120 to 36600, zeros go at
				// 36240, 36360 and 36480, then the record lands at 36600 and count closes the open
				// runs.
				if (cVo.sTime - oldTime > 120) {
					while (cVo.sTime - oldTime > 120) {
						oldTime += 120;
						data.append(0);
						data.append(",");
						time.append(getTimeString(oldTime));
						time.append(",");
					}
					oldTime = cVo.sTime;
					data.append(cVo.energy);
					data.append(",");
					time.append(getTimeString(oldTime));
					time.append(",");
					count(cVo, true);
				} else {
					oldTime = cVo.sTime;
					data.append(cVo.energy);
					data.append(",");
					time.append(getTimeString(oldTime));
					time.append(",");
					count(cVo, false);
				}
			}
		}
		// Six trailing zero slots are added only if they stay within 86400 s, so the last label is
		// at most 24:00.
		if (oldTime + 12 * 60 <= (3600 * 24)) {
			for (int z = 0; z < 6; z++) {
				oldTime += 60 * 2;
				time.append(getTimeString(oldTime));
				time.append(",");
				data.append(0);
				data.append(",");
			}
		}
		// Flushes the sections still open after the last record; the day's analysis reads them.
		addAll();
		// Sections are stored before updateUI builds the analysis text and statistics.
		SensorDAO.getInstance().saveSportSection(sectionList);
		updateUI(data.substring(0, data.length()),
				time.substring(0, time.length()), list);
	}

	/**
	 * 创建各运动段对象
	 */
	private void createVos() {
		// Both 1-type sections share a constructor argument; sportIntensity 1 or 3 tells below-3
		// MET runs from short above-3 MET runs, and getSportAnalysis checks exactly those two
		// values.
		lessThan3METvo = new SportSectionVo(1);
		lessThan3METvo.setDate();
		lessThan3METvo.sportIntensity = 1;
		moreThan3METvo = new SportSectionVo(1);
		moreThan3METvo.setDate();
		moreThan3METvo.sportIntensity = 3;
		effectSportvo = new SportSectionVo(4);
		effectSportvo.setDate();
		moreThan6METvo = new SportSectionVo(2);
		moreThan6METvo.setDate();
	}

	/**
	 * 获取星级
	 * 
	 * @param energy 能量
	 * @return 星级
	 */
	private float getStar(int energy) {
		// Works out to floor(energy*2/weight)/2, in half-star steps: energy 130 at weight 65 gives
		// 2.0.
		return ((float) Math.floor(energy * 2 / vo.weight)) / 2 * 2 / 2;
	}

	/**
	 * 更新UI界面数据
	 */
	private void updateUI(String data, String time, List<SensorDataVo> list) {
		SportGraphVo vo = new SportGraphVo();
		vo.energy = energyTotle;
		vo.data = data;
		vo.time = time;
		// Kept in half-star units, twice what getStar gives: effective energy 300 at weight 60
		// gives 10, i.e. 5 stars.
		vo.stars = (float) Math.floor(energyEffectTotle * 2 / this.vo.weight)
				/ 2 * 2;
		vo.phone = UserDAO.getUserVo().phone;
		vo.sdate = this.vo.cDate;
		vo.steps = (int) this.vo.tsteps;
		vo.weight = this.vo.weight;
		vo.targetstars = this.vo.targetStar;
		vo.excess = SportGraphVo.getExcess();
		vo.percentage = Double.parseDouble(SettingDAO.getSettingString(
				"defeatRatio", "0.0"));
		vo.msg = getSportAnalysis(this.vo.getDate());
		// Runs before sVo is saved so any guide text it sets is stored with the result.
		warn(list.get(list.size() - 1).createTime.getTime());
		boolean isNewStar1 = false;
		// A star broadcast fires when the count rises to a whole star (an even half-star value) or
		// jumps by at least one whole star over the record's previous value.
		if (vo.stars > this.vo.stars && vo.stars % 2 == 0) {
			isNewStar1 = true;
		}
		boolean is2NewStar1 = false;

		if (vo.stars - this.vo.stars >= 2) {
			is2NewStar1 = true;
		}
		if (vipType > 0 && (isNewStar1 || is2NewStar1)) {
			// The broadcast value is whole stars plus 20, e.g. 10 half-stars sends 25.
			sendBroadcast((int) vo.stars / 2 + 20);
		}
		SportResultDAO.getVo().stars = (int) vo.stars;
		sVo.energy = energyTotle;
		sVo.cdate = String.valueOf(this.vo.cDate);
		sVo.stars = (int) vo.stars;
		sVo.type = 0;
		sVo.vfile = 0;
		SportResultDAO.saveSportResultVo(sVo);
		SportResultVo sportVo = new SportResultVo();
		sportVo.cdate = String.valueOf(this.vo.cDate);
		sportVo.effectNumberTimes = 0;
		sportVo.energy = energyTotle;
		sportVo.effectSport_10min = energyEffectTotle;
		sportVo.effectSport_20min = 0;
		sportVo.effectTimesSum = 0;
		sportVo.stars = sVo.stars;
		sportVo.totalStepCount = this.vo.tsteps;
		SportDataStatisticsService service = new SportDataStatisticsService(
				list, this.vo.tsteps);
		sportVo.distance = (float) service.getDistance();
		// Slot counts convert to minutes by doubling.
		sportVo.totalTime = effectTimeSum * 2;
		sportVo.stepForHour = service.getStepForHour();
		sportVo.mil = this.vo.createMil;
		sportVo.maxContinuous = maxContinuous * 2;
		SensorDAO.getInstance().saveSportStatistics(sportVo, vo);
		// 16 half-star units is 8 stars.
		if (sVo.stars > 16)
			ActionUtil.sendBroadcast(123);
		ActionUtil.sendBroadcast(114);
		ActionUtil.sendBroadcast(108);

	}

	/**
	 * 生成当天的运动分析文字
	 */
	private String getSportAnalysis(String date) {
		StringBuilder analysis = new StringBuilder();
		// Text is chosen from effectCount and from whichever analysis sections the DAO returns.
		SportAnalysisVo vo = SensorDAO.getInstance().getSportAnalysisInfo(date);
		if (vo.effectCount > 0) {
			analysis.append("您今天有");
			analysis.append(vo.effectCount);
			analysis.append("段有效运动,");
			if (vo.effectVo != null) {
				String[] time = getTimeString(vo.effectVo.startTime).split(":");
				analysis.append("从");
				analysis.append(time[0]);
				analysis.append("点");
				analysis.append(time[1]);
				analysis.append("分开始的运动,持续了");
				analysis.append(vo.effectVo.duration * 2);
				analysis.append("分钟,完成了");
				analysis.append(getStar(vo.effectVo.sportEnergy));
				analysis.append("颗星,");
				// Durations are slot counts, so duration*2 minutes is always even; the three bands
				// therefore cover every value.
				if (vo.effectVo.duration * 2 <= 20) {
					analysis.append("这一段运动还行。");
					if (vo.effectCount == 1) {
						analysis.append("如果身体条件允许,持续时间再长一点就更好了,但不要超过60分钟。");
					} else if (vo.effectCount <= 3) {
						analysis.append("如果把");
						analysis.append(vo.effectCount);
						analysis.append("段合在一起运动,在身体条件允许的情况下,效果会更好。");
					} else {
						analysis.append("运动次数减少一点,每次持续时间再长一点就更好了,但不要超过60分钟。");
					}
				} else if (vo.effectVo.duration * 2 <= 29) {
					analysis.append("这一段运动还可以。");
					if (vo.effectCount == 1) {
						analysis.append("如果身体条件允许,持续时间再增加10~15分钟会更好了,但不要超过60分钟。");
					} else if (vo.effectCount == 2) {
						analysis.append("如果把两段合在一起运动,在身体条件允许的情况下,效果会更好。");
					} else {
						analysis.append("运动次数虽然比较多,但每次的持续时间短了点,如果每天有一次持续时间长一点的运动会更好了,但不要超过60分钟。");
					}
				} else if (vo.effectVo.duration * 2 >= 30) {
					analysis.append("这一段运动比较好,从持续时间看,也很合理。只要身体条件允许,就保持");
					if (vo.effectTimeTotal >= 60) {
						analysis.append("下去吧。");
					} else {
						if (Integer.parseInt(UserDAO.getUserVo().age) > 60) {
							analysis.append("每天有一段这样的运动吧。");
						} else {
							analysis.append("每天有一或两段这样的运动吧。");
						}
					}
				}
			} else {
				// Effective runs exist but none is returned as effectVo, so up to four problems
				// are listed. A single problem reads as one sentence; several are numbered in a
				// fixed order.
				int count = 0;
				String earlyStr = null;
				StringBuilder bigIntensityStr = null;
				StringBuilder timeTooLongStr = null;
				String excessStr = null;
				if (vo.earlySportVo != null) {
					count++;
					earlyStr = "运动时间过早。过早地运动,容易导致低血糖,发生危险,提请您注意,避免发生意外。";
				}
				if (vo.bigIntensityVo != null) {
					count++;
					bigIntensityStr = new StringBuilder();
					String[] time = getTimeString(vo.bigIntensityVo.startTime)
							.split(":");
					bigIntensityStr.append("从");
					bigIntensityStr.append(time[0]);
					bigIntensityStr.append("点");
					bigIntensityStr.append(time[1]);
					bigIntensityStr.append("分开始的运动,持续了");
					bigIntensityStr.append(vo.bigIntensityVo.duration * 2);
					bigIntensityStr
							.append("分钟,超过了6MET的安全线。运动强度过大,心脏负担加大,容易发生血液供氧不足,导致脂肪不完全氧化而产生乳酸,反而对健康不利,提请您注意。");
				}
				if (vo.tooLongVo != null) {
					count++;
					timeTooLongStr = new StringBuilder();
					String[] time = getTimeString(vo.tooLongVo.startTime)
							.split(":");
					timeTooLongStr.append("从");
					timeTooLongStr.append(time[0]);
					timeTooLongStr.append("点");
					timeTooLongStr.append(time[1]);
					timeTooLongStr.append("分开始的运动,持续了");
					timeTooLongStr.append(vo.tooLongVo.duration * 2);
					timeTooLongStr
							.append("分钟,运动时间长了。运动时间过长,容易发生血液供氧不足,导致关节得不到足够的滋养而受伤,易对身体造成永久性伤害,提请您注意安全运动,一次运动不要超过60分钟。");
				}
				if (vo.isExcess) {
					count++;
					excessStr = "运动时间已经很长了。今天请别再运动了，运动时间过长,容易发生血液供氧不足，导致关节得不到足够的滋养而受伤,易对身体造成永久性伤害,提请您注意安全运动。";
				}
				analysis.append("但有");
				analysis.append(getChineseNum(count));
				analysis.append("个问题：");
				if (count == 1) {
					analysis.append("\n即");
					if (earlyStr != null) {
						analysis.append(earlyStr);
					}
					if (bigIntensityStr != null) {
						analysis.append(bigIntensityStr);
					}
					if (timeTooLongStr != null) {
						analysis.append(timeTooLongStr);
					}
					if (excessStr != null) {
						analysis.append(excessStr);
					}
				} else {
					count = 0;
					if (earlyStr != null) {
						count++;
						analysis.append("\n第");
						analysis.append(getChineseNum(count));
						analysis.append(",");
						analysis.append(earlyStr);
					}
					if (bigIntensityStr != null) {
						count++;
						analysis.append("\n第");
						analysis.append(getChineseNum(count));
						analysis.append(",");
						analysis.append(bigIntensityStr);
					}
					if (timeTooLongStr != null) {
						count++;
						analysis.append("\n第");
						analysis.append(getChineseNum(count));
						analysis.append(",");
						analysis.append(timeTooLongStr);
					}
					if (excessStr != null) {
						count++;
						analysis.append("\n第");
						analysis.append(getChineseNum(count));
						analysis.append(",");
						analysis.append(excessStr);
					}
				}
			}
		} else {
			if (vo.notEffectVo != null) {
				SportSectionVo notEffectVo = vo.notEffectVo;
				String[] time = getTimeString(notEffectVo.startTime).split(":");
				analysis.append("从");
				analysis.append(time[0]);
				analysis.append("点");
				analysis.append(time[1]);
				analysis.append("分开始的运动,持续了");
				analysis.append(notEffectVo.duration * 2);
				analysis.append("分钟,");
				analysis.append("如果");
				if (notEffectVo.sportIntensity == 1 && notEffectVo.duration >= 5) {
					analysis.append("行走速度再快一点,");
				} else if (notEffectVo.sportIntensity == 3 && notEffectVo.duration < 5) {
					analysis.append("行走时间再长一点,");
				} else if (notEffectVo.sportIntensity == 1 && notEffectVo.duration < 5) {
					analysis.append("行走时间再长一点,速度再快一点,");
				}
				analysis.append("就可以达到一次有效运动了。");
			} else {
				// Uses the device clock at analysis time, not the record's time.
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (hour < 12) {
					analysis.append("新的一天开始了，祝福您今天好心情；如果身体还不错，争取今天好好运动一下，锻炼身体，舒展筋骨。");
				} else {
					analysis.append("您今天没有有效运动。");
				}
			}
		}
		return analysis.toString();
	}

	/**
	 * 将数字转为中文数字
	 */
	private String getChineseNum(int num) {
		String cNum = "";
		switch (num) {
		case 1:
			cNum = "一";
			break;
		case 2:
			cNum = "二";
			break;
		case 3:
			cNum = "三";
			break;
		case 4:
			cNum = "四";
			break;

		}
		return cNum;
	}

	/**
	 * @param vo
	 *            当前数据
	 * @param notContinuous
	 *            本段数据是否与上一段不连续(中间是否补入了0运动数据段) <br>
	 *            true 表示中间有0运动段
	 */
	private void count(final SensorDataVo vo, boolean notContinuous) {
		// A zero-filled gap breaks every run, so open runs are flushed and all per-run counters
		// restart.
		if (notContinuous) {
			effectTimeSum_temp = 0;
			intensityTimeSum = 0;
			energyEffectTemp = 0;
			addAll();
			effectSportvo.reset();
			moreThan3METvo.reset();
			moreThan6METvo.reset();
			lessThan3METvo.reset();
		}
		energyTotle += vo.energy;
		if (vo.energy >= minLimitEnergy) {
			// 判定为有效运动
			// An effective slot ends any open section below 3 MET.
			addLessThan3MET();
			lessThan3METvo.reset();
			energyEffectTemp += vo.energy;
			effectTimeSum_temp++;
			// A startTime of 0 is taken to mean the run has no start yet.
			if (effectSportvo.startTime == 0) {
				effectSportvo.startTime = vo.sTime;
			}
			effectSportvo.duration++;
			effectSportvo.sportEnergy += vo.energy;
			if (moreThan3METvo.startTime == 0) {
				moreThan3METvo.startTime = vo.sTime;
			}
			moreThan3METvo.duration++;
			// Below 6 MET the high-intensity sub-run closes while the effective run continues.
			if (vo.energy >= maxLimitEnergy) {
				intensityTimeSum++;
				if (moreThan6METvo.startTime == 0) {
					moreThan6METvo.startTime = vo.sTime;
				}
				moreThan6METvo.duration++;
			} else {
				addMoreThan6MET();
				moreThan6METvo.reset();
				intensityTimeSum = 0;
			}
		} else {
			// A slot below 3 MET ends the effective, 3 MET and 6 MET runs and discards their
			// pending energy.
			energyEffectTemp = 0;
			addEffect();
			effectSportvo.reset();
			addMoreThan3MET();
			moreThan3METvo.reset();
			addMoreThan6MET();
			moreThan6METvo.reset();
			intensityTimeSum = 0;
			// Light slots extend the below-3 MET run; a slot at or under 1 MET closes it.
			if (vo.energy > met1LimitEnergy) {
				if (lessThan3METvo.startTime == 0) {
					lessThan3METvo.startTime = vo.sTime;
				}
				lessThan3METvo.duration++;
			} else {
				addLessThan3MET();
				lessThan3METvo.reset();
			}
			effectTimeSum_temp = 0;
		}
		// Energy counts toward the daily effective total only once a run reaches 5 slots. With a
		// threshold of 6, slots of 7, 8, 9, 7, 8 move 39 into the total at the fifth slot. Each
		// later slot in the same run then adds its own energy.
		if (effectTimeSum_temp >= EFFECT_SPORT_TAG) {
			energyEffectTotle += energyEffectTemp;
			// 清空energyEffectTemp
			energyEffectTemp = 0;
		}
	}

	/**
	 * 持续次数大于等于5 有效运动
	 */
	private void addEffect() {
		// The daily effective time and longest run grow only here, so runs shorter than 5 slots
		// never count.
		if (effectSportvo.duration >= EFFECT_SPORT_TAG) {
			// 持续次数大于等于5 有效运动
			effectTimeSum += effectSportvo.duration;
			if (effectSportvo.duration > maxContinuous) {
				maxContinuous = effectSportvo.duration;
			}
			// Copies the open run because the live object is reset and reused right after.
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = effectSportvo.duration;
			tVo.startTime = effectSportvo.startTime;
			tVo.sportEnergy = effectSportvo.sportEnergy;
			tVo.type = effectSportvo.type;
			sectionList.add(tVo);
		}
	}

	private void addMoreThan6MET() {
		if (moreThan6METvo.duration >= EFFECT_SPORT_TAG) {
			// 6MET以上运动持续次数大于等于5 强度过大
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = moreThan6METvo.duration;
			tVo.type = moreThan6METvo.type;
			tVo.startTime = moreThan6METvo.startTime;
			sectionList.add(tVo);
		}
	}

	private void addMoreThan3MET() {
		// Only 3–4 slot runs are kept here; runs of 5 or more are recorded by addEffect instead.
		if (moreThan3METvo.duration >= NOTENOUGH_TAG
				&& moreThan3METvo.duration < EFFECT_SPORT_TAG) {
			// 持续次数大于等于3小于5 非有效运动
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = moreThan3METvo.duration;
			tVo.startTime = moreThan3METvo.startTime;
			tVo.type = moreThan3METvo.type;
			tVo.sportIntensity = moreThan3METvo.sportIntensity;
			sectionList.add(tVo);
		}
	}

	private void addLessThan3MET() {
		if (lessThan3METvo.duration >= NOTENOUGH_TAG) {
			// 持续次数大于等于3 运动不足详细记录
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = lessThan3METvo.duration;
			tVo.type = lessThan3METvo.type;
			tVo.startTime = lessThan3METvo.startTime;
			tVo.sportIntensity = lessThan3METvo.sportIntensity;
			sectionList.add(tVo);
		}
	}

	/**
	 * 将当前各运动段加入列表
	 */
	private void addAll() {
		// Order decides how runs closed together appear in sectionList.
		addEffect();
		addMoreThan6MET();
		addMoreThan3MET();
		addLessThan3MET();
	}

	/**
	 * 根据运动时长、时间段和强度给出健康提醒
	 */
	private void warn(long createTime) {
		// type 9 is passed unchanged to HealthGuideDAO.save for every warning below.
		if (vipType == 0) {
			return;
		}
		int type = 9;
		// effectTimeSum_temp holds the length of the run still open after the replay. From 30
		// slots (60 minutes) the warning fires at 30, 35, 40 and so on, cycling messages 4, 5 and
		// 6.
		if (effectTimeSum_temp >= 30 && effectTimeSum_temp % EFFECT_SPORT_TAG == 0) {
			if (warn == null) {
				setWarnMap();
			}
			if (timeOverWarn > 6)
				timeOverWarn = 4;
			HealthGuideDAO.save(type, warn.get(timeOverWarn));
			sendBroadcast(timeOverWarn);
			sVo.guide = warn.get(timeOverWarn);
			AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 4);
			timeOverWarn++;
		}
		// Uses the record's own time. From May to September, warnings cover hours before 6; in
		// other months, hours before 7.
		if (effectTimeSum_temp > 5 && effectTimeSum_temp % EFFECT_SPORT_TAG == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(createTime);
			int month = c.get(Calendar.MONTH) + 1;
			int h = c.get(Calendar.HOUR_OF_DAY);
			boolean isSummer = (month >= 5 && month <= 9) && (h < 6);
			boolean isWintter = (month >= 1 && month < 5)
					|| (month > 9 && month < 13);
			// 夏季在早上6点之前 运动的给出警告
			if ((isSummer && h < 6)
			// 其它季节在早上7点之前运动的给出警告
					|| (isWintter && h < 7)) {
				if (warn == null) {
					setWarnMap();
				}
				if (timeEarly > 9)
					timeEarly = 7;
				HealthGuideDAO.save(type, warn.get(timeEarly));
				sendBroadcast(timeEarly);
				sVo.guide = warn.get(timeEarly);
				AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 4);
				timeEarly++;
			}
		}
		if (effectTimeSum_temp > 5 && effectTimeSum_temp % EFFECT_SPORT_TAG == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(createTime);
			int h = c.get(Calendar.HOUR_OF_DAY);
			// 晚10点之后运动的给出警告
			if (h >= 22) {
				if (warn == null) {
					setWarnMap();
				}
				if (timeLate > 12)
					timeLate = 10;
				HealthGuideDAO.save(type, warn.get(timeLate));
				sVo.guide = warn.get(timeLate);
				AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 4);
				timeLate++;
			}
		}
		// intensityTimeSum restarts whenever a slot drops below 6 MET, so this fires after each 5
		// consecutive high-intensity slots.
		if (intensityTimeSum >= 5 && intensityTimeSum % EFFECT_SPORT_TAG == 0) {
			if (warn == null) {
				setWarnMap();
			}
			if (intensityWarn > 3)
				intensityWarn = 1;
			HealthGuideDAO.save(type, warn.get(intensityWarn));
			sendBroadcast(intensityWarn);
			sVo.guide = warn.get(intensityWarn);
			AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 4);
			intensityWarn++;
		}
	}

	/**
	 * Sends action 107 with the value in the "type" extra, then pauses 50 ms before the next step.
	 */
	private void sendBroadcast(int vfile) {
		Intent intent = ActionUtil.getActionIntent(107);
		intent.putExtra("type", vfile);
		AppUtil.ctx.sendBroadcast(intent);
		AppUtil.sleep(50L);
	}

	/**
	 * Drops the seconds and zero-pads both fields: 36120 gives "10:02", and 86400 gives "24:00".
	 */
	public static String getTimeString(int sencond) {
		int hh = sencond / 3600;
		int sec = sencond % 3600;
		int mm = sec / 60;
		StringBuilder hhmm = new StringBuilder();
		if (hh < 10)
			hhmm.append("0");
		hhmm.append(hh);
		hhmm.append(":");
		if (mm < 10)
			hhmm.append("0");
		hhmm.append(mm);
		return hhmm.toString();
	}
}
