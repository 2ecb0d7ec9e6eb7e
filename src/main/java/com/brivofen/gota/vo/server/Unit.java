package com.brivofen.gota.vo.server;

import com.brivofen.gota.utils.ImageUtils;

/**
 * Base data shared by buildable units: costs, build time, unlock level and crew counts. Cost and
 * time fields are per single unit.
 */
public class Unit {
	/**
	 * The unit internal name, also used to look up its image
	 */
	private String name;
	
	/**
	 * Time it takes to produce a single unit
	 */
	private long buildTime;
	
	/**
	 * How many resources it cost to build a single unit
	 */
	private long resourcesCost;
	
	/**
	 * How many black coins it cost to build a single unit.
	 */
	private long blackCoinsCost;
	
	/**
	 * getImage does not read this field.
	 */
	private int image;
	
	/**
	 * Zero until setAmount is called. No constructor in the subclass sets it.
	 */
	private int amount;
	
	/**
	 * At which level of the building it is available
	 */
	private int availableAtLevel;
	
	private int soldiers;
	
	private int workers;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBuildTime() {
		return buildTime;
	}

	public long getResourcesCost() {
		return resourcesCost;
	}

	public void setResourcesCost(long resourcesCost) {
		this.resourcesCost = resourcesCost;
	}

	public long getBlackCoinsCost() {
		return blackCoinsCost;
	}

	public void setBlackCoinsCost(long blackCoinsCost) {
		this.blackCoinsCost = blackCoinsCost;
	}

	/**
	 * The image is resolved from the name on every call, so renaming a unit changes its image. A
	 * null name is passed on to ImageUtils as is.
	 */
	public int getImage() {
		return ImageUtils.getImageByName(getName());
	}

	public void setImage(int image) {
		this.image = image;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	public int getAvailableAtLevel() {
		return availableAtLevel;
	}

	public void setAvailableAtLevel(int availableAtLevel) {
		this.availableAtLevel = availableAtLevel;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getSoldiers() {
		return soldiers;
	}

	public void setSoldiers(int soldiers) {
		this.soldiers = soldiers;
	}

	public int getWorkers() {
		return workers;
	}

	public void setWorkers(int workers) {
		this.workers = workers;
	}
}
