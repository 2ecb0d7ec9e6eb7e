/*
 * Holds one army's summary: id, name, country code, the rank, level and aggressive rank counts,
 * worth and a map position. Id, name, country code, rank, level and aggressive rank have setters.
 * Worth and the two coordinates can only be read, so they keep whatever the object was filled
 * with.
 */
package com.brivofen.gota.vo.server;

/**
 * Summary of an army as the server lists it in ranks, clans, wars and the market.
 */
public class ArmyItem {
	private String id;
	private String name;
	private String countryCode;
	private long rank;
	private long level;
	private long aggressiveRank;
	private long worth;
	/**
	 * Latitude and longtitude are read as doubles; the second keeps its spelling in both the field
	 * and its getter.
	 */
	private double latitude;
	private double longtitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public long getAggressiveRank() {
		return aggressiveRank;
	}

	public void setAggressiveRank(long aggressiveRank) {
		this.aggressiveRank = aggressiveRank;
	}

	public long getWorth() {
		return worth;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}
}
