package com.ralrozo.an.adpanel;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A plain stand-in for the ad library's own panel over the game layout: it shows nothing.
 * bPanelActive is true while the panel is open; nothing in this program opens it.
 */
public class AdPanelData {

	public boolean bPanelActive = false;

	/**
	 * The arguments are ignored. The only state is bPanelActive, which
	 * Ad_Handler.ad_all_onBackPressed clears.
	 */
	public AdPanelData(Context cont, int closeButtonBackground, RelativeLayout adPanel, String adPanelInt) {
	}
}
