/*
 * Country aggregates per-country figures: identity and chief commander, colony count, rank and
 * worth, and tax rates for workers and soldiers with their trends. It also holds building totals
 * with their output, and the wars the country has taken part in. Every value is read and written
 * through plain accessors that store the caller's references as given. serialize renders the whole
 * object as Gson JSON.
 */
package com.brivofen.gota.vo.server;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class Country {
	private String id;
	private String name;
	private String countryCode;
	private String chiefCommanderId;
	private long totalColonies;
	private long rank;
	private long worth;
	/**
	 * Both tax rates and hasActiveWar are initialised explicitly, to the same values Java would
	 * give them anyway.
	 */
	private int workersTaxRate = 0;
	private int soldiersTaxRate = 0;
	/**
	 * Each building kind comes as a count plus a total: power plants with their power, gold mines
	 * with their produce, civilian and attack buildings with their workers.
	 */
	private long totalPowerPlants;
	private long totalPowerPlantsPower;
	private long totalGoldMines;
	private long totalGoldMinesProduce;
	private long totalCivilianBuildings;
	private long totalCivilianBuildingsWorkers;
	private long totalAttackBuildings;
	private long totalAttackBuildingsWorkers;
	/**
	 * Iteration order over these trend maps depends on whichever Map implementation the caller
	 * supplies.
	 */
	private Map<Long, Long> workersTaxTrend;
	private Map<Long, Long> soldiersTaxTrend;
	/**
	 * Stored apart from wars; nothing here derives it from that list, so whoever sets them must
	 * keep the two in agreement.
	 */
	private boolean hasActiveWar = false;
	private List<War> wars; // Wars this country has entered, both ended and
							// active.

	public String getId() {
		// Calls toString on the stored String, so getId throws NullPointerException until setId
		// has been called.
		return id.toString();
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

	public String getChiefCommanderId() {
		return chiefCommanderId;
	}

	public void setChiefCommanderId(String chiefCommanderId) {
		this.chiefCommanderId = chiefCommanderId;
	}

	public long getTotalColonies() {
		return totalColonies;
	}

	public void setTotalColonies(long totalColonies) {
		this.totalColonies = totalColonies;
	}

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getWorth() {
		return worth;
	}

	public void setWorth(long worth) {
		this.worth = worth;
	}

	public int getWorkersTaxRate() {
		return workersTaxRate;
	}

	public void setWorkersTaxRate(int workersTaxRate) {
		this.workersTaxRate = workersTaxRate;
	}

	public int getSoldiersTaxRate() {
		return soldiersTaxRate;
	}

	public void setSoldiersTaxRate(int soldiersTaxRate) {
		this.soldiersTaxRate = soldiersTaxRate;
	}

	public long getTotalPowerPlants() {
		return totalPowerPlants;
	}

	public void setTotalPowerPlants(long totalPowerPlants) {
		this.totalPowerPlants = totalPowerPlants;
	}

	public long getTotalPowerPlantsPower() {
		return totalPowerPlantsPower;
	}

	public void setTotalPowerPlantsPower(long totalPowerPlantsPower) {
		this.totalPowerPlantsPower = totalPowerPlantsPower;
	}

	public long getTotalGoldMines() {
		return totalGoldMines;
	}

	public void setTotalGoldMines(long totalGoldMines) {
		this.totalGoldMines = totalGoldMines;
	}

	public long getTotalGoldMinesProduce() {
		return totalGoldMinesProduce;
	}

	public void setTotalGoldMinesProduce(long totalGoldMinesProduce) {
		this.totalGoldMinesProduce = totalGoldMinesProduce;
	}

	public long getTotalCivilianBuildings() {
		return totalCivilianBuildings;
	}

	public void setTotalCivilianBuildings(long totalCivilianBuildings) {
		this.totalCivilianBuildings = totalCivilianBuildings;
	}

	public long getTotalCivilianBuildingsWorkers() {
		return totalCivilianBuildingsWorkers;
	}

	public void setTotalCivilianBuildingsWorkers(
			long totalCivilianBuildingsWorkers) {
		this.totalCivilianBuildingsWorkers = totalCivilianBuildingsWorkers;
	}

	public long getTotalAttackBuildings() {
		return totalAttackBuildings;
	}

	public void setTotalAttackBuildings(long totalAttackBuildings) {
		this.totalAttackBuildings = totalAttackBuildings;
	}

	public long getTotalAttackBuildingsWorkers() {
		return totalAttackBuildingsWorkers;
	}

	public void setTotalAttackBuildingsWorkers(
			long totalAttackBuildingsWorkers) {
		this.totalAttackBuildingsWorkers = totalAttackBuildingsWorkers;
	}

	public Map<Long, Long> getWorkersTaxTrend() {
		return workersTaxTrend;
	}

	public void setWorkersTaxTrend(Map<Long, Long> workersTaxTrend) {
		this.workersTaxTrend = workersTaxTrend;
	}

	public Map<Long, Long> getSoldiersTaxTrend() {
		return soldiersTaxTrend;
	}

	public void setSoldiersTaxTrend(Map<Long, Long> soldiersTaxTrend) {
		this.soldiersTaxTrend = soldiersTaxTrend;
	}

	public boolean isHasActiveWar() {
		return hasActiveWar;
	}

	public void setHasActiveWar(boolean hasActiveWar) {
		this.hasActiveWar = hasActiveWar;
	}

	public List<War> getWars() {
		return wars;
	}

	public void setWars(List<War> wars) {
		this.wars = wars;
	}

	/**
	 * Builds a fresh default Gson on each call; Gson reads fields directly rather than through the
	 * getters, so a null id does not throw here and is simply left out of the JSON.
	 */
	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
