package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Preferences, server settings, background-screen status and listener behind IGT_Ad_IntsData. The
 * settings page answers one line of space-separated numbers: start-up ad flag, exit ad flag and
 * minutes between ads, e.g. "1 1 3".
 */
public abstract class IGT_Ad_IntsDataHelper {

	public interface IGT_IntsAdListener {
		void IntsAdClosed();
		void IntsAdDisplayed();
		void IntsBgScrStart();
	}

	// Set by Ad_Handler.ad_ints_init before the data object is created.
	static String adInfoPhpUrl;

	/**
	 * initPreference must run before getAdInfoFromHttp. A null preference fails inside the
	 * thread's try, where the error is only printed.
	 */
	SharedPreferences adMonthPref;
	String key_startUp = "KEY_STARTUP", key_exitAd = "KEY_EXITAD", key_mins = "KEY_MINS";
	int nDefTimeIntervalMinForNextAd = 3;
	int nTimeIntervalMinForNextAd = nDefTimeIntervalMinForNextAd;
	IGT_IntsAdListener igtIntsAdListener;
	long intsAdBgScrStartTime;
	private boolean bAdBgScreenActive = false;

	void initPreference(Context context) {
		adMonthPref = context.getSharedPreferences("ADMONTH_PREF", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the settings on a background thread and stores them for the next launch. A failed
	 * fetch or an answer that is not three numbers leaves the stored values as they are.
	 */
	void getAdInfoFromHttp(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(adInfoPhpUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					BufferedReader scan = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String response = "", temp;

					// Lines are joined with nothing between them, so "1 1" and "3" on two lines
					// become "1 13".
					while ((temp = scan.readLine()) != null) {
						response += temp;
					}
					// The split is on single spaces: "1  1 3" yields an empty field, the parse
					// fails and nothing is stored.
					String[] paramArray = response.trim().split(" ");
					SharedPreferences.Editor edit = adMonthPref.edit();
					edit.putInt(key_startUp, Integer.parseInt(paramArray[0]));
					edit.putInt(key_exitAd, Integer.parseInt(paramArray[1]));
					edit.putInt(key_mins, Integer.parseInt(paramArray[2]));
					// commit blocks until the values are written, and this runs off the UI thread.
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void setAdBgScreenStatus(boolean status) {
		bAdBgScreenActive = status;
	}

	boolean getAdBgScreenStatus() {
		return bAdBgScreenActive;
	}
}
