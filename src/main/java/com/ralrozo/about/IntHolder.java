/*
 * Holds a single public, mutable int value inside an object.
 */
package com.ralrozo.about;

public class IntHolder {
	public int value;
}
