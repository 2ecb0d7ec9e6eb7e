/*
 * Describes one military tech capability: its name, the level at which it becomes available, a
 * duration, an activation cost and a description. It has only getters and setters. The no-arg
 * constructor leaves the strings null and the numbers zero.
 */
package com.brivofen.gota.vo.client;

public class MilitaryTechCapability {
	private String name;
	private int availableAtLevel;
	private int duration;
	private int activationCost;
	private String description;

	public MilitaryTechCapability() {
	}

	/**
	 * Values are stored as given. No check ties the level, duration or cost to a range, so
	 * negative or zero values are accepted.
	 */
	public MilitaryTechCapability(String name, int availableAtLevel, int duration, int activationCost, String description) {
		this.name = name;
		this.availableAtLevel = availableAtLevel;
		this.duration = duration;
		this.activationCost = activationCost;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAvailableAtLevel() {
		return availableAtLevel;
	}

	public void setAvailableAtLevel(int availableAtLevel) {
		this.availableAtLevel = availableAtLevel;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getActivationCost() {
		return activationCost;
	}

	public void setActivationCost(int activationCost) {
		this.activationCost = activationCost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
