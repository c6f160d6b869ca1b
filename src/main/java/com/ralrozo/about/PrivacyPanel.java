/*
 * Shows the privacy policy in a web view inside a dimmed full-screen overlay with a close button.
 * setup builds the views once and keeps the parent layout; show and hide then attach and detach
 * that same container and keep the shown flag in step. Links whose URL contains "support" open
 * outside the app, while other links load in place.
 */
package com.ralrozo.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class PrivacyPanel {
	public static RelativeLayout parentLayout;
	public static RelativeLayout container;
	public static void setup(final Context context, RelativeLayout parentBkg, int screenWidth, int screenHeight){
		parentLayout = parentBkg;
		int panelWidth = Math.round(screenWidth * 0.84f), panelHeight = Math.round(screenHeight * 0.84f);
		// The panel takes 84% of each dimension with an 8% margin on each side, so it is centred;
		// on a 320x480 screen it is 269x403 at 26,38.
		int panelMarginLeft = Math.round(screenWidth * 0.08f), panelMarginTop = Math.round(screenHeight * 0.08f);
		container = new RelativeLayout(context);
		RelativeLayout webViewContainer= new RelativeLayout(context);

		// Button Close
		Button buttonClose = new Button(context);
		// The close button is a square 9.375% of the screen width (30 px on a 320-wide screen),
		// centred on the panel's top-right corner.
		int buttonWidth = Math.round(0.09375f * screenWidth), buttonHeight = Math.round(0.09375f * screenWidth);
		buttonClose.setBackgroundResource(Resources.Drawables.btn_close);
		RelativeLayout.LayoutParams buttonMargins = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		buttonMargins.leftMargin = panelMarginLeft + panelWidth - Math.round(buttonWidth / 2);
		buttonMargins.topMargin = panelMarginTop - Math.round(buttonHeight / 2);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(1);
				hide();
				
			}
		});

		// Background
		container.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		container.setBackgroundColor(Color.argb(180, 0, 0, 0));

		// Navigation Panel
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		navParams.leftMargin = panelMarginLeft;
		navParams.topMargin = panelMarginTop;

		final WebView webView = new WebView(context);
		webView.loadUrl("http://privacy.example/app_privacy_policy_legacy.html");
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A support link starts an external view intent, reloads the policy so the panel
				// shows it again, and returns true so the web view does not navigate itself.
				if(url.contains("support")){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
					webView.loadUrl("http://privacy.example/app_privacy_policy_legacy.html");
					return true;
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
		    public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
				// A load error swaps in the bundled error page.
				webView.loadUrl("file:///android_asset/errorpage.html");
		    }
        });
		
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		
		webViewContainer.addView(webView, webViewParams);
		container.addView(webViewContainer, navParams);
		container.addView(buttonClose, buttonMargins);
	}
	public static boolean shown = false;
	public static void show(){
		// Detaching first keeps a second show from adding the container to the parent twice.
		hide();
		shown = true;
		parentLayout.addView(container);
		container.setVisibility(View.VISIBLE);
		
		
		
	}
	public static void hide(){
		shown = false;
		parentLayout.removeView(container);
		container.setVisibility(View.INVISIBLE);
	}
}
