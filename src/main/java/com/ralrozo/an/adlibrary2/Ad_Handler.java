package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrozo.an.adpanel.AdPanelData;

/**
 * Static entry points the game calls for ads. Interstitial and panel calls go to the shared
 * IGT_Ad_IntsData object and do nothing before ad_ints_init has created it. The banner is a plain
 * stand-in, an empty view where an ad SDK's banner would sit at the bottom of the game layout, so no
 * banner ad ever shows; its calls may come from any thread and run on the UI thread.
 */
public class Ad_Handler {

	/**
	 * ad_ban_init sets all three together, and all three are null before it.
	 */
	private static Activity banActivity;
	private static View banAdView;
	private static RelativeLayout.LayoutParams banAdParams;

	public static void ad_ints_init(Activity act, String adUnitId, String infoPhpUrl) {
		// Stored first, so the URL is in place when the data object is created.
		IGT_Ad_IntsDataHelper.adInfoPhpUrl = infoPhpUrl;
		IGT_Ad_IntsData.createIntsDataObj(act);
		IGT_Ad_IntsData.getIntsDataObj().infoAdMobMedInts(act, adUnitId, false);
	}

	public static void ad_panelints_initV3(Activity act, int closeButtonBackground, RelativeLayout adPanel, String adPanelInt) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().createPanelobjV3(act, closeButtonBackground, adPanel, adPanelInt);
	}

	public static void ad_ints_displayAd() {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().showOrLoadIntsByHandler();
	}

	public static void ad_ints_show_exit_ad() {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().showIntsByHandler();
	}

	public static void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener listener) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().igtIntsAdListener = listener;
	}

	/**
	 * true means the in-app purchase removed ads, so interstitials and the banner are turned off.
	 */
	public static void ad_all_InitialInAppStatus(boolean bPurchased) {
		// Only the flag changes: a visible banner stays visible until ad_ban_showAdView or
		// ad_ban_hideAdView runs again.
		IGT_Ad_IntsData.bShowIntsAd = !bPurchased;
	}

	/**
	 * Returns true when an open ad panel took the back key and closed.
	 */
	public static boolean ad_all_onBackPressed() {
		if (IGT_Ad_IntsData.getIntsDataObj() == null)
			return false;
		AdPanelData panel = IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3();
		// Closing only clears the flag. Returning true tells the caller that the back key was
		// used.
		if (panel != null && panel.bPanelActive) {
			panel.bPanelActive = false;
			return true;
		}
		return false;
	}

	public static void ad_all_onStart(Activity act) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStart(act);
	}

	public static void ad_all_onStop(Activity act) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStop(act);
	}

	public static void ad_all_onPause(Activity act) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnPause(act);
	}

	public static void ad_all_onResume(Activity act) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnResume(act);
	}

	public static void ad_all_onDestroy(Activity act) {
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			IGT_Ad_IntsData.getIntsDataObj().ad_Ints_Destroy(act);
	}

	/**
	 * Builds the banner view, hidden until ad_ban_displayAd, and its place: screen width, 50 dp
	 * high, at the bottom of the layout.
	 */
	public static void ad_ban_init(Activity act, String adUnitId, int screenWidth, int screenHeight) {
		banActivity = act;
		banAdView = new View(act);
		banAdView.setVisibility(View.GONE);
		// The 50 dp are turned into pixels, so at density 2.0 the banner is 100 px high.
		banAdParams = new RelativeLayout.LayoutParams(screenWidth,
				Math.round(50 * act.getResources().getDisplayMetrics().density));
		banAdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		banAdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	public static View ad_ban_getAdView() {
		return banAdView;
	}

	public static ViewGroup.LayoutParams ad_ban_getAdParams() {
		return banAdParams;
	}

	public static void ad_ban_displayAd() {
		ad_ban_showAdView();
	}

	// The banner stays hidden while ads are turned off (ad_all_InitialInAppStatus(true)).
	public static void ad_ban_showAdView() {
		ad_ban_setVisibility(IGT_Ad_IntsData.bShowIntsAd ? View.VISIBLE : View.GONE);
	}

	public static void ad_ban_hideAdView() {
		ad_ban_setVisibility(View.GONE);
	}

	private static void ad_ban_setVisibility(final int visibility) {
		// Before ad_ban_init both the view and banActivity are null, so the call does nothing.
		if (banAdView == null)
			return;
		// View changes must run on the UI thread, and posting here lets callers on any thread use
		// this.
		banActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				banAdView.setVisibility(visibility);
			}
		});
	}
}
