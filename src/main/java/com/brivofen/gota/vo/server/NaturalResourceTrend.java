package com.brivofen.gota.vo.server;

/**
 * The market price of a natural resource at one time. The name is in upper case.
 */
public class NaturalResourceTrend {
	private String name;
	private long date;
	private float value;

	public String getName() {
		return name;
	}

	public long getDate() {
		return date;
	}

	public float getValue() {
		return value;
	}
}
