package com.ralrozo.about;

import java.io.BufferedReader;

/**
 * A screen of the app, driven by touch, draw, tick and timer callbacks, loading and unloading its textures.
 */
public interface Scene {
	public void onEnter();

	public void onExit();

	public void onTouchDown(int x, int y, int pid);

	public void onTouchUp(int x, int y, int pid);

	public void unloadTextures();

	public void onTick(long frameLenInTicks);

	public void onTimer(long frameLenInTicks);

	public void drawAboutPage();

	public void loadTextures();

	/**
	 * Reads this scene's settings from the shared game data reader.
	 */
	public void loadData(BufferedReader gameDataBufferedReader);
}
