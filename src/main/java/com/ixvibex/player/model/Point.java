/*
 * Mutable pair of floats with public fields; the empty constructor leaves both at 0.
 */
package com.ixvibex.player.model;

/**
 * A point in view pixels for EqCurve.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
