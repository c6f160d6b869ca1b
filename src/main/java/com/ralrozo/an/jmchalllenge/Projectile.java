package com.ralrozo.an.jmchalllenge;

/**
 * A sprite flying from an origin to a destination, with its animation frame, size and speed.
 */
public class Projectile {
	/**
	 * Only the flag is read here; the flight fields keep their last values when it is false.
	 */
	public boolean active;
	public float x, y;
	public float originX, originY;
	public float destX, destY;
	public float frame;
	public float size;
	public float speed;
}
