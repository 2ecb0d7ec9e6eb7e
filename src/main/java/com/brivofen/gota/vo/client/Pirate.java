/*
 * Describes a pirate target on the map. It holds a name and a LatLng location, enemy-power figures
 * (an aggressive rank, a defense-point range and the name of a required attack unit), a float
 * success odd and an image id. It has only getters and setters, and no value is validated.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LatLng;

import java.io.Serializable;

/**
 * Serializing a Pirate also serializes its LatLng field, which succeeds only if that type is
 * serializable too.
 */
public class Pirate implements Serializable {
	private String name;
	private LatLng location;

	//Enemy power
	private int aggressiveRank;
	/**
	 * Stored separately from maxDefensePoints. Neither the constructor nor the setters check that
	 * min does not exceed max.
	 */
	private int minDefensePoints;
	private int maxDefensePoints;
	private String requiresAttackUnit;

	/**
	 * Stored as given as a float. No range is enforced here.
	 */
	private float successOdd;
	private int image;

	/**
	 * The aggressiveLevel argument is stored in aggressiveRank, and the getter and setter use the
	 * aggressiveRank name.
	 */
	public Pirate(String name, LatLng location, int aggressiveLevel, int minDefensePoints, int maxDefensePoints, String requiresAttackUnit, float successOdd, int image) {
		this.name = name;
		this.location = location;
		this.aggressiveRank = aggressiveLevel;
		this.minDefensePoints = minDefensePoints;
		this.maxDefensePoints = maxDefensePoints;
		this.requiresAttackUnit = requiresAttackUnit;
		this.successOdd = successOdd;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public int getAggressiveRank() {
		return aggressiveRank;
	}

	public void setAggressiveRank(int aggressiveRank) {
		this.aggressiveRank = aggressiveRank;
	}

	public int getMinDefensePoints() {
		return minDefensePoints;
	}

	public void setMinDefensePoints(int minDefensePoints) {
		this.minDefensePoints = minDefensePoints;
	}

	public int getMaxDefensePoints() {
		return maxDefensePoints;
	}

	public void setMaxDefensePoints(int maxDefensePoints) {
		this.maxDefensePoints = maxDefensePoints;
	}

	public String getRequiresAttackUnit() {
		return requiresAttackUnit;
	}

	public void setRequiresAttackUnit(String requiresAttackUnit) {
		this.requiresAttackUnit = requiresAttackUnit;
	}

	public float getSuccessOdd() {
		return successOdd;
	}

	public void setSuccessOdd(float successOdd) {
		this.successOdd = successOdd;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
