/*
 * Holds the state of one war started by an initiating ArmyItem against an enemy country code: its
 * status, result, start date, both sides' scores and an error text. Values are only stored and
 * returned, and nothing here moves the status or sets the result.
 */
package com.brivofen.gota.vo.server;

public class War {
	public enum WarStatus{
		ACTIVE, // is currently running
		FAILED, // failed to init
		FINISHED // finished with some result
	}
	
	public enum WarResult{
		WON,
		LOST,
		TIE
	}
	
	private ArmyItem initiator;
	
	private String enemyCountryCode;
	
	private WarResult result;
	
	private WarStatus status;
	
	private long startDate;

	/**
	 * Both scores start at 0, so a war whose scores were never set reads as 0 to 0 rather than as
	 * missing.
	 */
	private long yourScore = 0;

	private long enemyScore = 0;
	
	/**
	 * Stays null until setError is called, and nothing here ties it to any status value.
	 */
	private String error;

	public String getEnemyCountryCode() {
		return enemyCountryCode;
	}

	public void setEnemyCountryCode(String enemyCountryCode) {
		this.enemyCountryCode = enemyCountryCode;
	}

	public WarResult getResult() {
		return result;
	}

	public void setResult(WarResult result) {
		this.result = result;
	}

	public WarStatus getStatus() {
		return status;
	}

	public void setStatus(WarStatus status) {
		this.status = status;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getYourScore() {
		return yourScore;
	}

	public void setYourScore(long yourScore) {
		this.yourScore = yourScore;
	}

	public long getEnemyScore() {
		return enemyScore;
	}

	public void setEnemyScore(long enemyScore) {
		this.enemyScore = enemyScore;
	}

	public ArmyItem getInitiator() {
		return initiator;
	}

	public void setInitiator(ArmyItem initiator) {
		this.initiator = initiator;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
