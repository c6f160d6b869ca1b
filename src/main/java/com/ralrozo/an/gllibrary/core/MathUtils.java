package com.ralrozo.an.gllibrary.core;

public class MathUtils {

	/** SpriteRenderer2 reports the screen size here; nothing in the program reads it back. */
	public static void setScreenSize(int width, int height) {
	}

	/**
	 * The value at x of the line through (x0, y0) and (x1, y1). For example, with x0 = 100,
	 * x1 = 50, y0 = 0.7 and y1 = 0.3, x = 75 gives 0.5.
	 */
	public static float lagrangeInterpolate(float x0, float x1, float y0, float y1, float x) {
		// x0 must differ from x1. Equal values divide by zero and give NaN or infinity.
		return y0 * (x - x1) / (x0 - x1) + y1 * (x - x0) / (x1 - x0);
	}
}
