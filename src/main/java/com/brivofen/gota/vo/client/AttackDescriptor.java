/*
 * Describes one kind of attack as a serializable value. It holds a type code, a title and a
 * description, the required attack units by name with counts, and a defence-level string for each
 * unit category. It also holds resource and black-coin costs, an image id and the unit categories
 * it belongs to. The no-arg constructor leaves reference fields null and numbers zero until the
 * setters fill them.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Army;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttackDescriptor implements Serializable {

	private int type;
	private String title;
	private String description;
	/**
	 * Declared as a Map, but the constructor only accepts a LinkedHashMap, so a descriptor built
	 * that way keeps the insertion order of unit names. The setter takes any Map and may lose that
	 * order.
	 */
	private Map<String, Integer> requiredAttackUnits;
	private Map<Army.UnitCategory, String> defenceLevelToAvoid;
	private int resourcesCost;
	private int image;
	private long blackCoinsCost;
	private List<Army.UnitCategory> categories;

	public AttackDescriptor() {
	}

	/**
	 * Stores the map and list references as given, without copying them, so later changes the
	 * caller makes to them show through the getters.
	 */
	public AttackDescriptor(int type, String title, String description, LinkedHashMap<String, Integer> requiredAttackUnits,
			Map<Army.UnitCategory, String> defenceLevelToAvoid, int resourcesCost, int image, long blackCoinsCost, List<Army.UnitCategory> categories) {
		this.type = type;
		this.title = title;
		this.description = description;
		this.requiredAttackUnits = requiredAttackUnits;
		this.defenceLevelToAvoid = defenceLevelToAvoid;
		this.resourcesCost = resourcesCost;
		this.image = image;
		this.blackCoinsCost = blackCoinsCost;
		this.categories = categories;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored map itself, so a caller that edits it changes this descriptor.
	 */
	public Map<String, Integer> getRequiredAttackUnits() {
		return requiredAttackUnits;
	}

	public void setRequiredAttackUnits(Map<String, Integer> requiredAttackUnits) {
		this.requiredAttackUnits = requiredAttackUnits;
	}

	public Map<Army.UnitCategory, String> getDefenceLevelToAvoid() {
		return defenceLevelToAvoid;
	}

	public void setDefenceLevelToAvoid(Map<Army.UnitCategory, String> defenceLevelToAvoid) {
		this.defenceLevelToAvoid = defenceLevelToAvoid;
	}

	public int getResourcesCost() {
		return resourcesCost;
	}

	public void setResourcesCost(int resourcesCost) {
		this.resourcesCost = resourcesCost;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public long getBlackCoinsCost() {
		return blackCoinsCost;
	}

	public void setBlackCoinsCost(long blackCoinsCost) {
		this.blackCoinsCost = blackCoinsCost;
	}

	/**
	 * Same as the unit map: this returns the stored list, not a copy.
	 */
	public List<Army.UnitCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<Army.UnitCategory> categories) {
		this.categories = categories;
	}
}
