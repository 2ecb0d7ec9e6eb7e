/*
 * Attack records one attack on an army: who attacked, when, an integer type, the graded outcome, a
 * map of unit counts keyed by string, the army's worth after the attack and an updated flag. Army
 * keeps a list of these in its attacks field.
 */
package com.brivofen.gota.vo.server;

import java.util.Map;

public class Attack {
	public static enum AttackResult {
		/**
		 * Holds plain SUCCESS and FAILURE plus three graded levels of each, eight values in all.
		 */
		SUCCESS, FAILURE, MAJOR_SUCCESS, MEDIUM_SUCCESS, MINOR_SUCCESS, MAJOR_FAILURE, MEDIUM_FAILURE, MINOR_FAILURE
	}

	private String id;
	private String attackerName;
	private String attackerId;
	private int type;
	private long time;
	private AttackResult attackResult;
	private Map<String, Long> units;
	/**
	 * A Boolean object rather than a primitive, so it may be null as well as true or false;
	 * unboxing a null value throws NullPointerException.
	 */
	private Boolean updated;
	private long newWorth;

	public Attack() {

	}

	/**
	 * Leaves id, attackerName and attackerId null, so they must be set separately.
	 */
	public Attack(int type, long time, AttackResult attackResult,
			Map<String, Long> units, Boolean updated, long newWorth) {
		this.type = type;
		this.time = time;
		this.attackResult = attackResult;
		this.units = units;
		this.updated = updated;
		this.newWorth = newWorth;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public AttackResult getAttackResult() {
		return attackResult;
	}

	public void setAttackResult(AttackResult attackResult) {
		this.attackResult = attackResult;
	}

	public Map<String, Long> getUnits() {
		return units;
	}

	public void setUnits(Map<String, Long> units) {
		this.units = units;
	}

	public Boolean getUpdated() {
		return updated;
	}

	public void setUpdated(Boolean updated) {
		this.updated = updated;
	}

	public long getNewWorth() {
		return newWorth;
	}

	public void setNewWorth(long newWorth) {
		this.newWorth = newWorth;
	}

	public String getAttackerName() {
		return attackerName;
	}

	public void setAttackerName(String attackerName) {
		this.attackerName = attackerName;
	}

	public String getAttackerId() {
		return attackerId;
	}

	public void setAttackerId(String attackerId) {
		this.attackerId = attackerId;
	}

}
