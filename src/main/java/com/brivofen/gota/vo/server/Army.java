/*
 * Army holds one player's army state as a mutable value object: scalar counters, an offline mode,
 * three unit lists and assorted maps and lists. Its getters and setters store and return the
 * caller's references without copying. serialize and create turn the whole object into Gson JSON
 * and back, so every non-transient field, the public rndItems list included, travels in that text.
 * selectiveClone builds a reduced copy that keeps rank, worth, actions and properties, and keeps
 * only the sizes of the unit lists.
 */
package com.brivofen.gota.vo.server;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Army implements Serializable {
	/**
	 * AttackUnit and DefenceUnit import this enum to tag each unit's category; NONE is a value of
	 * its own and is not the same as a null category.
	 */
	public static enum UnitCategory {
		INFANTRY_CORPS, ARTILLERY_CORPS, ARMOURED_CORPS, AIR_FORCE, NAVAL_FORCE, MISSILE, NONE
	}

	public static enum OfflineMode {
		DEFENCE, PRODUCTION
	}

	private String id;
	private String name;
	private String clanId;
	private long joinedClanDate;
	private long resources;
	private long level;
	private long rank;
	private long totalSuccessfullAttacks;
	private long power;
	private long worth;
	private OfflineMode offlineMode;
	private List<ProductionUnit> productionUnits;
	private List<DefenceUnit> defenceUnits;
	private List<AttackUnit> attackUnits;
	private List<Attack> attacks;
	private long lastUpdate;
	private long blackCoins;
	private String accessToken;
	private int powerUsageInPrecentage;
	private Map<String, String> properties;
	private List<MapItem> mapItems;
	private LatLng latLng;
	private String countryCode;
	private int actions;
	private int battleExperience;
	private List<ArmyItem> enemies;
	private List<NaturalResource> naturalResources;
	/**
	 * Public as well as having accessors, so other code may read or replace it directly; Gson
	 * still picks it up like the private fields.
	 */
	public List<RndItem> rndItems;

	private Map<Integer, Integer> missionsProgress;
	private List<Reward> rewards;
	private int aggressiveRank;

	public String getId() {
		return id;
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

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getResources() {
		return resources;
	}

	public void setResources(long resources) {
		this.resources = resources;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public OfflineMode getOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(OfflineMode offlineMode) {
		this.offlineMode = offlineMode;
	}

	public List<ProductionUnit> getProductionUnits() {
		return productionUnits;
	}

	public void setProductionUnits(List<ProductionUnit> productionUnits) {
		this.productionUnits = productionUnits;
	}

	public List<DefenceUnit> getDefenceUnits() {
		return defenceUnits;
	}

	public void setDefenceUnits(List<DefenceUnit> defenceUnits) {
		this.defenceUnits = defenceUnits;
	}

	public List<AttackUnit> getAttackUnits() {
		return attackUnits;
	}

	public void setAttackUnits(List<AttackUnit> attackUnits) {
		this.attackUnits = attackUnits;
	}

	public long getWorth() {
		return worth;
	}

	public void setWorth(long worth) {
		this.worth = worth;
	}

	public List<Attack> getAttacks() {
		return attacks;
	}

	public void setAttacks(List<Attack> attacks) {
		this.attacks = attacks;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public long getBlackCoins() {
		return blackCoins;
	}

	public void setBlackCoins(long blackCoins) {
		this.blackCoins = blackCoins;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getTotalSuccessfullAttacks() {
		return totalSuccessfullAttacks;
	}

	public void setTotalSuccessfullAttacks(long totalSuccessfullAttacks) {
		this.totalSuccessfullAttacks = totalSuccessfullAttacks;
	}

	public int getAggressiveRank() {
		return aggressiveRank;
	}

	public void setAggressiveRank(int aggressiveRank) {
		this.aggressiveRank = aggressiveRank;
	}

	public int getPowerUsageInPrecentage() {
		return powerUsageInPrecentage;
	}

	public void setPowerUsageInPrecentage(int powerUsageInPrecentage) {
		this.powerUsageInPrecentage = powerUsageInPrecentage;
	}

	/**
	 * Leaves every field at its default, null for references and zero for numbers; Gson uses this
	 * no-argument constructor when create rebuilds an instance, so fields absent from the JSON
	 * keep these defaults.
	 */
	public Army() {

	}

	/**
	 * Stores the three unit lists by reference; id, rank, worth and the remaining lists and maps
	 * stay null or zero until set, and selectiveClone later needs the three unit lists to be
	 * non-null.
	 */
	public Army(String name, long level, long power, long resources,
			long blackCoins, OfflineMode offlineMode,
			List<ProductionUnit> productionUnits,
			List<DefenceUnit> defenceUnits, List<AttackUnit> attackUnits) {
		this.name = name;
		this.level = level;
		this.power = power;
		this.resources = resources;
		this.blackCoins = blackCoins;
		this.offlineMode = offlineMode;
		this.productionUnits = productionUnits;
		this.defenceUnits = defenceUnits;
		this.attackUnits = attackUnits;
	}

	/**
	 * Creates a new default Gson on each call, so null fields are left out of the JSON and the
	 * output can be handed back to create.
	 */
	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Returns null for a null input without touching Gson; malformed JSON surfaces as Gson's
	 * JsonSyntaxException.
	 */
	public static Army create(String value) {
		if (value == null)
			return null;

		Gson gson = new Gson();
		return gson.fromJson(value, Army.class);
	}

	/**
	 * Precondition: productionUnits, defenceUnits and attackUnits must be non-null, because each
	 * for-each throws NullPointerException on a null list. For every source unit the copy receives
	 * one freshly constructed default unit. For example, an army with 3 production, 0 defence and
	 * 2 attack units yields lists of sizes 3, 0 and 2, and their entries carry none of the source
	 * values.
	 */
	public Army selectiveClone() {
		Army price = new Army();
		price.setRank(rank);
		price.setWorth(worth);
		price.setActions(actions);

		price.productionUnits = new ArrayList<ProductionUnit>();
		for (ProductionUnit unit : this.getProductionUnits()) {
			ProductionUnit p = new ProductionUnit();
			price.productionUnits.add(p);
		}

		price.defenceUnits = new ArrayList<DefenceUnit>();
		for (DefenceUnit unit : this.getDefenceUnits()) {
			DefenceUnit p = new DefenceUnit();
			price.defenceUnits.add(p);
		}

		price.attackUnits = new ArrayList<AttackUnit>();
		for (AttackUnit unit : this.getAttackUnits()) {
			AttackUnit p = new AttackUnit();
			price.attackUnits.add(p);
		}
		// The properties map is shared rather than copied, so a change made through either army's
		// map shows in both.
		price.setProperties(this.properties);

		return price;
	}

	public String getClanId() {
		return clanId;
	}

	public void setClanId(String clanId) {
		this.clanId = clanId;
	}

	public long getJoinedClanDate() {
		return joinedClanDate;
	}

	public void setJoinedClanDate(long joinedClanDate) {
		this.joinedClanDate = joinedClanDate;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public List<MapItem> getMapItems() {
		return mapItems;
	}

	/**
	 * Takes an ArrayList although the field and getter use List, so callers holding another List
	 * type must wrap it first.
	 */
	public void setMapItems(ArrayList<MapItem> mapItems) {
		this.mapItems = mapItems;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public Map<Integer, Integer> getMissionsProgress() {
		return missionsProgress;
	}

	public void setMissionsProgress(Map<Integer, Integer> missionsProgress) {
		this.missionsProgress = missionsProgress;
	}

	public List<Reward> getRewards() {
		return rewards;
	}

	public void setRewards(List<Reward> rewards) {
		this.rewards = rewards;
	}

	public int getBattleExperience() {
		return battleExperience;
	}

	public void setBattleExperience(int battleExperience) {
		this.battleExperience = battleExperience;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getActions() {
		return actions;
	}

	public void setActions(int actions) {
		this.actions = actions;
	}

	public List<NaturalResource> getNaturalResources() {
		return naturalResources;
	}

	public void setNaturalResources(List<NaturalResource> naturalResources) {
		this.naturalResources = naturalResources;
	}

	public List<RndItem> getRndItems() {
		return rndItems;
	}

	public void setRndItems(List<RndItem> rndItems) {
		this.rndItems = rndItems;
	}

}
