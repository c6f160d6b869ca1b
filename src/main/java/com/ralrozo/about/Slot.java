package com.ralrozo.about;

/**
 * Fields start as 0 and false, so a new slot is unlocked and has 0 stars.
 */
public class Slot{
	int failCount;
	boolean locked;
	public float stars;
	int bestScore;
}
