/*
 * AttackUnit extends Unit with attack-specific data: attack power, a category from
 * Army.UnitCategory, health, and a flag that disables building more of the unit. Army holds these
 * in its attackUnits list, and selectiveClone gives a reduced copy.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.vo.server.Army.UnitCategory;

public class AttackUnit extends Unit {
	/**
	 * Starts at 100 whichever constructor runs, since none of them assigns it.
	 */
	private int health = 100;
	private int attackPower;
	private UnitCategory unitCategory;
	private boolean unitsBuildDisabled = false;

	public AttackUnit() {
		super();
	}

	/**
	 * Sets only name, amount, attack power and category; image, costs, build time and the rest
	 * stay as the implicit Unit construction leaves them.
	 */
	public AttackUnit(String name, int attackPower, UnitCategory unitCategory,
			int size) {
		setName(name);
		setAmount(size);
		this.attackPower = attackPower;
		this.unitCategory = unitCategory;
	}

	public int getAttackPower() {
		return attackPower;
	}

	public void setAttackPower(int attackPower) {
		this.attackPower = attackPower;
	}

	public UnitCategory getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}

	public AttackUnit(String name, int attackPower, UnitCategory unitCategory,
			int size, long resourcesCost, long buildTime, int image,
			long blackCoinsCost, int availableAtLevel, int soldiers) {
		setName(name);
		this.attackPower = attackPower;
		this.unitCategory = unitCategory;
		setAmount(size);
		setImage(image);
		setBuildTime(buildTime);
		setResourcesCost(resourcesCost);
		setBlackCoinsCost(blackCoinsCost);
		setAvailableAtLevel(availableAtLevel);
		setSoldiers(soldiers);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public boolean getUnitsBuildDisabled() {
		return unitsBuildDisabled;
	}

	public void setUnitsBuildDisabled(boolean unitsBuildDisabled) {
		this.unitsBuildDisabled = unitsBuildDisabled;
	}

	/**
	 * Copies only name and amount; the copy gets health 100, attack power 0, a null category and
	 * building enabled.
	 */
	public AttackUnit selectiveClone() {
		AttackUnit u = new AttackUnit();
		u.setName(this.getName());
		u.setAmount(this.getAmount());
		return u;
	}

}
