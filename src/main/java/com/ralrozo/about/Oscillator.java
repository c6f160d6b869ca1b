/*
 * Moves offset back and forth between -maxValue and maxValue; each oscillate() call steps it by
 * GameBase.getTime() * 0.008 * speed in the current direction.
 */
package com.ralrozo.about;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

public class Oscillator {

	private RectF bounds;
	private boolean direction;
	private float offset;
	Scroller scroller;

	public Oscillator(Context context) {
		scroller = new Scroller(context);
		bounds = new RectF();
	}

	public void oscillate(float x, float y, float maxValue, float speed) {
		// the offset swings between -maxValue and maxValue
		float velocity = (GameBase.getTime() * 0.008f) * speed;
		// move
		if (direction)
			offset += velocity;
		else
			offset -= velocity;

		// An overshoot is clamped and reverses the direction: maxValue 10, offset 9 and step 3
		// give 10, and the next steps go downward.
		if (offset >= maxValue) {
			direction = !direction;
			offset = maxValue;
		} else if (offset <= -maxValue) {
			direction = !direction;
			offset = -maxValue;
		}
	}

}
