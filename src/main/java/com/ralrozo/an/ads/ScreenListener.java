package com.ralrozo.an.ads;

/**
 * Told by GameBase.setState whether the game enters the main menu (state 0) or another screen.
 */
public interface ScreenListener {
	/**
	 * Each GameBase.setState call reaches one of these two methods.
	 */
	void onMainScreen();

	void onOtherScreen();
}
