/*
 * Holds four float edge coordinates, each starting at zero.
 */
package com.ralrozo.about;

public class Bounds {
	public Bounds() {
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
	}

	public float left;
	public float top;
	public float right;
	public float bottom;
}
