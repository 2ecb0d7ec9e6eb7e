/*
 * Carries the outcome of one game action as a plain value object with two ways to build it. The
 * first constructor fills the economic fields: gold balance, resources, trading relations and
 * military deterrence. The second fills the attack fields: the attack flag, points and unit
 * category. Both set colony power and the action flag. Fields the chosen constructor skips stay
 * null, or false for isAttack, so readers must null-check the boxed getters.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Army;

public class ActionResult {
	/**
	 * Boxed Long fields start as null so a reader can tell a value this result never set apart
	 * from a real zero.
	 */
	private Long goldBalance = null;
	private Long resources = null;
	private Long tradingRelations = null;
	private Long militaryDeterrence = null;
	private Long colonyPower = null;
	private Boolean isAction = null;
	private Long points = null;

	private Army.UnitCategory unitCategory = null;
	/**
	 * Primitive, so it reads false unless the attack constructor or setAttack sets it.
	 */
	private boolean isAttack;

	/**
	 * Economic result. Points and unitCategory stay null and isAttack stays false.
	 */
	public ActionResult(Long goldBalance, Long resources, Long tradingRelations, Long militaryDeterrence, Long colonyPower, Boolean isAction) {
		this.goldBalance = goldBalance;
		this.resources = resources;
		this.tradingRelations = tradingRelations;
		this.militaryDeterrence = militaryDeterrence;
		this.colonyPower = colonyPower;
		this.isAction = isAction;
	}

	/**
	 * Attack result. Gold balance, resources, trading relations and military deterrence stay null.
	 */
	public ActionResult(boolean isAttack, Long points, Army.UnitCategory unitCategory, Long colonyPower, Boolean isAction) {
		this.isAttack = isAttack;
		this.points = points;
		this.unitCategory = unitCategory;
		this.colonyPower = colonyPower;
		this.isAction = isAction;
	}

	public Long getGoldBalance() {
		return goldBalance;
	}

	public void setGoldBalance(Long goldBalance) {
		this.goldBalance = goldBalance;
	}

	public Long getResources() {
		return resources;
	}

	public void setResources(Long resources) {
		this.resources = resources;
	}

	public Long getTradingRelations() {
		return tradingRelations;
	}

	public void setTradingRelations(Long tradingRelations) {
		this.tradingRelations = tradingRelations;
	}

	public Long getMilitaryDeterrence() {
		return militaryDeterrence;
	}

	public void setMilitaryDeterrence(Long militaryDeterrence) {
		this.militaryDeterrence = militaryDeterrence;
	}

	public Long getColonyPower() {
		return colonyPower;
	}

	public void setColonyPower(Long colonyPower) {
		this.colonyPower = colonyPower;
	}

	/**
	 * Can return null when null was passed in, and unboxing that into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getAction() {
		return isAction;
	}

	public void setAction(Boolean action) {
		isAction = action;
	}

	public boolean isAttack() {
		return isAttack;
	}

	public void setAttack(boolean attack) {
		isAttack = attack;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public Army.UnitCategory getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(Army.UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}
}
