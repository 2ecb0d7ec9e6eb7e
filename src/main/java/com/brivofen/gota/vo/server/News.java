package com.brivofen.gota.vo.server;

/**
 * A world news entry with its title, subtitle and time.
 */
public class News {
	private String title;
	private String subTitle;
	private long time;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public long getTime() {
		return time;
	}
}
