/*
 * Builds and toggles a dimmed overlay holding a banner image, a web panel listing other apps and a
 * close button. setup must run before show or hide: it sizes every view from the screen dimensions
 * and loads the page with a query naming this app, the matching installed packages and the screen
 * width. show attaches the container to the parent given to setup, hide detaches it, and shown
 * records which of them ran last. Store links opened in the page are redirected to a store intent.
 */
package com.ralrozo.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AdManager {
	private static RelativeLayout parentLayout;
	private static RelativeLayout container;
	private static boolean shown;
	private static String moreGamesUrl = "https://moregames.example/mobileads/moregames/an/an_moregames_v2.php?";
	private static String installedPackages;
	static WebView webView;

	/**
	 * Asks the package manager for the com.android.vending package; only its not-found exception
	 * maps to false. The result picks the toast text when the store intent fails.
	 */
	public static boolean isPlayStoreInstalled(Context context) {
	    try
	    {
	        context.getPackageManager()
	               .getPackageInfo("com.android.vending", 0);
	        return true;
	    }
	    catch(PackageManager.NameNotFoundException ex)
	    {
	        return false;
	    }
	}
	public static void setup(Context context, int closeButtonBackground, int advertBannerID_ForLocalLoad, RelativeLayout parentBkg,
			int screenWidth, int screenHeight) {
		parentLayout = parentBkg;
		int panelWidth = Math.round(screenWidth * 0.84f), panelHeight = Math.round(screenHeight * 0.8f);
		int bannerWidth = Math.round(panelWidth), bannerHeight = Math.round((bannerWidth * 132f) / 1024f);
		// The banner spans the panel width at a 1024:132 ratio, and the panel is pushed down by
		// half the banner so banner and panel are centred together. On a 1000x1000 screen: panel
		// 840x800, banner 840x108, left 80, panel top round(100 + 54) = 154, banner top 46.
		int panelMarginLeft = Math.round(screenWidth * 0.08f), panelMarginTop = Math.round((screenHeight - panelHeight) / 2f + bannerHeight * 0.5f);
		
		container = new RelativeLayout(context);
		RelativeLayout webViewContainer= new RelativeLayout(context);
		ImageView bannerImage = new ImageView(context);
		// Cleared first so another setup call does not append the same names again.
		installedPackages = "";
		// Collects installed package names that contain "ralrozo" or "igt", with the prefix
		// removed. Each one is followed by "~" and sent in the query.
		for(ApplicationInfo app: context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)){
	    	String pn = app.packageName;
	    	if(pn.contains("ralrozo") || pn.contains("igt")){
	    		installedPackages += pn.replace("com.ralrozo.an.", "") + "~";
	    	}
	    }
		// Background
		container.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		container.setBackgroundColor(Color.argb(180, 0, 0, 0));

		// Navigation Panel
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		navParams.leftMargin = panelMarginLeft;
		navParams.topMargin = panelMarginTop;

		bannerImage.setImageResource(advertBannerID_ForLocalLoad);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
		bannerParams.leftMargin = panelMarginLeft;
		bannerParams.topMargin = panelMarginTop - bannerHeight;

		// Button Close
		Button buttonClose = new Button(context);
		int buttonWidth = Math.round(0.12f * bannerWidth), buttonHeight = Math.round(0.12f * bannerWidth);
		buttonClose.setBackgroundResource(closeButtonBackground);
		RelativeLayout.LayoutParams buttonMargins = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		// Centres the close button on the panel's top-right corner; in the 1000x1000 case it is
		// 101 px square at left 80 + 840 - 50 = 870 and top 104.
		buttonMargins.leftMargin = panelMarginLeft + panelWidth - Math.round(buttonWidth / 2);
		buttonMargins.topMargin = panelMarginTop - Math.round(buttonHeight / 2);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		webView = new WebView(context);
		String srcPackageName = context.getPackageName().replace("com.ralrozo.an.", "");
		// Keeps only the text up to and including '?', so a repeated setup replaces the query
		// instead of stacking it. For the app package com.ralrozo.an.foo the query starts with
		// src=foo.
		moreGamesUrl = moreGamesUrl.substring(0, moreGamesUrl.indexOf('?') + 1) + "src=" + srcPackageName + "&insts=" + installedPackages + "&w=" + screenWidth;
		webView.loadUrl(moreGamesUrl);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			 public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				if(url.contains("play.google")){
					try{
					    Intent i = new Intent(Intent.ACTION_VIEW,
			                    Uri.parse("market://details?id=" + packageFromUrl(url)));
			            App.getContext().startActivity(i);
					}catch(Exception ex){
						if(isPlayStoreInstalled(App.getContext())){
							Toast.makeText(App.getContext(), "Can't open Playstore", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(App.getContext(), "Playstore not Installed", Toast.LENGTH_SHORT).show();
						}
					}
					// Returns the web view to the list page so it does not stay on the store page.
					webView.loadUrl(moreGamesUrl);
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			@Override public void onPageFinished(WebView view, String url) {
			}
			
			@Override
		    public void onReceivedError(WebView view,
		            int errorCode, String description, String failingUrl) {
		    	webView.loadUrl("about:blank");
				webView.loadUrl("file:///android_asset/errorpage.html");
		    }
        });
		
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		
		webViewContainer.addView(webView, webViewParams);
		container.addView(bannerImage, bannerParams);
		container.addView(webViewContainer, navParams);
		container.addView(buttonClose, buttonMargins);
		
		
		shown = false;
	}

	/**
	 * Returns the text after "?id=" up to the first "&": ".../details?id=a.b&hl=x" gives "a.b",
	 * and ".../details?id=a.b" gives "a.b" as well.
	 */
	private static String packageFromUrl(String url) {
		String urlSplit = url.substring(0, (url.indexOf("?id=") + 4));
		String urlWithoutPrefix = url.replace(urlSplit, "");
		int i = urlWithoutPrefix.indexOf("&");
		// No further query parameters after the package id
		if (i < 0) {
			return urlWithoutPrefix;
		}
		return urlWithoutPrefix.replace(urlWithoutPrefix.substring(i, urlWithoutPrefix.length()), "");

	}

	public static void show(){
		parentLayout.addView(container);
		container.setVisibility(View.VISIBLE);
		shown = true;
	}
	public static void hide(){
		parentLayout.removeView(container);
		container.setVisibility(View.INVISIBLE);
		shown = false;
	}

	public static boolean isShown() {
		return shown;
	}

}
