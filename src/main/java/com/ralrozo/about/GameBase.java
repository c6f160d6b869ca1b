/*
 * Holds process-wide static game state (the current state number, the screen size, a time value
 * and the ads controller) plus helpers that turn floats into ints and scale 320x480 design
 * coordinates to the real screen. Subclasses supply per-instance touch, resume and frame handling,
 * while setState tells the current screen listener about each change.
 */
package com.ralrozo.about;

import android.app.Activity;

import com.ralrozo.an.ads.AdsController;
import com.ralrozo.an.ads.ScreenListener;

public abstract class GameBase {

    public abstract void onTouchEvent(int x, int y, int action);

    public abstract void onResume();

    public abstract void onFrame();
    private static int state;

    /**
     * Hides a visible MessageOverlay first, then calls onMainScreen only when moving to state 0
     * from a different state, and onOtherScreen otherwise, including when 0 is set again. A null
     * listener is skipped, and a callback exception is printed and swallowed, so the new state is
     * stored in every case.
     */
    public static void setState(int newState) {
        if (MessageOverlay.isVisible()) {
            MessageOverlay.hide();
        }
        try {

            if (newState == 0 && state != newState) {
                if (getCurrentScreen() != null) {
                    getCurrentScreen().onMainScreen();
                }
            } else {
                if (getCurrentScreen() != null) {
                    getCurrentScreen().onOtherScreen();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        state = newState;
    }

    public static int getState() {
        return state;
    }
    private static float screenWidth;
    private static float screenHeight;

    public static void setScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    public static float getScreenHeight() {
        return screenHeight;
    }
    private static long time;

    public static void setTime(long set) {
        time = set;
    }

    public static long getTime() {
        return time;
    }
    static ScreenListener currentScreen;

    public static AdsController ads;
    public static boolean adsEnabled;
    public static String appName;
    Scene overlay;
    Screen scene;
    public static int toInt(float t) {
    return (int)t;
}
    public static int toIntValue(float t) {
    	

        return (int)(t);
    }
    /**
     * Maps a value from the 320-wide design space to the stored width, e.g. 160 on a 720-wide
     * screen gives 360; scaleY does the same against 480 and the height, and both give 0 until
     * setScreenSize runs.
     */
    public static float scaleX(float v) {
    	return v / 320.0F * GameBase.getScreenWidth();
    	}

    	public static float scaleY(float v){
    	return v / 480.0F * GameBase.getScreenHeight();
    	}
    	/**
    	 * If the constructor or setTestMode throws, the error is printed and appName is not set;
    	 * ads is assigned only when construction succeeds.
    	 */
    	public static void initAds(Activity act,String a) {
            try {
                ads = new AdsController(act);
                ads.setTestMode(false);
                appName = a;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static AdsController getAds() {
            return ads;
        }

		public static ScreenListener getCurrentScreen() {
			return currentScreen;
		}
}
