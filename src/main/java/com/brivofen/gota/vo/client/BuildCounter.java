/*
 * Tracks one pending build: what is being built, when it started, how many, and a free-form type
 * string. Each of the three constructors sets exactly one target (a unit, a natural resource or a
 * military tech level) and leaves the other two null. Readers must find which target is non-null
 * before using it. isFinishNow starts false under every constructor and changes only through
 * setFinishNow.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.Unit;

public class BuildCounter {

    private boolean isFinishNow;
	private MilitaryTechLevel militaryTechLevel;
	private long startTime;
	private int buildAmount;
	private String type;
	private NaturalResource naturalResource;
	private Unit unit;

	/**
	 * Unit build. naturalResource and militaryTechLevel stay null, and nothing checks that type
	 * matches this target.
	 */
	public BuildCounter(Unit unit, long startTime, int buildAmount, String type) {
		this.unit = unit;
		this.startTime = startTime;
		this.buildAmount = buildAmount;
		this.type = type;
	}

	/**
	 * Natural-resource build. unit and militaryTechLevel stay null.
	 */
	public BuildCounter(NaturalResource naturalResource, long startTime, int buildAmount, String type) {
		this.naturalResource = naturalResource;
		this.startTime = startTime;
		this.buildAmount = buildAmount;
		this.type = type;
	}

	/**
	 * Tech-level build. unit and naturalResource stay null.
	 */
	public BuildCounter(MilitaryTechLevel militaryTechLevel, long startTime, int buildAmount, String type) {
		this.militaryTechLevel = militaryTechLevel;
		this.startTime = startTime;
		this.buildAmount = buildAmount;
		this.type = type;
	}

	public Unit getUnit() {
		return unit;
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public NaturalResource getNaturalResource() {
		return naturalResource;
	}

	public void setNaturalResource(NaturalResource naturalResource) {
		this.naturalResource = naturalResource;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getBuildAmount() {
		return buildAmount;
	}

	public void setBuildAmount(int buildAmount) {
		this.buildAmount = buildAmount;
	}

    public boolean isFinishNow() {
        return isFinishNow;
    }

    public void setFinishNow(boolean finishNow) {
        isFinishNow = finishNow;
    }
}
