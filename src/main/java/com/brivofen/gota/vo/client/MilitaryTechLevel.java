package com.brivofen.gota.vo.client;

/**
 * A military technology level: its number, what it brings, its gold price and its image key
 * ("NO_IMAGE" when it shows none).
 */
public class MilitaryTechLevel {
	private int level;
	private String name;
	private String description;
	private int goldCost;
	/**
	 * Every level is given 0 and nothing reads it.
	 */
	private int crystalsCost;
	private String image;

	public MilitaryTechLevel(int level, String name, String description, int goldCost, int crystalsCost, String image) {
		this.level = level;
		this.name = name;
		this.description = description;
		this.goldCost = goldCost;
		this.crystalsCost = crystalsCost;
		this.image = image;
	}

	public int getLevel() {
		return level;
	}

	public String getDescription() {
		return description;
	}

	public int getGoldCost() {
		return goldCost;
	}

	public String getImage() {
		return image;
	}
}
