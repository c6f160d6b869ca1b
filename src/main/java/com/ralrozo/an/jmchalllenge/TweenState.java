/*
 * Package-private holder for one tween: start and end positions, an RGBA colour, a slot and timing
 * values.
 */
package com.ralrozo.an.jmchalllenge;

public class TweenState {
	 float time;
     float[] startPos = new float[3];
     float[] endPos = new float[3];
     float[] colorRgba = new float[4];
     int slot;
     boolean active;
     float startValue;
     float endValue;

     
}
