/*
 * DefenceUnit extends Unit with defence-specific data: defence power, a category from
 * Army.UnitCategory, a power value, and a hit power and hit range. Army holds these in its
 * defenceUnits list.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.vo.server.Army.UnitCategory;

public class DefenceUnit extends Unit {
	private int defencePower;
	private UnitCategory unitCategory;
	private long power;
	private int hitPower;
	private int hitRange;

	public DefenceUnit() {
		super();
	}

	/**
	 * Sets only name, defence power and category; power, hit power and hit range stay 0.
	 */
	public DefenceUnit(String name, int defencePower, UnitCategory unitCategory) {
		setName(name);
		this.defencePower = defencePower;
		this.unitCategory = unitCategory;
	}

	public int getDefencePower() {
		return defencePower;
	}

	public void setDefencePower(int defencePower) {
		this.defencePower = defencePower;
	}

	public UnitCategory getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public int getHitPower() {
		return hitPower;
	}

	public void setHitPower(int hitPower) {
		this.hitPower = hitPower;
	}

	public int getHitRange() {
		return hitRange;
	}

	public void setHitRange(int hitRange) {
		this.hitRange = hitRange;
	}

	/**
	 * Fills category, defence power, image, name, build time, resources cost, power, hit power,
	 * hit range and soldiers. Unlike the longer AttackUnit constructor, it sets neither amount nor
	 * available level.
	 */
	public DefenceUnit(String name, int defencePower,
			UnitCategory unitCategory, long resourcesCost, long buildTime,
			int image, long power, int hitPower, int blackCoinsCost,
			int hitRange, int soldiers) {
		this.unitCategory = unitCategory;
		this.defencePower = defencePower;
		setImage(image);
		setName(name);
		setBuildTime(buildTime);
		setResourcesCost(resourcesCost);
		this.power = power;
		setHitPower(hitPower);
		setHitRange(hitRange);
		setSoldiers(soldiers);
	}

}
