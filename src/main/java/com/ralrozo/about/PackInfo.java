/*
 * Plain data holder for one level pack: stars, completion, lock state, level slots and counters,
 * with no behavior.
 */
package com.ralrozo.about;

public class PackInfo {
	public int[] starThresholds;
	public boolean completed;
	public String description;
	public Slot[] levels;
	int score, iconId;
	String title, rankTitle;
	Bounds bounds = new Bounds();
	public float averageStars;
	boolean locked;
	public int levelCount;
	int requirement;
	boolean lockedByDefault;
	public String lockMessage;
	int count, packNumber, subNumber, remainingStars;
}
