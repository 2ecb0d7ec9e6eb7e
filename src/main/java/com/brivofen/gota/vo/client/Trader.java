package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LatLng;

/**
 * A natural resource trader on the world map. The range is the percentage of the resource's worth
 * that the trader gives, and country is the flag image.
 */
public class Trader {
	private String name;
	private LatLng location;
	private int range;
	private String image;
	private int country;
	private String tradeWith;
	/**
	 * Every trader is given 0 and nothing reads it.
	 */
	private long lastTrade;

	public Trader(String name, LatLng location, int range, String image, int country, String tradeWith, long lastTrade) {
		this.name = name;
		this.location = location;
		this.range = range;
		this.image = image;
		this.country = country;
		this.tradeWith = tradeWith;
		this.lastTrade = lastTrade;
	}

	public String getName() {
		return name;
	}

	public LatLng getLocation() {
		return location;
	}

	public int getRange() {
		return range;
	}

	public String getImage() {
		return image;
	}

	public int getCountry() {
		return country;
	}

	public String getTradeWith() {
		return tradeWith;
	}
}
