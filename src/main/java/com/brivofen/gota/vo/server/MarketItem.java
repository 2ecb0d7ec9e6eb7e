/*
 * Describes one market offer in which an initiating ArmyItem gives givesAmount of givestUnit in
 * exchange for needsAmount of needsUnit, stamped with a long date. Each side is an amount paired
 * with a unit string, and values are only stored and returned, never checked.
 */
package com.brivofen.gota.vo.server;

public class MarketItem {
	private String id;
	/**
	 * A free-form string; nothing here limits which values it may hold.
	 */
	private String status;
	private ArmyItem initiator;
	private long date; 
	private long givesAmount;
	private String givestUnit;
	private long needsAmount;
	private String needsUnit;
	
	public MarketItem() {
	}

	/**
	 * Leaves id and status null, so they must be filled in afterwards through setId and setStatus.
	 */
	public MarketItem(ArmyItem initiator, long date, long givesAmount, String givestUnit, long needsAmount,
			String needsUnit) {
		this.initiator = initiator;
		this.date = date;
		this.givesAmount = givesAmount;
		this.givestUnit = givestUnit;
		this.needsAmount = needsAmount;
		this.needsUnit = needsUnit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArmyItem getInitiator() {
		return initiator;
	}

	public void setInitiator(ArmyItem initiator) {
		this.initiator = initiator;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getGivesAmount() {
		return givesAmount;
	}

	public void setGivesAmount(long givesAmount) {
		this.givesAmount = givesAmount;
	}

	public String getGivestUnit() {
		return givestUnit;
	}

	public void setGivestUnit(String givestUnit) {
		this.givestUnit = givestUnit;
	}

	public long getNeedsAmount() {
		return needsAmount;
	}

	public void setNeedsAmount(long needsAmount) {
		this.needsAmount = needsAmount;
	}

	public String getNeedsUnit() {
		return needsUnit;
	}

	public void setNeedsUnit(String needsUnit) {
		this.needsUnit = needsUnit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
