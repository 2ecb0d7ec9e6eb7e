package com.brivofen.gota.vo.server;

/**
 * A clan as the server lists it among all clans.
 */
public class ClanItem {
	private String id;
	private String name;
	private String symbolCode;
	private long rank;
	private long worth;
	private int membersCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSymbolCode() {
		return symbolCode;
	}

	public long getRank() {
		return rank;
	}

	public long getWorth() {
		return worth;
	}

	public int getMembersCount() {
		return membersCount;
	}
}
