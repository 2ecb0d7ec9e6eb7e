/*
 * Extends Unit with a production power and a separate power value, both plain stored numbers.
 */
package com.brivofen.gota.vo.server;

public class ProductionUnit extends Unit {
	private int productionPower;
	
	private long power;
	
	public ProductionUnit() {
		
	}

	public ProductionUnit(String name, int productionPower) {
		setName(name);
		this.productionPower = productionPower;
	}
	
	public int getProductionPower() {
		return productionPower;
	}

	public void setProductionPower(int productionPower) {
		this.productionPower = productionPower;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	/**
	 * Unit's fields are private, so the inherited ones are filled through its setters. The
	 * two-argument constructor above sets only the name and productionPower and leaves the rest at
	 * zero.
	 */
	public ProductionUnit(String name, int productionPower, long resourcesCost, long buildTime, long power, int image, int availableAtLevel, int workers) {
		setName(name);
		this.productionPower = productionPower;
		setBuildTime(buildTime);
		setResourcesCost(resourcesCost);
		setImage(image);
		this.power = power;
		setAvailableAtLevel(availableAtLevel);
		setWorkers(workers);
	}
}
