/*
 * Declares a tick callback that takes a time, and a shared IntHolder constant named DEFAULT.
 */
package com.ralrozo.about;

public interface Ticker {
	public static final IntHolder DEFAULT = new IntHolder();

	public void onTick(long currTime);
}
