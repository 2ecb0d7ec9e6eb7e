/*
 * Describes a mission offered to the player: an id and display text, a difficulty, a map of
 * string-keyed integer requirements, resource and black-coin rewards, a mission type and a reward
 * type. compareTo sorts missions by resource reward, largest first. requirements and rewardType
 * are final and have no setters, while every other field can be changed after construction.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.storage.RewardManager;

import java.util.Map;

/**
 * Implements raw Comparable, so compareTo takes an Object and casts it. Comparing a Mission with
 * anything else throws ClassCastException.
 */
public class Mission implements Comparable {

	private int id;
	private String title;
	private String description;
	private String imageName;
	private DIFFICULTY difficulty;
	/**
	 * final only fixes the reference. The map is stored without copying and getRequirements hands
	 * it out, so its contents can still change.
	 */
	private final Map<String, Integer> requirements;
	private int resourcesReward;
	private int blackCoinsReward;
	private MISSION_TYPE mission_type;
	private final RewardManager.REWARD_TYPE rewardType;

	public Mission(int id, MISSION_TYPE mission_type, String title, String description, String imageName, DIFFICULTY difficulty, Map<String, Integer> map, int resourcesReward, int blackCoinsReward, RewardManager.REWARD_TYPE rewardType) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imageName = imageName;
		this.difficulty = difficulty;
		this.requirements = map;
		this.resourcesReward = resourcesReward;
		this.blackCoinsReward = blackCoinsReward;
		this.mission_type = mission_type;
		this.rewardType = rewardType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public DIFFICULTY getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(DIFFICULTY difficulty) {
		this.difficulty = difficulty;
	}

	public Map<String, Integer> getRequirements() {
		return requirements;
	}

	public int getResourcesReward() {
		return resourcesReward;
	}

	public void setResourcesReward(int resourcesReward) {
		this.resourcesReward = resourcesReward;
	}

	public int getBlackCoinsReward() {
		return blackCoinsReward;
	}

	public void setBlackCoinsReward(int blackCoinsReward) {
		this.blackCoinsReward = blackCoinsReward;
	}

	public MISSION_TYPE getMission_type() {
		return mission_type;
	}

	public void setMission_type(MISSION_TYPE mission_type) {
		this.mission_type = mission_type;
	}

	public RewardManager.REWARD_TYPE getRewardType() {
		return rewardType;
	}

	/**
	 * Sorts by descending resourcesReward. With rewards 500 and 200, the 500 mission returns -1
	 * and sorts first. The comparison uses > and < rather than subtraction, so extreme int rewards
	 * cannot overflow. Equal rewards return 0 whatever else differs, so a sorted set would treat
	 * such missions as duplicates.
	 */
	@Override
	public int compareTo(Object another) {
		Mission m = (Mission) another;
		if (this.resourcesReward > m.getResourcesReward()) return -1;
		else if (this.resourcesReward < m.getResourcesReward()) return 1;
		else return 0;
	}

	public enum MISSION_TYPE {
		GOLD_REQUEST,
		SUPPLY_REQUEST,
		SPECIAL_FORCES_OPERATION,
		RESOURCES_REQUEST,
		REACH_LEVEL,
		MISSION,
		CLAN_MISSION
	}

	/**
	 * Declared in the order EASY, MEDIUM, HARD, so ordinal() and the enum's natural ordering
	 * follow that order.
	 */
	public enum DIFFICULTY {
		EASY,
		MEDIUM,
		HARD
	}
}
