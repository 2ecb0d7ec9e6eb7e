/*
 * Tracks one pending military tech level by pairing it with a start time and a finish-now flag.
 * The no-arg constructor leaves the level null, startTime zero and the flag false until the
 * setters run.
 */
package com.brivofen.gota.vo.client;

public class MilitaryTechLevelCounter {

    private MilitaryTechLevel militaryTechLevel;
    private long startTime;
    private boolean isFinishNow;

    public MilitaryTechLevelCounter() {
    }

    /**
     * Keeps the level reference as given, without copying it, so later edits to that level object
     * show through the getter.
     */
    public MilitaryTechLevelCounter(MilitaryTechLevel militaryTechLevel, long startTime, boolean isFinishNow) {
        this.militaryTechLevel = militaryTechLevel;
        this.startTime = startTime;
        this.isFinishNow = isFinishNow;
    }

    public MilitaryTechLevel getMilitaryTechLevel() {
        return militaryTechLevel;
    }

    public void setMilitaryTechLevel(MilitaryTechLevel militaryTechLevel) {
        this.militaryTechLevel = militaryTechLevel;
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
