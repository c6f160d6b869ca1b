package com.ralrozo.an.jmchalllenge;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.App;
import com.ralrozo.about.ButtonListener;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SettingItem;
import com.ralrozo.about.SettingsScreen;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

/**Game screen: HUD colours, pause and settings menus, and touch handling.*/
public class GameBoard extends GameBase implements Ticker {

	Paint linePaint = new Paint();

	static int eventCount;
	static int hudTextureB;
	static int levelNumber2;
	static int lives;
	public static int undoCount;
	public static int boardOffset;
	public static boolean paused;
	public static long elapsedSeconds;
	public static boolean pauseMenuShown;
	public static boolean finished;
	public static int hintFromCol;
	public static int hintFromRow;
	public static int hintToCol;
	public static int hintToRow;
	public static int hintCol;
	public static long hintStartTime;
	public static long hintEndTime;
	public static boolean hintVisible;
	public static int bonusCount;
	public static int magicianCount;
	public static int bestMatched;
	public static int choiceCount;
	public static int comboCount;
	public static int comboTotal;
	public static int longPairCount;
	public static int difficulty;
	public static boolean isPaused;
	public static long lastFlashTime;
	public static long elapsedTime;
	public static long deadlineTime;
	public static long alarmTime;
	public static long currentTime;
	public static boolean resumed;
	public static long lastActionMs;
	public static long lastMatchMillis;
	public static long lastDrawTime;
	static int combo;
	public static long lastFrameTime;
	public static boolean specialSoundEnabled;
	public static int bonusPhase;
	public static long lastWarningTime;
	public static int collectedType24;
	public static long elapsedTime2;
	public static int score;
	public static boolean soundEnabled;
	public static boolean restartRequested;
	public static int freezeTimer;
	public static int activeCellType;
	public static boolean isBonusRound;
	public static int bonusTimer;
	static Bundle messageBundle;
	static SharedPreferences prefs;
	public static boolean onlineScoreEnabled;
	static boolean isBoardDirty;
	public static int hudTextureC;
	public static int flashFrame;
	private static int timerColor = Color.YELLOW;
	static SharedPreferences.Editor prefsEditor;
	public static int levelColor = Color.WHITE;
	public static int scoreColor = Color.YELLOW;
	public static int backgroundColor = Color.DKGRAY;
	public static int accentColorA = Color.YELLOW;
	public static int accentColorB = Color.WHITE;
	static Paint paint;
	public static int screenState;
	public static int gameMode;
	static GameState2 assets;
	static int[] textureIds;
	public static int[] cellTypes;
	public static LevelLoader levelInfo;
	public static int highlightColor;

// Clear the Game Saved States
	static void clearSavedStates() {
		if (gameMode == 10) {
			prefsEditor.putInt("fruited2v1.0.0_cl_gamestate", 0);
		}

		if (gameMode == 11) {
			prefsEditor.putInt("fruited2v1.0.0_sp_gamestate", 0);
		}

		if (gameMode == 12) {
			prefsEditor.putInt("fruited2v1.0.0_tm_gamestate", 0);
		}

		if (gameMode == 13) {
			prefsEditor.putInt("fruited2v1.0.0_cn_gamestate",0);
		}
		
		prefsEditor.putInt("fruited2v1.0.0_gameexit", 0);
		prefsEditor.commit();
	}

	static int rankForScore() {
		long[] highTimes = new long[10];
		int rankScore = score;
		String keyString;

		if (gameMode == 10) {
			keyString = "fruited2v1.0.0_cl";
		} else if (gameMode == 12) {
			// Mode 12 picks one of three separate tables by the combo value. Any other combo
			// leaves the key null, and the lookups below then read keys starting with "null".
			if (combo == 5) {
				keyString = "fruited2v1.0.0_ta5";
			} else if (combo == 10) {
				keyString = "fruited2v1.0.0_ta10";
			} else if (combo == 30) {
				keyString = "fruited2v1.0.0_ta30";
			} else {
				keyString = null;
			}
		} else if (gameMode == 11) {
			// In mode 11 the ranking uses collectedType24 rather than score.
			rankScore = collectedType24;
			keyString = "fruited2v1.0.0_sp";
		} else {
			keyString = null;
		}

		// Walks the ten stored scores for the mode's key prefix in order and returns the first
		// slot the current value beats, so the result is 1 to 10, or -1 when it beats none. A
		// missing key reads as 0, so any positive value ranks first on a fresh install.
		int i;
		for (i = 0; i < 10; i++) {
			long oldScore = prefs.getLong(keyString + "score" + i, 0);
			if (rankScore > oldScore) {
				// ranks start at 1
				return i + 1;
			} 
		}
		
		// highTimes is always allocated with length 10, so this branch never runs and a value that
		// beats no slot returns -1.
		if (highTimes.length < 10) {
			return i + 1;
		}

		return -1;
	}

	static void updateWarning() {
		if (gameMode == 14) {
			// In mode 14 with level types up to 7, the timer turns red once fewer than 5 seconds
			// are left and no freeze is active. The beep repeats at most once per second, and only
			// when sound is on, no restart is pending and the game is not paused.
			if ((GameBoard.elapsedSeconds < 5)&& (GameBoard.freezeTimer <= 0)&& (GameBoard.levelInfo.levelType <= 7)) {
				// under 5 seconds left
				if ((GameBoard.currentTime - GameBoard.lastWarningTime) > 1000L) {
					if(soundEnabled == true && !restartRequested)
					{
						if( isPaused == false && paused == false )
							SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.beep2);
					}
					GameBoard.lastWarningTime = GameBoard.currentTime;
				}
				timerColor = Color.RED;
			}
			else if((lives < 4 && levelInfo.levelType > 7)&& (levelInfo.levelType <= 15)) {
				if(lives <= 0) {
					if(soundEnabled==true && !restartRequested)
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.lifeout);

					GameBoard.difficulty--;
					lives = levelInfo.cols;
					GameBoard.alarmTime = GameBoard.currentTime + GameBoard.undoCount * 1000 + 1000L;
				}
				// With the low-lives warning active, the beep repeats at most every 10 seconds
				// rather than every second.
				if((GameBoard.currentTime - GameBoard.lastWarningTime) > 10000L) {
					if(soundEnabled == true && !restartRequested)
					{
					if( isPaused == false && paused == false )
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.beep2);
					}
					GameBoard.lastWarningTime = GameBoard.currentTime;
				}
				highlightColor = Color.RED;
			}
			else {
				// Restores both colours whenever neither warning applies, so a red warning never
				// outlasts its condition.
				highlightColor = Color.YELLOW;	
				timerColor = Color.YELLOW;
			}
		}
		else if (gameMode == 10)
		{
			if(lives < 4) {
				if ((GameBoard.currentTime - GameBoard.lastWarningTime) > 10000L) {
					if(soundEnabled == true&& !restartRequested)
					{
					if( isPaused == false && paused == false )
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.beep2);
					}
					GameBoard.lastWarningTime = GameBoard.currentTime;
				}
				highlightColor = Color.RED;
			}
		} else if (gameMode == 12) {
			highlightColor= Color.rgb(253,170,00);
			timerColor = Color.YELLOW;
			scoreColor = Color.YELLOW;			
			backgroundColor = Color.DKGRAY;	
		}
	}

	static void updateStateColors() {
		int a_count = 9;
		// levelNumber2 cycles through nine values starting at 1. For example, level 10 gives 0. A
		// levelNumber2 of 0 or less gives 0 or a negative result.
		int level_number = (GameBoard.levelNumber2-1) % a_count;
		
		if (gameMode == 11) {
			// A negative score in mode 11 only turns the score red and leaves the other colours as
			// they were.
			if(GameBoard.score < 0)
				scoreColor = Color.RED;
			else {	
				scoreColor = Color.YELLOW;
				backgroundColor = Color.DKGRAY;
				levelColor = Color.WHITE;
				accentColorA = Color.YELLOW;
				accentColorB = Color.WHITE;
				highlightColor= Color.rgb(255,170,00);
			}
		}
		if (gameMode == 13 || gameMode == 10) {
			highlightColor = Color.rgb(255,170,00);
			levelColor = Color.WHITE;
			scoreColor = Color.YELLOW;			
			backgroundColor = Color.DKGRAY;
		} 
		// Warning checks run after the mode colours, so a red warning overrides the defaults set
		// just above.
		if (gameMode == 10 || gameMode == 12 || gameMode == 14) {
			GameBoard.updateWarning();
		}
	}

	@Override
	public void onPause()
	{
		GameBoard loader = new GameBoard();

		// State 65 is the running game with the pause and retry buttons, 67 is the pause menu, and
		// 68 is the settings screen. These values must match the states used in updateButtonStates
		// and forwardTouch.
		int state = getState();		
		switch(state)
		{
		case 65:
			loader.drawFrame();
			backgroundSprite.update();
			adTracker.update();
			updateButtonStates();

			GameBoard.pauseMenuShown = false;
			GameBoard.finished = false;	
			GameBoard.update(GameRenderer.currentTime, GameRenderer.startTime);
			break;
		case 67:
			loader.drawFrame();
			GameBoard.update(GameRenderer.currentTime, GameRenderer.startTime); 
			enterPauseMenu();
			break;
		case 68:
			showSettingsMenu();
			break;
		default:
			break;
		}
	}

	public void showSettingsMenu()
	{
		// Timers are rebased before drawing so the time spent on the settings screen is not
		// counted.
		resetTimers();
		SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.pausebg, false, 0.0F, 0.0F, 320.0F, 480.0F);
		
		FontLoader.scriptFont.draw(10, "SETTINGS", 160.0F, 20.0F, 200.0F, 50.0F, 0.45F, -7.0F, -1, 255.0F, 0);
	 	FontLoader.bitterFont.draw(20, "Game Sound", 180.0F, 150.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
	 	FontLoader.bitterFont.draw(20, "Special Sound", 180.0F, 210.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
	 	FontLoader.bitterFont.draw(30, "Online Score", 180.0F, 270.0F, 250.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
		FontLoader.bitterFont.draw(20, "Update", 180.0F, 285.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
  
		soundToggleButton.setVisible(true);
		musicToggleButton.setVisible(true);
		vibrateToggleButton.setVisible(true);
		
		// All three on/off switches share the same 64x30 size in normalized units.
		float[] fArray = SpriteRenderer2.toNormalizedPoint(64F,30F);
		
		//Game on/off
		if (SettingsScreen.isFocusedChecked())  	//Checked on
			
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 150F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 150F, fArray[0],fArray[1], .5F, .5F);
			
		
		if (SettingsScreen.isItemChecked(0))  		//Checked on
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 210F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 210F, fArray[0],fArray[1], .5F, .5F);
			
		

		if (SettingsScreen.items[SettingItem.lastIndex].isChecked())
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 275F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSpriteAnchored(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 275F, fArray[0],fArray[1], .5F, .5F);
		
		lastMatchMillis = currentTime;
		GameBoard.finished = true;
		GameBoard.pauseMenuShown = false;
		lastFrameTime = alarmTime;
	}
	/**Reset the timers to the current time then adjust their values to remain the same*/
	public static void resetTimers() {
		// Rebases elapsedTime and lastFlashTime onto the current clock so the elapsed amount stays
		// elapsedTime2. For example, with currentTime 50000 and elapsedTime2 12000, both become
		// 38000.
		GameBoard.elapsedTime = currentTime - GameBoard.elapsedTime2;
		GameBoard.lastFlashTime = currentTime - GameBoard.elapsedTime2;

		// Sets alarmTime to lives seconds from now, then derives lives back from it. With lives 7
		// and currentTime 50000, alarmTime is 57000 and lives stays 7. The int cast applies before
		// the division, so a very large lives value would overflow.
		GameBoard.alarmTime = currentTime + (GameBoard.lives * 1000);
		GameBoard.lives = (int) (GameBoard.alarmTime - GameBoard.currentTime) / 1000;

		GameBoard.lastActionMs = currentTime;
		// Sets deadlineTime bonusTimer seconds in the past, so now minus deadlineTime equals
		// bonusTimer seconds.
		GameBoard.deadlineTime = currentTime - (GameBoard.bonusTimer * 1000);
		GameBoard.lastMatchMillis = currentTime;
		GameBoard.lastDrawTime = currentTime;
		GameBoard.lastFrameTime = currentTime;
	}

	public void loadTextures()
	{
		// Indices 0 to 18 load in order. The entries after this are loaded individually, and
		// textureIds must hold at least 48 elements.
		for(int i=0; i<19; i++)
		{
			System.out.println("===Load Index = "+i+" Texture = "+ textureIds[i] );
			SpriteRenderer2.loadResourceBitmap(textureIds[i]);
		}
		
		SpriteRenderer2.loadResourceBitmap(eventCount);
		SpriteRenderer2.loadResourceBitmap(hudTextureB);
		SpriteRenderer2.loadResourceBitmap(hudTextureC);
		SpriteRenderer2.loadResourceBitmap(flashFrame);
		SpriteRenderer2.loadResourceBitmap(textureIds[28]);
		SpriteRenderer2.loadResourceBitmap(textureIds[27]);
		SpriteRenderer2.loadResourceBitmap(textureIds[25]);
		SpriteRenderer2.loadResourceBitmap(textureIds[29]);
		SpriteRenderer2.loadResourceBitmap(textureIds[26]);
		SpriteRenderer2.loadResourceBitmap(textureIds[30]);
		SpriteRenderer2.loadResourceBitmap(textureIds[20]);
		SpriteRenderer2.loadResourceBitmap(textureIds[31]);
		SpriteRenderer2.loadResourceBitmap(textureIds[33]);
		SpriteRenderer2.loadResourceBitmap(textureIds[34]);
		SpriteRenderer2.loadResourceBitmap(textureIds[32]);
		SpriteRenderer2.loadResourceBitmap(textureIds[35]);
		SpriteRenderer2.loadResourceBitmap(textureIds[36]);
		SpriteRenderer2.loadResourceBitmap(textureIds[37]);
		SpriteRenderer2.loadResourceBitmap(textureIds[38]);
		SpriteRenderer2.loadResourceBitmap(textureIds[39]);
		SpriteRenderer2.loadResourceBitmap(textureIds[40]);
		SpriteRenderer2.loadResourceBitmap(textureIds[41]);
		SpriteRenderer2.loadResourceBitmap(textureIds[42]);
		SpriteRenderer2.loadResourceBitmap(textureIds[44]);
		SpriteRenderer2.loadResourceBitmap(textureIds[43]);
		SpriteRenderer2.loadResourceBitmap(textureIds[45]);
		SpriteRenderer2.loadResourceBitmap(textureIds[46]);
		SpriteRenderer2.loadResourceBitmap(textureIds[47]);
		SpriteRenderer2.loadResourceBitmap(com.ralrozo.an.jmchallenge.R.drawable.brokenworms_256x32);
		SpriteRenderer2.loadResourceBitmap(com.ralrozo.an.jmchallenge.R.drawable.pbar_hd);
		SpriteRenderer2.loadResourceBitmap(com.ralrozo.an.jmchallenge.R.drawable.pausebg);
		
		HelpScreen.loadHelpTexture();
	}

	public static void resumeGame()
	{
		GameBoard.restartRequested = false;
		GameBoard.resumed = false;
		GameBoard.finished = false;
		GameBoard.pauseMenuShown = false;
		
		// Copies the three settings toggles into the flags that the sound and score code read. Any
		// change made on the settings screen takes effect only once the game resumes.
		if(SettingsScreen.isFocusedChecked())
			GameBoard.soundEnabled = true;
		else
			GameBoard.soundEnabled = false;
		
		if(SettingsScreen.items[0].isChecked())
			GameBoard.specialSoundEnabled = true;
		else
			GameBoard.specialSoundEnabled = false;

		if(SettingsScreen.items[SettingItem.lastIndex].isChecked())
			GameBoard.onlineScoreEnabled = true;
		else
			GameBoard.onlineScoreEnabled = false;
			
		GameBoard.setStage(2);
		setState(65);
	}
	
	/**App Paused Buttons*/
	static SpriteButton backgroundSprite;
	static SpriteButton resumeButton;
	static SpriteButton mainMenuButton;
	static SpriteButton renderer;
	static SpriteButton adTracker;

	static SpriteButton soundToggleButton;
	static SpriteButton musicToggleButton;
	static SpriteButton vibrateToggleButton;
	
	/**Will create the buttons that will be used in the main menu as well as the buttons that will be used
	 * in the game screen that will be used to return to the main menu any change states*/	
	public void createButtons() {

		backgroundSprite = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_pause, 0);
		backgroundSprite.setBoundsCentered(0, 405, 90, 30, 0, 0);
		backgroundSprite.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// The pause button is ignored while the paused flag is set, so the pause menu
				// cannot be reopened on top of itself.
				if (paused)
				{
					return;
				}
				GameBase.setState(67);
			}
		});
		
		adTracker = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_retry, 0);
		adTracker.setVisible(true);
		adTracker.setBoundsCentered(230, 405, 90, 30, 0, 0);
		adTracker.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Retry is refused while paused or during a bonus round. messageBundle is static
				// and reused, so it must exist before the first click.
				if (!paused&&!isBonusRound)
				{
					Message m = ((IGT_GameActivity)App.getActivity()).getMessageHandler().obtainMessage();
					messageBundle.putString("decide", "restart");
					m.setData(messageBundle);
					((IGT_GameActivity)App.getActivity()).getMessageHandler().sendMessage(m);
					// The flag suppresses the warning beeps until resumeGame clears it.
					restartRequested = true;
				}
			}
		});
		
		
		resumeButton = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.resume_btn, 0);
		resumeButton.setVisible(true);
		resumeButton.setBoundsCentered(75, 120, 179, 60, 0, 0);
		resumeButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				resumeGame();
			}
		});
		
		renderer = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_settings, 0);
		renderer.setBoundsCentered(75, 200, 179, 60, 0, 0);
		renderer.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				GameBase.setState(68);
			}
		});

		mainMenuButton = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_mainmenu, 0);
		mainMenuButton.setBoundsCentered(75, 280, 179, 60, 0, 0);
		mainMenuButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				goToMainMenu();
			}
		});
		
		//Settings
		soundToggleButton = new SpriteButton(0, 0);
		soundToggleButton.setBoundsRaw(225F, 150F, 74F, 35F, .5F, .5F,true);
		soundToggleButton.setVisible(true);
		soundToggleButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (SettingsScreen.isFocusedChecked())  	//Checked on
				SettingsScreen.setFocusedChecked(false);
				else SettingsScreen.setFocusedChecked(true);

			}
		});
		// check button clicked
		musicToggleButton = new SpriteButton(1, 0);
		musicToggleButton.setBoundsRaw(225F, 210F, 64F, 30F, .5F, .5F,true);
		musicToggleButton.setVisible(true);
		musicToggleButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (SettingsScreen.isItemChecked(0))  	
				SettingsScreen.setItemChecked(0,false);
				else SettingsScreen.setItemChecked(0,true);

			}
		});
		
		vibrateToggleButton = new SpriteButton(2, 0);
		vibrateToggleButton.setBoundsRaw(225F, 275F, 64F, 30F, .5F, .5F,true);
		vibrateToggleButton.setVisible(true);
		vibrateToggleButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (SettingsScreen.items[SettingItem.lastIndex].isChecked())  		
				SettingsScreen.setItemChecked(SettingItem.lastIndex,false);
				else SettingsScreen.setItemChecked(SettingItem.lastIndex,true);

			}
		});
	}
	
	
public void updateButtonStates() {
		backgroundSprite.setVisible(false);
		resumeButton.setVisible(false);
		
		
		int state = getState();
		switch(state) 
		{
		case 67:
			GameRenderer.firstTouch = false;
			GameRenderer.paused = false;
			resumeButton.setVisible(true);
			break;
		case 65:
			if (screenState == 5)
			{
				backgroundSprite.setVisible(false);
			}
			else
			backgroundSprite.setVisible(true);
			adTracker.setVisible(true);
			break;
		case 303:
			mainMenuButton.setVisible(true);
			GameRenderer.firstTouch = false;
			GameRenderer.paused = false;
			break;
		}
	}



	private void enterPauseMenu() {
		// Returns before the timers are rebased when the paused flag is set.
		if (paused) {
			return;
		}
		resetTimers();

		GameBoard.setStage(3);
		
		// firstTouch is set here, and updateButtonStates clears it in states 67 and 303.
		GameRenderer.firstTouch = true;
		GameRenderer.paused = false;
		GameBoard.lastFrameTime = currentTime;
		
		SpriteRenderer2.drawSpriteDefault(com.ralrozo.an.jmchallenge.R.drawable.pausebg, 0F, 0F, 320F, 480F);
		
		resumeButton.setVisible(true);
		resumeButton.update();

		renderer.setVisible(true);
		renderer.update();

		mainMenuButton.setVisible(true);
		mainMenuButton.update();
		
		GameBoard.pauseMenuShown=true;
		GameBoard.finished = false;
	}
	
	@Override
	public void onResume() {
		GameBoard.setLives(14);
		GameBoard.setResumed(true);
		GameRenderer.setState(1);
		GameBoard.setStage(0);
	}
	
	
	public void forwardTouch(float devX, float devY, int action) {
		
		// All touches are dropped while the renderer is paused.
		if (GameRenderer.paused)
		{
			return;
		}
		
		int state = getState();
		switch(state)
		{
		// Each state only forwards touches to the buttons drawn in that state, so hidden buttons
		// cannot be triggered.
		case 65:
			backgroundSprite.handleTouch((int)devX, (int)devY, action);
			adTracker.handleTouch((int)devX, (int)devY, action);
			break;
		case 67:
			resumeButton.handleTouch((int)devX, (int)devY, action);
			mainMenuButton.handleTouch((int)devX, (int)devY, action);
			renderer.handleTouch((int)devX, (int)devY, action);
			break;
		case 303:
			mainMenuButton.handleTouch((int)devX, (int)devY, action);
			break;
		case 68:
			soundToggleButton.handleTouch((int)devX, (int)devY, action);
			musicToggleButton.handleTouch((int)devX, (int)devY, action);
			vibrateToggleButton.handleTouch((int)devX, (int)devY, action);
			break;

		}
	}

	@Override
	public void onTouchEvent(int posX, int posY, int type) {
		if(type == MotionEvent.ACTION_DOWN) {
			
			forwardTouch(posX, posY, MotionEvent.ACTION_DOWN);
			// Any touch or drag dismisses bonus phases 4 and 5. Leaving phase 5 also marks the
			// board for redraw.
			if (bonusPhase == 4)
				bonusPhase = 0;		

			if (bonusPhase == 5) {		
				bonusPhase = 0;
				isBoardDirty = true;
			}
			
			if (GameRenderer.state == 1) {
				// The board offset is removed from y before dividing into 40-pixel cells, so row
				// and column indices start at the board's top left. Integer division rounds toward
				// zero, so points just above or left of the board still map to row or column 0.
				posY -= GameBoard.boardOffset;

				// board cells are 40 pixels square
				selectCell2(posY / 40, posX / 40);
			}
		}
		
		if (type == MotionEvent.ACTION_MOVE) {
			if (bonusPhase == 4)
				bonusPhase = 0;		

			if (bonusPhase == 5) {		
				bonusPhase = 0;
				isBoardDirty = true;
			}
			
			if (GameRenderer.state == 1) {
				posY -= GameBoard.boardOffset;

				selectCell2(posY / 40, posX / 40);
			}
		}
		

		// Only the release is forwarded on ACTION_UP, with no cell selection.
		if(type == MotionEvent.ACTION_UP)
		{
			
			forwardTouch(posX, posY,MotionEvent.ACTION_UP);
		}
	}

	/**Sets activeCellType to the cell's type when it is a known one, else to -1.*/
	public static void setCellType(int index)
	{
		// A value of 8 or above 10 leaves the -1 result, as does any other unknown value. index
		// must be within cellTypes.
		activeCellType = -1;
		if(cellTypes[index] == 0)
			activeCellType = 0;
		else if(cellTypes[index] == 1)
			activeCellType = 1;
		else if(cellTypes[index] == 2)
			activeCellType = 2;
		else if(cellTypes[index] == 3)
			activeCellType = 3;
		else if(cellTypes[index] == 4)
			activeCellType = 4;
		else if(cellTypes[index] == 5)
			activeCellType = 5;
		else if(cellTypes[index] == 6)
			activeCellType = 6;
		else if(cellTypes[index] == 7)
			activeCellType = 7;
		else if(cellTypes[index] == 9)
			activeCellType = 9;
		else if(cellTypes[index] == 10)
			activeCellType = 10;
	}

	public void setLoopState(int newState) {
		loop.state = newState;
	}

	public void goToMainMenu() {
		setState(0);
		// Setting the loop state to 303 means only the main menu button receives touches.
		setLoopState(303);
		Ad_Handler.ad_ints_displayAd();
		IGT_GameActivity.trackScreen("MAINMENU");
	}

	@Override
	public void onTick(long time) {	}

	public void onIdle() {
	}	
	
	public static boolean isInsideBoard(int x, int y)
	{
		// Coordinates are valid only on the 8 by 8 grid, from 0 to 7 on each axis.
		if(x < 0 || x >= 8 || y < 0 || y >= 8)
			return false;
		
		return true;
	}

}
