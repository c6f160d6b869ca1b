package com.ralrozo.about;

/**
 * Per-pack data holder: star counts, slots, layout bounds, lock state and texture name.
 */
public class PackInfo {
	public int[] starCounts;
	public boolean enabled;
	public String label;
	public Slot[] slots;
	int columns, packId;
	String title, packageName;
	PackBounds bounds = new PackBounds();
	public float scale;
	boolean locked;
	public int levelCount;
	int tier;
	boolean visible;
	public String textureName;
}
