package com.ralrozo.an.jmchalllenge;

/**
 * A moving board sprite: its start and end positions, the rectangle it is drawn in, and whether
 * it is active, moving and visible.
 */
public class GameState2 {
	public boolean active;
	public boolean moving;
	public boolean visible;
	public float startX, startY;
	public float endX, endY;
	public float drawX, drawY;
	public float drawWidth, drawHeight;
}
