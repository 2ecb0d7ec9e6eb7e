package com.brivofen.gota.vo.server;

/**
 * A cell position on the home-base board: column x, row y.
 */
public class Point {
	public int x;
	public int y;
}
