/*
 * Pairs a tool id with an episode number, both plain ints that default to zero.
 */
package com.talledex.zjjk.db.bean;

public class VideoVo {
	private int toolid;
	private int episode;

	public int getToolid() {
		return toolid;
	}

	public void setToolid(int toolid) {
		this.toolid = toolid;
	}

	public int getEpisode() {
		return episode;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

}
