/*
 * Records a reward of some REWARD_TYPE with an integer amount and the time it was given, stored as
 * a long.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.RewardManager.REWARD_TYPE;

public class Reward {
	private REWARD_TYPE rewardType;
	
	private long rewardedDate;
	
	private int amount;
	
	/**
	 * Leaves rewardedDate at 0 until setRewardedDate is called.
	 */
	public Reward(REWARD_TYPE rewardType, int amount) {
		super();
		this.rewardType = rewardType;
		this.amount = amount;
	}

	public Reward() {
	}

	public REWARD_TYPE getRewardType() {
		return rewardType;
	}

	public void setRewardType(REWARD_TYPE rewardType) {
		this.rewardType = rewardType;
	}

	public long getRewardedDate() {
		return rewardedDate;
	}

	public void setRewardedDate(long rewardedDate) {
		this.rewardedDate = rewardedDate;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
