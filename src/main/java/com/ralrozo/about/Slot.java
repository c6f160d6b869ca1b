package com.ralrozo.about;

/**
 * Fields start as 0 and false, so a new slot is disabled and has an alpha of 0.
 */
public class Slot{
	int frame;
	boolean enabled;
	public float alpha;
	int count;
}
