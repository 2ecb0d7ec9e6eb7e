package com.brivofen.gota.vo.server;

/**
 * A research and development upgrade of the army. The description holds a %s slot for the bonus.
 */
public class RndItem {
	private String name;
	private String description;
	private int level;

	public RndItem(String name, String description, int level) {
		this.name = name;
		this.description = description;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
