/*
 * Serializable reminder record. Its static calculateAlarm turns an AlarmVo's hour and minute into
 * the epoch milliseconds of the next time that clock reading occurs.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.Calendar;

public class Remind implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id = 0;

	public int type;

	public String content = "";

	public String ringURI = "";

	public String title = "";

	public boolean isUpdate = false;

	public int status = 1;

	public String repeat;
	
	public String times;

	public static long calculateAlarm(AlarmVo vo) {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// A time equal to or earlier than now moves to tomorrow. At 08:30, an 08:30 alarm fires
		// the next day, while an 08:31 alarm fires today.
		if (vo.hour < nowHour || (vo.hour == nowHour && vo.minute <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, vo.hour);
		c.set(Calendar.MINUTE, vo.minute);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		return c.getTimeInMillis();
	}

}
