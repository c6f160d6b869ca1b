package com.ralrozo.an.gllibrary.core;

public class Oscillator {

	private float time;

	/**
	 * Moves the swing on by delta * speed, where a whole swing takes 1, and returns its offset: it
	 * eases up from 0 to height over the share rise of the swing, then falls back to 0. When the
	 * swing ends the time goes back to 0.
	 */
	public float update(float delta, float height, float rise, float speed) {
		time += delta * speed;
		// The frame that ends a swing returns 0, not a position, and any time past 1 is dropped
		// rather than carried into the next swing.
		if (time >= 1f) {
			time = 0;
			return 0;
		}
		if (time < rise)
			return height * (float) Math.sin(time / rise * Math.PI / 2);
		return height * (float) Math.cos((time - rise) / (1 - rise) * Math.PI / 2);
	}

	public float getTime() {
		return time;
	}

	public void resetState() {
		time = 0;
	}
}
