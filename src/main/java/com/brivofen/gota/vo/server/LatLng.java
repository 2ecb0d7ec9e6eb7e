package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * A place on the map in degrees. Serializable, as it travels inside a Pirate.
 */
public class LatLng implements Serializable {
	private double latitude;
	private double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
