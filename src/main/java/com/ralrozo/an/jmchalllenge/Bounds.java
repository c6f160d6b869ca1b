/*
 * Mutable integer rectangle: position x, y plus width and height.
 */
package com.ralrozo.an.jmchalllenge;

class Bounds{
	public int x;
	public int y;
	public int width;
	public int height;
}
