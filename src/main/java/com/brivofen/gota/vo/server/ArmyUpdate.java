/*
 * ArmyUpdate carries a requested change to an army, identified by id, name and access token. It
 * holds paired set and add amounts for resources and crystals, a tech level to set, and a flag
 * recording whether the change was applied. It is a plain holder, and the code here applies none
 * of the values.
 */
package com.brivofen.gota.vo.server;

public class ArmyUpdate {
	private String id;
	private String armyName;
	private String accessToken;
	/**
	 * These are plain ints that default to 0, so a field left unset cannot be told apart from an
	 * explicit zero.
	 */
	private int setResources;
	private int addResources;
	private int setCrystals;
	private int addCrystals;
	private int setTechLevel;
	private boolean isUpdated;

	public ArmyUpdate() {

	}

	/**
	 * Does not assign id, and isUpdated starts false.
	 */
	public ArmyUpdate(String armyName, String accessToken,
			int setResources, int addResources, int setCrystals,
			int addCrystals, int setTechLevel) {
		this.armyName = armyName;
		this.accessToken = accessToken;

		this.setResources = setResources;
		this.addResources = addResources;
		this.setCrystals = setCrystals;
		this.addCrystals = addCrystals;
		this.setTechLevel = setTechLevel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArmyName() {
		return armyName;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getSetResources() {
		return setResources;
	}

	public void setSetResources(int setResources) {
		this.setResources = setResources;
	}

	public int getAddResources() {
		return addResources;
	}

	public void setAddResources(int addResources) {
		this.addResources = addResources;
	}

	public int getSetCrystals() {
		return setCrystals;
	}

	public void setSetCrystals(int setCrystals) {
		this.setCrystals = setCrystals;
	}

	public int getAddCrystals() {
		return addCrystals;
	}

	public void setAddCrystals(int addCrystals) {
		this.addCrystals = addCrystals;
	}

	public int getSetTechLevel() {
		return setTechLevel;
	}

	public void setSetTechLevel(int setTechLevel) {
		this.setTechLevel = setTechLevel;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	/**
	 * The field is itself named isUpdated, while its accessors follow the isUpdated/setUpdated
	 * form.
	 */
	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

}
