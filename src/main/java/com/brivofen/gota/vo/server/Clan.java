/*
 * Holds one clan: its text details, its founder by name and id, members and managers as ArmyItem
 * lists, and its rank, worth and successful attack counts. Only the member list has a setter;
 * every other field is read-only here.
 */
package com.brivofen.gota.vo.server;

import java.util.List;

/**
 * A clan as the server returns it: its details, members and managers, and its attack counts.
 */
public class Clan {
	private String id;
	private String name;
	private String about;
	private String symbolCode;
	/**
	 * The founder is held twice, as a display name and as an army id.
	 */
	private String founder;
	private String founderId;
	/**
	 * Both lists may be null if never filled; only setMembers can replace the member list.
	 */
	private List<ArmyItem> members;
	private List<ArmyItem> managers;
	private long rank;
	private long worth;
	/**
	 * Separate counts over the last 24 hours and 7 days.
	 */
	private long successfullAttacks24Hours;
	private long successfullAttacks7Days;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAbout() {
		return about;
	}

	public String getSymbolCode() {
		return symbolCode;
	}

	public String getFounder() {
		return founder;
	}

	public String getFounderId() {
		return founderId;
	}

	public List<ArmyItem> getMembers() {
		return members;
	}

	public void setMembers(List<ArmyItem> members) {
		this.members = members;
	}

	public List<ArmyItem> getManagers() {
		return managers;
	}

	public long getRank() {
		return rank;
	}

	public long getWorth() {
		return worth;
	}

	public long getSuccessfullAttacks24Hours() {
		return successfullAttacks24Hours;
	}

	public long getSuccessfullAttacks7Days() {
		return successfullAttacks7Days;
	}
}
