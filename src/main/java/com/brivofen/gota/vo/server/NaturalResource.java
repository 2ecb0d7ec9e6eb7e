/*
 * Holds a natural resource's name, description, amount, workers and base output per action. Its
 * only logic is the technology bonus applied when the output is read.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.RndManager;
import com.brivofen.gota.utils.MathUtils;

public class NaturalResource {
	private String name;

	private String description;

	private float amount;

	private long workers;
	
	private float producePerAction;

	public NaturalResource() {
	}

	public NaturalResource(String name, String description, long amount, long workers, float producePerAction) {
		this.name = name;
		this.description = description;
		this.amount = amount;
		this.workers = workers;
		this.producePerAction = producePerAction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public long getWorkers() {
		return workers;
	}

	public void setWorkers(long workers) {
		this.workers = workers;
	}

	/**
	 * Takes into consideration the natural resource technologies
	 */
	public float getProducePerAction() {
		// The level is looked up on every call, so the output follows the current technology
		// level. For example, level 3 gives bonusPercentage 15, which MathUtils.getValueFloat
		// combines with the base before it is added.
		int bonusPercentage = RndManager.getRndItemByName("Natural resources mining technology").getLevel() * 5;
		
		return producePerAction + MathUtils.getValueFloat(bonusPercentage, producePerAction);
	}

	/**
	 * Stores the base value only, so reading it back through the getter may return more than was
	 * set.
	 */
	public void setProducePerAction(float producePerAction) {
		this.producePerAction = producePerAction;
	}
}
