package com.brivofen.gota.vo.server;

/**
 * A country's score in an event.
 */
public class EventScore {
	private String countryCode;
	private long score;

	public String getCountryCode() {
		return countryCode;
	}

	public long getScore() {
		return score;
	}
}
