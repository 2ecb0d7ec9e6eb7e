/*
 * Tracks one activation of a military tech capability by pairing it with a start time and a
 * finish-now flag. The no-arg constructor leaves the capability null, startTime zero and the flag
 * false until the setters run.
 */
package com.brivofen.gota.vo.client;

public class MilitaryTechCapabilityCounter {

	private MilitaryTechCapability militaryTechCapability;
	private long startTime;
	private boolean isFinishNow;

	public MilitaryTechCapabilityCounter() {
	}

	/**
	 * Keeps the capability reference as given, so later edits to that capability show through the
	 * getter.
	 */
	public MilitaryTechCapabilityCounter(MilitaryTechCapability militaryTechCapability, long startTime, boolean isFinishNow) {
		this.militaryTechCapability = militaryTechCapability;
		this.startTime = startTime;
		this.isFinishNow = isFinishNow;
	}

	public MilitaryTechCapability getMilitaryTechCapability() {
		return militaryTechCapability;
	}

	public void setMilitaryTechCapability(MilitaryTechCapability militaryTechCapability) {
		this.militaryTechCapability = militaryTechCapability;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isFinishNow() {
		return isFinishNow;
	}

	public void setFinishNow(boolean finishNow) {
		isFinishNow = finishNow;
	}
}
