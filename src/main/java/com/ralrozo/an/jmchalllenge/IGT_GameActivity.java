/*
 * Hosts the game in an Android activity: onCreate builds a full-screen RelativeLayout around a
 * GameSurfaceView, which creates the shared static GameRenderer, and loads settings from three
 * SharedPreferences files. Ads, Play Games and analytics are set up only when mainHandler receives
 * message 1, and adsReady then lets the lifecycle callbacks forward to Ad_Handler. Other code
 * reaches the UI through messageHandler, whose string commands open the dialogs in showAlert or
 * toggle the continue button and input field. Most state is static and shared with GameRenderer,
 * GameBoard and GameBase, whose integer states drive the back-button routing and the dialog
 * outcomes.
 */
package com.ralrozo.an.jmchalllenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.an.ads.AdsController;
import com.ralrozo.about.AdManager;
import com.ralrozo.about.App;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.PrivacyPanel;
import com.ralrozo.about.RankScreen;
import com.ralrozo.about.Ticker;

/**
 * The two AdsController callback interfaces are served by the Play Games, share and sign-in
 * methods at the end of this class.
 */
public class IGT_GameActivity extends Activity implements AdsController.Callback, AdsController.ScreenCallback {
    public GLSurfaceView glView;
    private static FirebaseAnalytics analytics;
    public static int screenHeight;
    public static int screenWidth;
    public static EditText inputField; 
    static int level;
    /**
     * Assigned by the GameSurfaceView constructor during onCreate, so it stays null until glView
     * is built; touch handling and setupAdsAndAnalytics both use it.
     */
    public static GameRenderer renderer;
    /**
     * Editor over menuPrefs, opened once in onCreate; showOnlineScoreNotice writes the online flag
     * through it.
     */
    public static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences menuPrefs;
	private static SharedPreferences scorePrefs;
    /**
     * Created in onCreate; message what 1 starts services and ads, what 3 finishes the activity,
     * and any other value is ignored.
     */
    static Handler mainHandler;
    static SharedPreferences gameStatePrefs;
    static int savedGameChoice;
    /**
     * Set while the saved-game, shuffle or pause dialog is up; an 'alert' message arriving while
     * it is set is dropped, so a second saved-game dialog is not opened on top.
     */
    static boolean dialogOpen;
    /**
     * Set in onPause and cleared in onDestroy.
     */
    static boolean paused;
    static boolean stopped;
    static boolean boardVisible;
    public static int currentLevel;
    public static String lastMessage;

    Button continueButton;
    
    public String alertText;
    public static boolean musicEnabled;
    public static boolean effectsEnabled;
    public static boolean vibrationEnabled;
    public static boolean hintsEnabled;
    String playerName;
    /**
     * False until mainHandler's message 1 has started the ad stack; onStart, onStop, onResume and
     * onDestroy skip their Ad_Handler calls while it is false.
     */
    static boolean adsReady;

    /**
     * Dispatches UI work by the 'decide' string in the message bundle. Each message must carry
     * that key, because a missing one gives null and the equals calls below would throw. 'hzText'
     * is copied into alertText on every message, whatever the command.
     */
    Handler messageHandler = new Handler(){
	  
	  public void handleMessage(Message msg)
      {    String receivedMessage = new String();
	      
	      receivedMessage=msg.getData().getString("decide");     // retrieving the message data from the Message object which has been sent
	      alertText=msg.getData().getString("hzText");  // retrieving the message data from the Message object which has been sent
	     
	      // 'alert' carries the dialog kind under the int key 'alert'. Any value other than 5, 6
	      // and 9 opens the continue-saved-game dialog, with that value used as the game mode.
	      if(receivedMessage.equals("alert")){
	    	  
	    	  int level = msg.getData().getInt("alert");
	    	  if(!dialogOpen)
	    	  showAlert(level);         // calling the method for displaying the alert
	      }
	      else if(receivedMessage.equals("moves"))
	      {
	    	  // Unlike 'alert', the 'moves' and 'restart' commands open their dialogs even when
	    	  // dialogOpen is set.
	    	  showAlert(6);
	      }
	      else if(receivedMessage.equals("restart"))
	      {
	    	  showAlert(9);
	      }     
	      else if(receivedMessage.equals("loaded"))
	      {
	    	  // 'loaded' reveals the continue button and, when online upload is on, also shows the
	    	  // upload notice.
	    	  continueButton.setVisibility(View.VISIBLE);
	    	  if(onlineEnabled)
	    	  showOnlineScoreNotice(); 
	      }
	      else if(receivedMessage.equals("game"))
	      {
	    	  // The input field is hidden in every branch except renderer state 1 with a board
	    	  // stage other than 5, where nothing changes. In state 1 with stage 5, the continue
	    	  // button is also hidden and the field brought to front when boardVisible is false.
	    	  if(GameRenderer.getState()==1)
	    	  {
	    		  if(GameBoard.getStage()==5)
	    		  {
	    			  if(!boardVisible)
	    			  {
	    			  inputField.setVisibility(View.INVISIBLE);
	    			  inputField.bringToFront();
	    			  continueButton.setVisibility(View.INVISIBLE);
	    	  
	    			  }
	    			  else
	    			  {
	    				  inputField.setVisibility(View.INVISIBLE);
	    			  }
	    		  }
	    	  }
	    	  else
	    	  {
	    			  inputField.setVisibility(View.INVISIBLE);
	    	  }
	    	  
	      }
     
      }


  };
  
  /**
   * Starts true, but onCreate overwrites it from the 'OnlineState' preference, which defaults to
   * false.
   */
  public boolean onlineEnabled=true;
  RelativeLayout rootLayout;
  public LayoutParams rootParams=null;
  
  /**
   * One week counted in seconds (7 × 24 × 3600 = 604800), the same unit as the current time that
   * onCreate passes to isOnlineTimeoutExpired.
   */
  final long weekMillis=604800; // 1 Week 
  /**
   * Seconds value loaded from menuPrefs in onCreate; it is 0 when the key is absent.
   */
  long lastOnlineCheck=0;
  /**
   * Read only in the saved-game dialog's No branch, where it chooses between starting a new game
   * and returning the renderer to state 0.
   */
  private boolean restoreFlag=false;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    
			super.onCreate(savedInstanceState);
            App.init(this);
            adsReady=false;
                  // On API 17 and up the window is made immersive through system UI flags; below
                  // that, the older fullscreen window flag and the no-title feature are used
                  // instead.
                  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

                       Window w = getWindow(); // in Activity's onCreate() for instance
                       if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                           // for notch display setup code
                           WindowManager.LayoutParams lp = w.getAttributes();
                           // On API 28 and up the layout never extends into a display cutout.
                           lp.layoutInDisplayCutoutMode =
                                   WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                           w.setAttributes(lp);
                       }
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                           int uiOptions =View.SYSTEM_UI_FLAG_LOW_PROFILE
                                   | View.SYSTEM_UI_FLAG_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                   |  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                   |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                   |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                   |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                           w.getDecorView().setSystemUiVisibility(uiOptions);
                       }

                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // requestWindowFeature has to be called before setContentView, which happens
                    // further down in this method.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                rootLayout=new RelativeLayout(this);
		        LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		      
		        param.addRule(RelativeLayout.CENTER_VERTICAL);
		        rootLayout.setLayoutParams(param);
		        // Runs once: the listener removes itself on its first call, then records the
		        // root's measured size as the static screen dimensions and hands them to
		        // SpriteRenderer2. Until that first layout pass, screenWidth and screenHeight are
		        // 0.
		        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the pre-API-16 name for the same
                        // removal.
                        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN)
                            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else
                            rootLayout.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);

                        screenHeight = rootLayout.getMeasuredHeight();
                        screenWidth = rootLayout.getMeasuredWidth();
                        SpriteRenderer2.setOrientation(screenWidth, screenHeight, 0.0f);
                    }
                });
                 // Building the view also creates IGT_GameActivity.renderer, so nothing in this
                 // method may use renderer before this line.
                 glView = new GameSurfaceView(this,this);
		
                // Asks GLSurfaceView to keep the EGL context while paused, so GL resources can
                // survive a pause when the device allows it.
                glView.setPreserveEGLContextOnPause(true);
             
                rootLayout.addView(glView);
                setContentView(rootLayout);
			    
			     // Hardware volume keys adjust the music stream while this activity is in front.
			     setVolumeControlStream(AudioManager.STREAM_MUSIC);
			    
			     gameStatePrefs=getSharedPreferences("gameStatePref",0);
			     scorePrefs = getSharedPreferences("scorePref", 0);
			     menuPrefs = getSharedPreferences("menuPref", 0);
			     prefsEditor=menuPrefs.edit();
			    
			     playerName= scorePrefs.getString("fruited2v1.0.0_playername","Player");
			     onlineEnabled=menuPrefs.getBoolean("OnlineState",false);
			     loadSettings();
				    
			     // Seconds, not milliseconds, so the subtraction in isOnlineTimeoutExpired
			     // compares like units with weekMillis; its result becomes GameRenderer.isActive.
			     long currentTime=System.currentTimeMillis()/1000L;
			     lastOnlineCheck=menuPrefs.getLong("fruited2v1.0.0_cn_newtimeout", 0);
			    
			     GameRenderer.isActive=isOnlineTimeoutExpired(currentTime);
			    
			     mainHandler=new Handler()
			     {
			    	 @Override
			    	public void handleMessage(Message msg)
			    	{
			    		 
			    		// Services and ads are set up before adsReady is raised, so the guarded
			    		// lifecycle callbacks only forward to Ad_Handler after ad_all_onStart has
			    		// run here.
			    		if(msg.what==1)
			    		{
			    			initGameServices();
			    			startAds();
			    			resumeAds();
			    			adsReady=true;
			    			installAdWorkerExceptionHandler();
			    		}
			    		if(msg.what==3)
			    		{

			    			finish();
			    			
			    		}
			    	 }
			     };
			}

    /**
     * Sets up the ad library with the share message, registers this activity for both callback
     * kinds, then runs setupAdsAndAnalytics. PrivacyPanel and AdManager receive the current screen
     * size, so the layout listener must already have run for them to get non-zero values.
     */
    private void initGameServices() {
        GameBase.initAds(this, "Playing 'Jewel Magic Challenge' android free game, interesting and very addictive, I highly recommend it.");
        GameBase.getAds().setCallback(this);
        GameBase.getAds().setScreenCallback(this);
        setupAdsAndAnalytics();
        Ad_Handler.ad_all_InitialInAppStatus(false);
        PrivacyPanel.setup(this,rootLayout,screenWidth,screenHeight);
        AdManager.setup(this,R.drawable.btn_close,R.drawable.moregame_title,rootLayout,screenWidth,screenHeight);
    }

    private void startAds() {
        Ad_Handler.ad_all_onStart(this);
    }

    private void resumeAds() {
        Ad_Handler.ad_all_onResume(this);
    }

    // Ad worker threads may throw; log those instead of crashing the app
    private void installAdWorkerExceptionHandler() {
               // The thread only installs a process-wide default handler and then ends; that
               // handler stays in force for every thread afterwards. Crashes in threads whose
               // names start with 'AdWorker' are logged and go no further; all others go to the
               // handler that was installed before, or are rethrown wrapped in a RuntimeException
               // when there was none.
               new Thread(new Runnable(){

                   @Override
                   public void run() {

                       final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

                       Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                           @Override
                           public void uncaughtException(Thread thread, Throwable ex) {

                               if (!thread.getName().startsWith("AdWorker")) {

                                   if (defaultHandler == null) {

                                       throw new RuntimeException("No default uncaught exception handler.", ex);

                                   } else {

                                       defaultHandler.uncaughtException(thread, ex);

                                   }

                               } else {

                                   Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);

                               }

                           }

                       });

                   }

               }).start();
    }

    /**
     * Initialises interstitial, panel and banner ads, adding the banner to rootLayout only when
     * both its view and its layout params exist, then obtains FirebaseAnalytics. analytics is
     * assigned only here, so logMenuEvent and logGameEvent need this method to have run first;
     * renderer.initAds relies on the renderer built in onCreate.
     */
    private void setupAdsAndAnalytics() {
        Ad_Handler.ad_ints_init(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                "https://ads.example/mobileads/php/intadinfo_an_jmc_v2.php");
        Ad_Handler.ad_panelints_initV3(this, R.drawable.btn_close2, rootLayout, null);
        Ad_Handler.ad_ban_init(this, "YOUR_BANNER_AD_UNIT_ID", screenWidth, screenHeight);
        if (Ad_Handler.ad_ban_getAdView() != null && Ad_Handler.ad_ban_getAdParams() != null) {
            rootLayout.addView(Ad_Handler.ad_ban_getAdView(), Ad_Handler.ad_ban_getAdParams());
        }
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Must come after the analytics assignment above, which logMenuEvent reads.
        logMenuEvent("MAINMENU");
        renderer.initAds();
        Ad_Handler.ad_ban_displayAd();
        Ad_Handler.ad_ban_showAdView();
        Ad_Handler.ad_ints_displayAd();
    }
		  
		  /**
		   * Both log helpers send the same 'JMC' event and differ only in the bundle key, 'Menu'
		   * or 'Game', that carries the label.
		   */
		  public static void logMenuEvent(String key) {
		      Bundle bundle = new Bundle();
		      bundle.putString("Menu",key);
		      analytics.logEvent("JMC", bundle);
		  }

    public static void logGameEvent(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("Game",key);
        analytics.logEvent("JMC", bundle);
    }

		 /**
		  * Shown when the 'loaded' message arrives while onlineEnabled is true. Pressing OK sets
		  * onlineEnabled to false and puts that value under 'OnlineState' on prefsEditor.
		  */
		 public void showOnlineScoreNotice()
	   {
		       final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		       builder.setMessage("Please Note :  For your convenience, the \" Online Score Update\" option in Settings screen has been switched on by default. If this option is on, your score information along with input name will be uploaded to our online score server to facilitate listing of top scores in \"High Scores\" screen.If you don't want to upload your score information to our online score server, please switch off this option.");
		       builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		    	
		              public void onClick(DialogInterface dialog,int which)
		              {
		            	  onlineEnabled=false;
		            	  IGT_GameActivity.prefsEditor.putBoolean("OnlineState", onlineEnabled);
		                  dialog.dismiss();
		              }
		         });
		       
		       final AlertDialog alert=builder.create();
		       alert.show();
	   }
		    
		
		@Override
		protected void onStart()
        {
            super.onStart();
            // Ad_Handler is notified only after mainHandler's message 1 has initialised it.
            if(adsReady)
            {
                Ad_Handler.ad_all_onStart(this);
            }
        }
		
		@Override
		protected void onStop()
        {
            super.onStop();
            if(adsReady)
                Ad_Handler.ad_all_onStop(this);
        }
		
		
		/**
		 * Pausing during state 65 hands control to GameRenderer.openPauseMenu().
		 */
		@Override
        protected void onPause() {
                super.onPause();
                // Ad_Handler is paused on every call here, whether or not adsReady is set.
                Ad_Handler.ad_all_onPause(this);
					paused=true;
                if(GameBase.getState()==65)
                {
                	GameRenderer.openPauseMenu();
                }
	    } 
		 
		 @Override
	        protected void onResume() {
				super.onResume();
                if(adsReady)
                    Ad_Handler.ad_all_onResume(this);
	    }
	
	    @Override
	    protected void onDestroy() {
			super.onDestroy();
			if(adsReady)
            Ad_Handler.ad_all_onDestroy(this);

			paused=false;
			// Ends the whole process once the ad stack is destroyed, so every static field starts
			// fresh on the next launch.
			System.exit(0);
	    }
		  
		  
		  @Override
		  public void onWindowFocusChanged(boolean hasFocus) {
			    super.onWindowFocusChanged(hasFocus);
			    // See if hasFocus is true (can be false from calling other Dialogs...)
			    // And if the version is >= 4.2
			    if (hasFocus && Build.VERSION.SDK_INT >= 17) {
			    	// On API 17 and 18 newOptions stays 0, so applying it clears the system UI
			    	// flags. From API 19 on, the immersive set used in onCreate is reapplied each
			    	// time focus returns, for example after a dialog closes.
			    	int newOptions=0;
			    	// Immersive flags are only applied from 4.4 on
			    	if (Build.VERSION.SDK_INT >= 19) {
			    		newOptions=View.SYSTEM_UI_FLAG_LOW_PROFILE
			    		| View.SYSTEM_UI_FLAG_FULLSCREEN
			    		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			    		| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			    		|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			    		|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			    		|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			    	}
			    	getWindow().getDecorView().setSystemUiVisibility(newOptions);
			    }
			  }
		  
		
		  @Override
		  public void onBackPressed()
		  {
              // Overlays are checked first, in this order, and each one consumes the press:
              // AdManager, PrivacyPanel, any ad that Ad_Handler handles, and renderer state 2.
              if(AdManager.isShown()) {
                  AdManager.hide();
                  return;
              }
              if(PrivacyPanel.shown){
                  PrivacyPanel.hide();
                  return;
              }
              if(Ad_Handler.ad_all_onBackPressed())return;
              if(GameRenderer.state==2)return;
              
              int state = GameBase.getState();
              
              // State 65 is an active game. Confirming sets the ticker to 303 and goes to state 2;
              // declining or cancelling clears heldForDialog.
              if (state == 65) 
	            {
	            	GameRenderer.holdForDialog();
	            	 new AlertDialog.Builder(this)
	            	 .setMessage("Do You Want to Quit Current Game?")
	                 .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
	                          public void onClick(DialogInterface dialog,int which)
	                          {
	                        	  // If the player has not touched the board yet, Yes also marks
	                        	  // the first touch as done, unpauses the renderer and resets the
	                        	  // help screen before leaving.
	                        	  if(!GameRenderer.firstTouch)
								  {
									  GameRenderer.firstTouch=true;
								  	 GameRenderer.paused=false;
								  	 HelpScreen.resetValues();
								  }
	                        	  Ticker.DEFAULT.value = 303;
								  
	                              GameBase.setState(2);
	                          }
	                    })
	                 .setNegativeButton("No",new DialogInterface.OnClickListener(){
	                          public void onClick(DialogInterface dialog,int which)
	                          {
	                        	  GameBoard.heldForDialog=false;
	                              dialog.dismiss();
	                          }
	                    })
	                 .setTitle("JMChallenge")
	                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                          @Override
	                          public void onCancel(DialogInterface dialog) {
	                        	  GameBoard.heldForDialog=false;
	                          }
	                    })
	                 .show();
	            } 
	            else if(state!=0)
	            {
		            // The remaining states step back one screen: 67 resumes the board, 68 returns
		            // to 67, 2 and 3 go to 1 (3 also rebuilds the rank data), 1 goes to 0, or to 8
		            // when RankScreen.startRequested is set, and 5, 6 and 8 go to 0. States 1, 5,
		            // 6 and 8 show an interstitial first, and any unlisted state ignores the
		            // press.
		            if (state == 67)
		            {
		            	GameBoard.resumeGame();
		            }
		            else if(state==68)
		            {
		            	GameBase.setState(67);
		            }
		            else if(state==2)
		            {
		            	GameBase.setState(1);
		            }
		            else if(state==1)
		            {
                        Ad_Handler.ad_ints_displayAd();

		            	if(!RankScreen.startRequested)
		            	{
		            		GameBase.setState(0);
		            		logMenuEvent("MAINMENU");
		            	}
		            	else
		            	GameBase.setState(8);
		            }
		            else if( state == 6 || state == 5 || state == 8)
		            {
                        Ad_Handler.ad_ints_displayAd();
                        GameBase.setState(0);
                        logMenuEvent("MAINMENU");
		            }
		            else if(state == 3)
		            {
		            	GameBase.setState(1);
		            	// The histogram is cleared before it is refilled, so it is rebuilt from
		            	// scratch; the stats are then recomputed from it.
		            	RankScreen.clearHistogram();
		            	RankScreen.fillHistogram();
		            	RankScreen.updateStats();
		            }
	            }
		        else if(GameRenderer.getState()!=2)
		        {
		        	// State 0 is the one that logs MAINMENU when entered; there, with the renderer
		        	// not in state 2, back shows the exit ad and flags the exit dialog as shown.
		        	Ad_Handler.ad_ints_show_exit_ad(); //display advertisement exit screen
		        	GameRenderer.setExitDialogShown(true);
		        }
		 }
	   
	    public static int getLevel(){
	    	return level;
	    }
        
		public Handler getMessageHandler()
		{
			return messageHandler;
		}
		
		/**
		 * Chooses a dialog by level: 6 is the no-moves shuffle, 5 the pause, 9 the restart
		 * confirmation, and any other value the continue-saved-game prompt, where level becomes
		 * the game mode. Every branch except 9 sets dialogOpen while its dialog is up; 9 holds the
		 * renderer through holdForDialog instead.
		 */
		public void showAlert(int level)
		{
			
			
			if(level==6)
			{
				dialogOpen=true;
			       	new AlertDialog.Builder(this)
	            	 .setMessage("No more moves left, Board will be shuffled ...")
	                 .setPositiveButton("OK", new DialogInterface.OnClickListener(){
	                          public void onClick(DialogInterface dialog,int which)
	                          {
	                        	  dialog.dismiss();
	                        	  dialogOpen=false;
	                        	  // OK turns fast mode off, refills the board and clears the hint
	                        	  // cells; cancelling only clears dialogOpen and leaves the board
	                        	  // as it was.
	                        	  GameBoard.fastMode=false;
	                        	  GameBoard.fillBoard();
	                        	  GameBoard.clearHintCells();
	                          }
	                    })
		                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                          @Override
	                          public void onCancel(DialogInterface dialog) {
	                        	  dialogOpen=false;
	                          }
	                    })
	                 .show();
			}
			else if(level==5)
			{
				
				dialogOpen=true;
		       	new AlertDialog.Builder(this)
            	 .setMessage("Game Paused")
                 .setPositiveButton("Resume", new DialogInterface.OnClickListener(){
                          // Resume and cancel do the same work: release the dialog hold and fast
                          // mode so play continues.
                          public void onClick(DialogInterface dialog,int which)
                          {
                        	  dialog.dismiss();
                        	  GameBoard.heldForDialog=false;
                        	  GameBoard.fastMode=false;
                        	  dialogOpen=false;
                          }
                    })
	                 
	                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
                          @Override
                          public void onCancel(DialogInterface dialog) {
                        	  dialog.dismiss();
                        	  GameBoard.heldForDialog=false; 
                        	  GameBoard.fastMode=false;
                        	  dialogOpen=false;
                          }
                    })
                 .show();
			}
			else if(level==9)
			{
				GameRenderer.holdForDialog();
				new AlertDialog.Builder(this)
            	 .setMessage("Do you want to restart game?")
                 .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                          public void onClick(DialogInterface dialog,int which)
                          {
                        	  dialog.dismiss();
                        	  // Yes resets the round counters before re-entering state 65 and sets
                        	  // the ticker to 302; No and cancel only release the hold.
                        	  GameBoard.resetRoundCounters();
							  GameBase.setState(65);
							  Ticker.DEFAULT.value = 302;
                          }
                    })
                 .setNegativeButton("No",new DialogInterface.OnClickListener(){
                          public void onClick(DialogInterface dialog,int which)
                          {
                        	  GameBoard.heldForDialog=false;
                          }
                    })
	                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
                          @Override
                          public void onCancel(DialogInterface dialog) {
                        	  GameBoard.heldForDialog=false;
                          }
                    })
                    .setTitle("Restart Game")
                 .show();
			}
			else
			{
			dialogOpen=true;
		             		     	
		            new AlertDialog.Builder(this)
		            	 .setMessage("Do you want to Continue saved Game?")
		                 .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
		                          public void onClick(DialogInterface dialog,int which)
		                          {
		                        	  // Yes continues the saved game: the mode is set from level,
		                        	  // input is unlocked, the board goes to stage 1 and the
		                        	  // renderer to state 1.
		                        	  GameBoard.setGameMode(level);
		                        	  GameBoard.inputLocked = false;
		                        	  GameRenderer.setState(1);
		                        	  GameBoard.setStage(1);
		                        	  dialogOpen=false;
		                          }
		                    })
		                 .setNegativeButton("No",new DialogInterface.OnClickListener(){
		                          public void onClick(DialogInterface dialog,int which)
		                          {
		                        	  dialogOpen=false;
		                        	  // When restoreFlag is false, No starts a new game in mode
		                        	  // level with input locked and board stage 0, except for
		                        	  // level 12, which changes nothing apart from dialogOpen.
		                        	  // When restoreFlag is true, the renderer returns to state 0
		                        	  // and the flag is cleared.
		                        	  if(!restoreFlag){
		                        	  restoreFlag=false;
		                        	  if(level!=12)
		                        	  {
		                        	  GameBoard.setGameMode(level);
		                        	  GameBoard.inputLocked = true;
		                        	  GameRenderer.setState(1);
		                        	  GameBoard.setStage(0);
		                        	  savedGameChoice=0;
		                        	  }
		                        	  }
		                        	  else
		                        	  {
		                        		  GameRenderer.setState(0);
		                        		  restoreFlag=false;
		                        	  }
	
		                          }
		                    })
		                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                          @Override
		                          public void onCancel(DialogInterface dialog) {
		                        	  // Cancelling neither continues nor starts a game; it only
		                        	  // releases the dialog hold and fast mode.
		                        	  dialogOpen=false;
		                        	  GameBoard.heldForDialog=false;
		                        	  GameBoard.fastMode=false;
		                          }
		                    })
		                 .show();
		            }
		
		}
		
		public static boolean isMusicEnabled()
		{
			return musicEnabled;
		}
		
		
		public static boolean isHintsEnabled()
		{
			return hintsEnabled;
		}
		
		/**
		 * The full version is the ad-free one. There is no purchase code, and initGameServices
		 * hands the in-app status false to Ad_Handler.
		 */
		public static boolean isFullVersion()
		{
			return false;
		}
		
		/**
		 * Reads four toggles stored under one key prefix with suffixes 0 to 3: music, effects and
		 * vibration default to on, and hints to off. menuPrefs must already be open, which
		 * onCreate ensures before calling this.
		 */
		public static void loadSettings()
		{
			
			musicEnabled=menuPrefs.getBoolean("fruited2v1.0.0_settings"+String.valueOf(0), true);
	    	effectsEnabled=menuPrefs.getBoolean("fruited2v1.0.0_settings"+String.valueOf(1), true);
	    	vibrationEnabled=menuPrefs.getBoolean("fruited2v1.0.0_settings"+String.valueOf(2), true);
	    	hintsEnabled=menuPrefs.getBoolean("fruited2v1.0.0_settings"+String.valueOf(3), false);
			
		}
		
		/**
		 * True once at least weekMillis seconds have passed since lastOnlineCheck. Example: a last
		 * check of 1000 and a current time of 604000 differ by 603000, which is below 604800, so
		 * the result is false.
		 */
		public boolean isOnlineTimeoutExpired(long currentTime)
		{
			
			if((currentTime-lastOnlineCheck)>= weekMillis)
				return true;
			else
			return false;
		}
		
		@Override
		protected void onActivityResult(int i, int j, Intent intent)
		{		
			GameBase.getAds();
			// Results go to the ads controller only when AdsController reports it is available;
			// the superclass receives them in every case afterwards.
			if (AdsController.isAvailable()) {
                GameBase.getAds().onActivityResult(i, j, intent);
            }
			super.onActivityResult(i, j, intent);
		}
		
		@Override
		public void showAchievements() {

			// Requires the ads controller to exist. The achievements intent comes from the last
			// signed-in Google account and is started with request code 5000, so its result
			// returns through onActivityResult.
			if (GameBase.getAds() != null) {
				
			    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, 5000);
                            }
                        });
			} 
		}

		@Override
		public void showLeaderboards() {
			// Same flow as showAchievements, but opens the list of all leaderboards.
			if (GameBase.getAds() != null) {
				
				Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 5000);
                    }
                });
			} 
			
		}

		@Override
		public void share(String text, Activity activity) {
		// Any exception from building or starting the share intent is caught and ignored, so a
		// failed share has no visible effect. The intent uses
		// ParseDeepLinkActivity.expectedLinkName as its link name.
		try{
			if (GameBase.getAds() != null) {
                startActivityForResult(GameBase.getAds().getShareIntent(text, activity,
                        ParseDeepLinkActivity.expectedLinkName), 5000);
			}
		}
		catch(Exception e){
			
		}
		}
		
		@Override
		public void onSignInFailed()
		{
			
		}
		
		@Override
		public void onSignInSucceeded()
		{
			
		}
	}
