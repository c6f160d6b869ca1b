package com.ralrozo.an.jmchalllenge;

/**
 * The goal of the current level: its target count, the item type counted for collect goals,
 * and the par that star ratings are measured against.
 */
public class Goal {
	public int itemType;
	public int par;
	public int target;
}
