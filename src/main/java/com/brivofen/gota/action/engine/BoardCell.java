/*
 * Holds one board square: its array indices, its pixel top-left and center, and a surface type
 * decoded from a map symbol. Board fills these fields in while it builds its grid.
 */
package com.brivofen.gota.action.engine;

import android.graphics.Point;

public class BoardCell {

	/**
	 * setSurface only ever yields LAND or WATER.
	 */
	public enum SURFACE {
		LAND, ROCKS, BUILDINGS, WATER
	}

	/**
	 * Grid indices (column, row), not pixel coordinates.
	 */
	private Point locationInArray;

	private Point center;
	private Point topLeft;
	private SURFACE surface;

	public BoardCell(int x, int y) {
		locationInArray = new Point(x, y);
	}

	public Point getLocationInArray() {
		return locationInArray;
	}

	public void setLocationInArray(Point locationInArray) {
		this.locationInArray = locationInArray;
	}

	public Point getCenter() {
		return center;
	}

	public void setCenter(Point center) {
		this.center = center;
	}

	public Point getTopLeft() {
		return topLeft;
	}

	public void setTopLeft(Point topLeft) {
		this.topLeft = topLeft;
	}

	public SURFACE getSurface() {
		return surface;
	}

	// 2 marks water, 1 and any other symbol count as land
	public void setSurface(int symbol) {
		switch (symbol) {
			case 2:
				surface = SURFACE.WATER;
				break;
			case 1:
			default:
				surface = SURFACE.LAND;
				break;
		}
	}
}
