package com.brivofen.gota.vo.server;

/**
 * A country as the server lists it in the country ranks.
 */
public class CountryItem {
	private String id;
	private String name;
	private String countryCode;
	private long rank;
	private long worth;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public long getRank() {
		return rank;
	}

	public long getWorth() {
		return worth;
	}
}
