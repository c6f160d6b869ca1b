/*
 * Record for one item line parsed by AboutScreen.loadData, feeding both its nav button and its
 * bar.
 */
package com.ralrozo.about;

public class ScrollItem {
	int kind;
	int image;
	int x;
	int y;
	float u0;
	float v0;
	float u1;
	float v1;
	int shadowImage;
	int startPosition;
	int positionOffset;
	int length;
	int width;
	float tintRed;
	float tintGreen;
	float tintBlue;
	float tintAlpha;
}
