/*
 * Declares a screen's callbacks: creation, touch input, timed updates, reading from a
 * BufferedReader, texture loading and unloading, and disposal.
 */
package com.ralrozo.about;

import java.io.BufferedReader;

public interface Screen {

	public void onCreate();

	public void onTouch(int x, int y, int action);

	public void onUpdate(long time);

	public void loadFrom(BufferedReader in);

	public void loadTextures();

	public void unloadTextures();

	public void onDispose();

}
