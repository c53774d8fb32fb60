/*
 * Serializable game progress record: stage and node position, update time, and VIP flag.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class GameTaskVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int stage;
	public int node;
	public String updatetime;
	public boolean isVip = false;//是否已进入VIP阶段
}
