package com.brivofen.gota.vo.server;

/**
 * A building placed on an army's home-base board, by name, where it stands and whether it is
 * destroyed.
 */
public class MapItem {
	private String name;
	private boolean isDestroyed;
	private Point location;

	public String getName() {
		return name;
	}

	public boolean getIsDestroyed() {
		return isDestroyed;
	}

	public Point getLocation() {
		return location;
	}
}
