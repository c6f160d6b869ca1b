/*
 * Moves a button into its bounds through a Scroller: computeStartPositions derives a start point
 * and travel distance for the chosen animation, then start runs an 800 ms scroll. animation,
 * bounds and scroller must be set first.
 */
package com.ralrozo.about;

import android.graphics.RectF;
import android.widget.Scroller;

public class IGT_ButtonAnimator {
	public enum AppearAnimConstants{
		LEFT_IN, RIGHT_IN, TOP_IN, BOTTOM_IN, ZOOM_IN,
	}

	private float startX;
	private float startY;
	private float distX;
	private float distY;
	AppearAnimConstants animation;
	Scroller scroller;
	RectF bounds;
	
	/**
	 * Example: LEFT_IN with left 40 and right 140 starts at x -100 and travels 140; ZOOM_IN
	 * scrolls from 0,0 by the width and height.
	 */
	public void computeStartPositions(){
		switch(animation){
		case LEFT_IN:
			startX = 0f - (bounds.right - bounds.left);
			startY = bounds.top;
			distX = bounds.left - startX;
			distY = 0f;
			break;
		case RIGHT_IN:
			startX = 320f;
			startY = bounds.top;
			distX = bounds.left - startX;
			distY = 0;
			break;
		case TOP_IN:
			startX = bounds.left;
			startY = 0f - (bounds.bottom - bounds.top);
			distX = 0;
			distY = bounds.top - startY;
			break;
		case BOTTOM_IN:
			startX = bounds.left;
			startY = 480f;
			distX = 0;
			distY = bounds.top - startY;
			break;
		case ZOOM_IN:
			startX = 0f;
			startY = 0f;
			distX = bounds.right - bounds.left;
			distY = bounds.bottom- bounds.top;
			break;
		}
	}
	public void start(){

		scroller.startScroll((int)startX, (int)startY, (int)distX , (int)distY, 800);
	}
}
