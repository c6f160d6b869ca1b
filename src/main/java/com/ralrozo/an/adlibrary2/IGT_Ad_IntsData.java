/*
 * Wraps one AdMob interstitial behind a process-wide instance that createIntsDataObj builds. The
 * constructor reads preferences for the startup ad, the exit ad and the gap between ads, then sets
 * the first time an ad may show, in Unix seconds. infoAdMobMedInts must run before anything loads
 * or shows, because it builds the ad, the request, the listener and the Handler. The *ByHandler
 * methods post codes 1, 2 and 3, which that Handler routes to showOrLoadAdMobMedInts,
 * loadAdmobMedInts and showExitAd. The startup ad takes two calls to showOrLoadAdMobMedInts: the
 * first only loads it, onAdLoaded marks it ready, and the next call shows it whatever the timer
 * says.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrozo.an.adpanel.AdPanelData;

public class IGT_Ad_IntsData extends IGT_Ad_IntsDataHelper {

	/**
	 * Stays null until createIntsDataObj runs; the listener and the rewarded-video manager read it
	 * through getIntsDataObj.
	 */
	public static IGT_Ad_IntsData intsData;
	
	/**
	 * Global switch checked by every load and show path; infoAdMobMedInts sets it to false when
	 * setup throws, which turns off interstitials for the rest of the process.
	 */
	public static boolean bShowIntsAd = true;
	static InterstitialAd adMobMedInts;
	AdRequest adReq;
	public boolean isAdObjInstantiated = false;

	/**
	 * Static and reset by the constructor; showOrLoadAdMobMedInts compares it with the clock to
	 * notice time moving backwards.
	 */
	static public long currentAppLaunchTime = System.currentTimeMillis() / 1000;
	public long timeToShowNextAdInSecs = System.currentTimeMillis() / 1000,
			timeToShowExitAdInSecs = System.currentTimeMillis() / 1000;

	private String key_lastAdMS = "KEY_LASTADMS";
	private boolean bShowStartUpAd = false,bShowExitAd = false;
	public boolean bShowFirstAdOnAppOpen = false,bShowFirstAdOnOpenTriggered=false,bSkipButClicked = false;
	/**
	 * Milliseconds. With no stored value it defaults to three minutes ago, so a first launch
	 * passes the 30-second check in the constructor.
	 */
	public long lastAdShownMS;
	boolean bNonPersonalizedAds = false;	
	Context gameActivityContext;
	AdPanelData panelDataV3;	
	public boolean bStarupAdReadyToShow = false;
	Handler intsViewHandler;


	/**
	 * initPreference has to run before updateValuesFromPref, which reads adMonthPref.
	 */
	private IGT_Ad_IntsData(final Context gameActivitycontext) {
		gameActivityContext = gameActivitycontext;
		currentAppLaunchTime = System.currentTimeMillis() / 1000;

		initPreference(gameActivityContext);
		System.out.println("thiint updating value from pref");
		updateValuesFromPref();
		getAdInfoFromHttp(gameActivityContext);

		SharedPreferences pref = gameActivitycontext.getSharedPreferences(
				"LASTAD_PREF", Context.MODE_PRIVATE);
		lastAdShownMS = pref.getLong(key_lastAdMS,
				System.currentTimeMillis() - (3 * 60 * 1000));


		bShowFirstAdOnOpenTriggered = false;
		bSkipButClicked = false;		


		// Worked case: if the last ad showed 20 s ago, the next ad waits 180 s and the startup ad
		// is cancelled; otherwise the due time is set 180 s in the past, so isTimeToShowAd is true
		// at once.
		if(bShowStartUpAd == true)
		{
			if (((System.currentTimeMillis() / 1000) - (lastAdShownMS / 1000) < 30))
			{  				
				timeToShowNextAdInSecs = addWithCurrentTime(3*60);
				System.out.println(" TIME FOR ADS IGT_Ad_IntsData First "+timeToShowNextAdInSecs);
				bShowStartUpAd = false;
				bShowFirstAdOnAppOpen = false;
			}
			else
			{
				timeToShowNextAdInSecs = addWithCurrentTime(-180);
				System.out.println(" TIME FOR ADS IGT_Ad_IntsData Second "+timeToShowNextAdInSecs);
			}
		}
		else
		{
			// With an interval of 5 minutes this is now + 300 s.
			timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
			System.out.println(" TIME FOR ADS IGT_Ad_IntsData Third "+timeToShowNextAdInSecs);
		}

		setAdBgScreenStatus(false);


	}

	/**
	 * The startup and exit flags are stored as ints; any non-zero value means on.
	 */
	private void updateValuesFromPref(){
		if(isOnOrAboveApi9()==true)
		{
			bShowStartUpAd = (adMonthPref.getInt(key_startUp,0) != 0);
			bShowExitAd = (adMonthPref.getInt(key_exitAd,0) != 0);
			bShowFirstAdOnAppOpen = bShowStartUpAd;

			//disable all ads
			if(bShowIntsAd==false){
				bShowFirstAdOnAppOpen = false;
				bShowStartUpAd = false;
			}

			// A stored value of 1 or 2 becomes 3 through the clamp below.
			nTimeIntervalMinForNextAd = adMonthPref.getInt(key_mins,nDefTimeIntervalMinForNextAd);

			//never allow less than three mins of seperation between ints
			if(nTimeIntervalMinForNextAd<3)
				nTimeIntervalMinForNextAd = 3;	

			System.out.println("thiadtestvaluefrompref"+bShowStartUpAd+"-"+nTimeIntervalMinForNextAd+"-"+bShowExitAd);

		}
		else
		{
			bShowStartUpAd = false;
			bShowFirstAdOnAppOpen = false;
			nTimeIntervalMinForNextAd= nDefTimeIntervalMinForNextAd;			
		}
	}

	public static void createIntsDataObj(final Context cont) {
		intsData = new IGT_Ad_IntsData(cont);
	}

	public void createPanelobjV3(Context cont,int closeButtonBackground,RelativeLayout adPanel,String adPanelInt)
	{		
		panelDataV3 = new AdPanelData(cont,closeButtonBackground,adPanel,adPanelInt);
	}

	public AdPanelData getPanelDataObjV3()
	{		
		return panelDataV3;
	}


	public static IGT_Ad_IntsData getIntsDataObj() {
		return intsData;
	}	

	public static boolean isOnOrAboveApi9() {
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD;
	}


	/**
	 * The context is cast to Activity; any exception here, including a failed cast, lands in the
	 * outer catch, which disables interstitials.
	 */
	public void infoAdMobMedInts(final Context context, String adUnitId,
			boolean nonPersonalizedAds) {

		bNonPersonalizedAds = nonPersonalizedAds;

		try {
			isAdObjInstantiated = false;
			String version="";
			try {
				version = "version:" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+ ",store:google";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 


			if (bShowIntsAd) {
				adMobMedInts = new InterstitialAd((Activity)context);

				adMobMedInts.setAdUnitId(adUnitId);


				// The "npa"="1" extra asks AdMob for non-personalized ads.
				if(bNonPersonalizedAds)
				{
					Bundle extras = new Bundle();
					extras.putString("npa", "1");

					adReq = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
				}
				else
					adReq = new AdRequest.Builder().build();


				adMobMedInts.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.d("Ads", "onAdLoaded");						

						// This branch handles only the load that the startup branch of
						// showOrLoadAdMobMedInts started. It marks the ad ready unless skip was
						// pressed, then restarts the interval timer.
						if (bShowFirstAdOnOpenTriggered) {
							bShowFirstAdOnOpenTriggered = false;
							bShowFirstAdOnAppOpen = false;							
							if(!bSkipButClicked)
								bStarupAdReadyToShow = true;	

							bSkipButClicked = false;
							timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
							System.out.println(" TIME FOR ADS infoAdMobMedInts on triggered "+timeToShowNextAdInSecs);
						}

						super.onAdLoaded();
					}

					@Override
					public void onAdClosed() {
						// Closing an ad queues code 2 so that the next interstitial preloads.
						igtIntsAdListener.IntsAdClosed();
						setAdBgScreenStatus(false);
						super.onAdClosed();
						loadIntsByHandler();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}			

					@Override
					public void onAdLeftApplication() {
						// The closed callback fires only while the panel from createPanelobjV3 is
						// inactive; that panel must already exist here.
						if(!IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelActive)
						{
							igtIntsAdListener.IntsAdClosed();
						}
						setAdBgScreenStatus(false);
						super.onAdLeftApplication();

					}
				});				

				// Codes 1, 2 and 3 map to show-or-load, load and the exit ad; this Handler is the
				// only place they are handled.
				intsViewHandler = new Handler() {					
					public void handleMessage(Message msg) {						
						if (msg.what == 1) {							
							showOrLoadAdMobMedInts();
						}											
						if (msg.what == 2) {							
							loadAdmobMedInts();
						}
						if (msg.what == 3) {
							showExitAd();
						}
					}
				};

				// Set only after every step above succeeded; all the posting methods check it.
				isAdObjInstantiated = true;
			}
			return;
		} catch (Exception e) {
			isAdObjInstantiated = false;
			bShowIntsAd = false;
			e.printStackTrace();
			return;
		}
	}

	/**
	 * The constructor reads this value on the next launch to decide whether the startup ad may
	 * show.
	 */
	private void putLastAdShownTimeInPref() {
		SharedPreferences pref_lastad = gameActivityContext
				.getSharedPreferences("LASTAD_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit_lastad = pref_lastad.edit();
		edit_lastad.putLong(key_lastAdMS, System.currentTimeMillis());
		edit_lastad.commit();
	}

	public void loadIntsByHandler(){
		// Nothing is posted unless setup finished and ads are on, and nothing happens while the
		// Handler is null.
		if (isAdObjInstantiated && bShowIntsAd) {
			Message msg = new Message();
			msg.what = 2;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(msg);
		}
	}


	public void loadAdmobMedInts() {
		if (bShowIntsAd) {	
			if (isAdObjInstantiated == true) {		
				AdSettings.addTestDevice("68c2df0cb6df3f9056438bd772c24b46");

				adMobMedInts.loadAd(adReq);	
			} 			
		} 
	}

	public void  showOrLoadIntsByHandler() {
		if (isAdObjInstantiated) {
			Message msg = new Message();
			msg.what = 1;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(msg);
		}
	}

	public void showIntsByHandler() {
		if (isAdObjInstantiated) {
			Message msg = new Message();
			msg.what = 3;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(msg);
		}
	}

	/**
	 * Shows the exit ad only if it is already loaded and the preference enabled it; it never
	 * starts a load. The exit timer is then pushed 30 s ahead.
	 */
	public void showExitAd(){
		if (!isAdObjInstantiated || !bShowExitAd)
			return;
		
		if (adMobMedInts != null && adReq!=null) {				
			if (adMobMedInts.isLoaded()) {
				adMobMedInts.show();
				timeToShowExitAdInSecs = addWithCurrentTime(30);
			}
		}
	}
	


	public void showOrLoadAdMobMedInts() {
		if (bShowIntsAd) {
			if (isAdObjInstantiated) {
				// The launch time lies in the future only if the clock moved back. The due time is
				// then set interval + 5 minutes in the past, so the ad counts as due.
				if((currentAppLaunchTime > System.currentTimeMillis() / 1000))
				{					
					timeToShowNextAdInSecs = (System.currentTimeMillis() / 1000) - ((nTimeIntervalMinForNextAd+5)*60);
					System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts CurrentLaunch "+timeToShowNextAdInSecs);
					currentAppLaunchTime = System.currentTimeMillis() / 1000;
				}		

				if (adMobMedInts != null && adReq !=null) {
					// The startup branch loads instead of showing; onAdLoaded and the next call
					// finish the job. The timer and stored time are updated as if an ad had shown.
					if(bShowFirstAdOnAppOpen)
					{							
						bShowFirstAdOnAppOpen = false;
						AdSettings.addTestDevice("68c2df0cb6df3f9056438bd772c24b46");
						adMobMedInts.loadAd(adReq);
						bShowFirstAdOnOpenTriggered = true;
						putLastAdShownTimeInPref();		
						timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);							
						System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts ShowFirstAdOnAppOpen "+timeToShowNextAdInSecs);
						bSkipButClicked = false;								
						// The background screen starts at most once until
						// setAdBgScreenStatus(false) runs on close or leave.
						if(getAdBgScreenStatus()==false)
						{
							igtIntsAdListener.IntsBgScrStart();
							intsAdBgScrStartTime = System.currentTimeMillis()/1000;	
							setAdBgScreenStatus(true);
						}

					}
					else
					{									
						Log.d("Ads","onAdLoaded"+adMobMedInts.isLoaded());	
						if (adMobMedInts.isLoaded()) {

							// The startup ad bypasses the interval; a shown ad moves the next ad
							// forward one interval and the exit ad 30 s.
							if(isTimeToShowAd() || bStarupAdReadyToShow){

								if(bStarupAdReadyToShow)
									bStarupAdReadyToShow = false;

								adMobMedInts.show();
								igtIntsAdListener.IntsAdDisplayed();
								timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
								System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts Onshow "+timeToShowNextAdInSecs);
								timeToShowExitAdInSecs = addWithCurrentTime(30);
								putLastAdShownTimeInPref();
							}
						} 
						else {
							AdSettings.addTestDevice("68c2df0cb6df3f9056438bd772c24b46");
							adMobMedInts.loadAd(adReq);
						}
					}				
				} 
			} 		
		} 
	}

	public boolean hasInternetConn() {
		ConnectivityManager cm = (ConnectivityManager) gameActivityContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns Unix seconds; a negative argument gives a time in the past.
	 */
	private long addWithCurrentTime(int secondsToAdd)
	{
		return (System.currentTimeMillis() / 1000) + secondsToAdd;
	}	


	/**
	 * Zero or negative remaining seconds means the ad is due.
	 */
	protected boolean isTimeToShowAd() {
		return (timeToShowNextAdInSecs
				- (System.currentTimeMillis() / 1000)) <= 0 ? true : false;

	}

	public boolean isTimeToShowExitAd() {
		return (timeToShowExitAdInSecs	- (System.currentTimeMillis() / 1000)) <= 0 ? true : false;

	}

	/**
	 * These lifecycle methods forward to Chartboost; the context must be an Activity.
	 */
	public void ad_Ints_OnStart(Context context) {
		Chartboost.onStart((Activity) context);
	}

	public void ad_Ints_OnStop(Context context) {
		Chartboost.onStop((Activity) context);
	}

	public void ad_Ints_Destroy(Context context) {
		Chartboost.onDestroy((Activity) context);
	}

	public void ad_Ints_OnPause(Context context) {
		Chartboost.onPause((Activity) context);
	}

	public void ad_Ints_OnResume(Context context) {
		Chartboost.onResume((Activity) context);
	}
}
