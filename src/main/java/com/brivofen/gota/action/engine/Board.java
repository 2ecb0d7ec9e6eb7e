/*
 * Builds and queries a grid of BoardCell objects laid over a pixel area. The constructor sizes the
 * grid from the pixel size and cell size, decodes each surface from a row-major symbol table and
 * shifts every cell by fixed margins. getCell maps pixels back to a cell, and getAvailableLocation
 * picks the n-th cell carrying a given symbol.
 */
package com.brivofen.gota.action.engine;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.brivofen.gota.action.landscapes.LandscapeFactory;

import java.lang.reflect.Array;

public class Board {

	private BoardCell[][] cells;
	private int cellsWidth;
	private int cellsHeight;

	private int cellSize;
	private int pixelsWidth;
	private int pixelsheight;
	public static final int OFFSET_TOP = 50;
	public static final int OFFSET_LEFT = 50;
	private final Context context;
	public int gridObjectId = 1001;
	public int optionObjectId = 2001;
	public int hiddenObjectId = 12001;


	public Board(int pixelsWidth, int pixelsheight, int cellSize, int[][] worldSurface, Context ctx) {
		this.pixelsWidth = pixelsWidth;
		this.pixelsheight = pixelsheight;
		this.cellSize = cellSize;
		this.context = ctx;

		// Leftover pixels are dropped, so 2250 wide at cellSize 100 gives 22 columns.
		cellsWidth = pixelsWidth / cellSize;
		cellsHeight = pixelsheight / cellSize;

		cells = (BoardCell[][]) Array.newInstance(BoardCell.class, new int[] { cellsWidth, cellsHeight });

		Log.i("BOARD", "Board Created:" + cellsWidth + "x" + cellsHeight + ", cellSize: " + cellSize);
		for (int x = 0; x < cellsWidth; x++) {
			for (int y = 0; y < cellsHeight; y++) {
				BoardCell boardC = new BoardCell(x, y);
				// worldSurface is read as [y][x], so it needs cellsHeight rows of at least
				// cellsWidth symbols each.
				boardC.setSurface(worldSurface[y][x]);
				boardC.setTopLeft(new Point(x * cellSize + OFFSET_LEFT, y * cellSize + OFFSET_TOP));
				boardC.setCenter(new Point(boardC.getTopLeft().x + cellSize / 2, boardC.getTopLeft().y + cellSize / 2));
				cells[x][y] = boardC;
			}
		}
	}

	public BoardCell[][] getCells() {
		return cells;
	}

	public void setCells(BoardCell[][] cells) {
		this.cells = cells;
	}

	public BoardCell getCell(int xToSearch, int yToSearch) {
		try {
			// The margins are not subtracted, so pixel (250, 120) maps to cells[2][1]; any failure
			// here surfaces as a bare IndexOutOfBoundsException.
			int x = (int) Math.floor((double) xToSearch / cellSize);
			int y = (int) Math.floor((double) yToSearch / cellSize);
			return cells[x][y];
		} catch (Exception e) {
			throw new IndexOutOfBoundsException();
		}
	}

	public int getCellsWidth() {
		return cellsWidth;
	}

	public int getCellsHeight() {
		return cellsHeight;
	}

	public boolean isDeployLocationValid(BoardCell cell, boolean allowLand, boolean allowWater) {
		if (cell.getSurface().equals(BoardCell.SURFACE.LAND) && !allowLand) {
			return false;
		}
		if (cell.getSurface().equals(BoardCell.SURFACE.WATER) && !allowWater) {
			return false;
		}

		return true;
	}

	public Point getAvailableLocation(int symbolToSearch, Integer random) {

		int count = 0;

		// Counts matching cells column by column and returns the zero-based random-th match, with
		// its row in the Point's x and its column in its y; if fewer cells match, (0, 0) is
		// returned.
		for (int x = 0; x < cellsWidth; x++) {
			for (int y = 0; y < cellsHeight; y++) {
				if (LandscapeFactory.WORLD_SURFACE[y][x] == symbolToSearch) {
					if (count == random.intValue()) {
						return new Point(y, x);
					} else {
						count++;
					}
				}
			}
		}
		return new Point(0, 0);
	}

	public void showDeployHere(BoardCell selectedCell){
		
	}
}
