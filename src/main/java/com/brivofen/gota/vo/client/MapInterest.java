package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LatLng;

/**
 * A site on the world map, such as a casino. Country is the flag image.
 */
public class MapInterest {
	private String name;
	private LatLng location;
	private String image;
	private String type;
	/**
	 * cost and successOdd are given per site and nothing reads them.
	 */
	private int cost;
	private int country;
	private float successOdd;

	public MapInterest(String name, LatLng location, String image, String type, int cost, int country, float successOdd) {
		this.name = name;
		this.location = location;
		this.image = image;
		this.type = type;
		this.cost = cost;
		this.country = country;
		this.successOdd = successOdd;
	}

	public String getName() {
		return name;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public int getCountry() {
		return country;
	}
}
