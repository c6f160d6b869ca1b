package com.ralrozo.an.jmchalllenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.App;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.SettingItem;
import com.ralrozo.about.SettingsScreen;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;
import java.lang.reflect.Array;
import java.util.Random;

public class GameBoard extends GameBase implements Ticker {
    static Random random;
    static int eventCount;
    static int hudTextureB;
    public static int itemCount;
    static int moveCount;
    static int levelNumber;
    static int levelNumber2;
    static int undoCountBase;
    public static int targetScore;
    public static int undoCount;
    public static int boardSize;
    public static int boardOffsetX;
    public static int boardOffset;
    public static boolean paused;
    public static int comboCount3;
    static SpriteButton primaryButton;
    public static long elapsedSeconds;
    public static boolean bonusVisible;
    public static boolean animating;
    public static int lastScoreA;
    public static boolean boardReady;
    public static int bestMatched;
    public static int magicianCount;
    public static int dragRow;
    public static int pickupCount;
    public static int lastInputType;
    public static boolean animating2;
    public static int bonusCount;
    public static int difficulty;
    public static boolean boardSettling;
    public static boolean boardLocked;
    public static boolean boardLocked2;
    public static long lastUpdateTime;
    public static long alarmTime;
    public static boolean fastMode;
    public static boolean boardDirty;
    public static long lastMoveTime;
    public static long lastBonusTick;
    public static long lastAnimMillis;
    static int combo;
    public static boolean chainEnabled;
    public static boolean flagBI;
    public static boolean flagBJ;
    public static boolean flagBK;
    public static boolean flagBL;
    public static boolean flagBM;
    public static int bonusTotal;
    public static boolean cascadeStarted;
    public static float barProgress;
    public static int cellsCleared;
    public static float gaugeWidth;
    public static int bonusPhase;
    public static long lastWarningTime;
    public static int collectedType24;
    public static long elapsedTime2;
    public static int timeAttackLeft;
    public static int score;
    public static boolean pauseRequested;
    public static boolean inputEnabled;
    public static boolean confirmExit;
    public static boolean isBonusAwarded;
    public static int bonusesEarned;
    public static boolean soundOn;
    public static boolean soundEnabled;
    public static int hits;
    public static int misses;
    public static int dropCount;
    public static int chain;
    public static boolean boardSettled;
    public static boolean flagBy;
    static SpriteButton secondaryButton;
    public static boolean canSwap;
    public static boolean adShown;
    public static boolean crossBlastPending;
    public static boolean bombBlastActive;
    public static boolean dragPending;
    public static boolean autoHint;
    public static boolean flashing;
    static TweenState[] particles;
    static float[][] sparkDirections;
    public static float rowBlastProgress;
    public static boolean bombExploded;
    public static float animPhase;
    static Bundle messageBundle;
    static SharedPreferences prefs;
    static SharedPreferences.Editor scoreEditor;
    public static boolean hasSpecialPower;
    public static String scoreText;
    static float iconU;
    static float iconV;
    static boolean isBoardDirty;
    public static int pendingEffects;
    public static boolean flagEn;
    public static int animState;
    static Paint overlayPaint;
    public static int hudTextureC;
    public static int flashFrame;
    private static int stepA;
    private static int stepB;
    private static int stepC;
    static SharedPreferences prefs2;
    static SharedPreferences.Editor prefsEditor;
    public static int screenState;
    public static int gameMode;
    static int[] backgroundTextures = new int[9];
    static GameState[][] cells;
    static GameState[][] backupCells;
    static Level[] levels;
    static int[] textureIds;
    static int[][] cellGroups;
    static int[] activeTypes;
    public static int[] cellTypes;
    public static int[] gemKindOfSlot;

    public static void initBoardState() {
    	
    	//initialize
    	isBoardDirty = false;
    	// The particle pool has a fixed size of 300. Every slot is filled with an object here so
    	// later code can reuse slots without allocating and without null checks.
    	particles = new TweenState[300];
    	int[] directionDims = {8, 2};
    	sparkDirections = (float[][]) Array.newInstance(float.class, directionDims);
    	adShown = false;
    	
    	 for (int i=0; i<300; i++)
         	particles[i] = new TweenState();
    	
         overlayPaint = new Paint();
         overlayPaint.setAlpha(75);
         overlayPaint.setColor(Color.WHITE);
         
         //scoring
		 prefs2 = App.getInstance().getSharedPreferences("gameStatePref", 
				 Context.MODE_PRIVATE);
		prefsEditor = prefs2.edit();

		// Score shared pref
		prefs = App.getInstance().getSharedPreferences("scorePref",
				Context.MODE_PRIVATE);
		scoreEditor = prefs.edit();

		// ****************************************
		// init variables
		// ****************************************
		screenState = 0;
		// gameMode starts at 10, while screenState starts at 0.
		gameMode = 10;
		random = new Random();
		messageBundle = new Bundle();
		
		eventCount = R.drawable.special_512x64;									
		hudTextureB = R.drawable.targethint_hd;
		hudTextureC = R.drawable.hint;
		flashFrame = R.drawable.hint22;
		
		// ****************************************
		// Textures initialization
		// ****************************************
		textureIds[0] = R.drawable.s0_hd;
		textureIds[1] = R.drawable.s1_hd;
		textureIds[2] = R.drawable.s2_hd;
		textureIds[3] = R.drawable.s3_hd;
		textureIds[4] = R.drawable.s4_hd;
		textureIds[5] = R.drawable.s5_hd;
		textureIds[6] = R.drawable.s6_hd;
		textureIds[7] = R.drawable.s7_hd;
		textureIds[8] = R.drawable.s8_hd;
		textureIds[9] = R.drawable.s9_hd;
		textureIds[10] = R.drawable.s10_hd;
		textureIds[11] = R.drawable.s11_hd;
		textureIds[12] = R.drawable.s12_hd;
		textureIds[13] = R.drawable.s13_hd;
		textureIds[14] = R.drawable.s15_hd;
		textureIds[15] = R.drawable.jbox_8f;
		textureIds[17] = R.drawable.disappear_8f;
		textureIds[16] = R.drawable.smoke1_8_512x64;
		textureIds[28] = R.drawable.selectgem_hd;
		textureIds[20] = R.drawable.stcwitch;
		textureIds[25] = R.drawable.life_64x64;
		textureIds[18] = R.drawable.lil_witch_static;
		
		textureIds[30] = R.drawable.witch;
		textureIds[31] = R.drawable.lit_witch_animated;
		textureIds[26] = R.drawable.jmburst_512x512;
		textureIds[27] = R.drawable.questtext_256x64;
		textureIds[29] = R.drawable.frtselection;
		
		textureIds[32] = R.drawable.shufflegem_512x128;
		textureIds[33] = R.drawable.witchmini_stc;
		textureIds[34] = R.drawable.witchmini_anim;
		textureIds[35] = R.drawable.light_hozr;
		textureIds[36] = R.drawable.light_vert;
		textureIds[37] = R.drawable.lillight_horz;
		textureIds[38] = R.drawable.lillight_vert;
		textureIds[39] = R.drawable.bg_header_hd;
		textureIds[40] = R.drawable.crosswitch_static;
		textureIds[41] = R.drawable.crosswitch_anim;
		textureIds[42] = R.drawable.fire_512x64;
		textureIds[43] = R.drawable.genie_static_8frame;
		textureIds[44] = R.drawable.genie_8dirc;
		textureIds[45] = R.drawable.scatteringstars;
		textureIds[46] = R.drawable.bomb_512x64;
		textureIds[47] = R.drawable.bombblast_512x64;
		
		//backgrounds
		backgroundTextures[0] = R.drawable.newbg5_256x256;
		backgroundTextures[1] = R.drawable.newbg3_256x256;
		backgroundTextures[2] = R.drawable.newbg6_256x256;
		backgroundTextures[3] = R.drawable.newbg31_256x256;
		backgroundTextures[4] = R.drawable.newbg25_256x256;
		backgroundTextures[5] = R.drawable.newbg4_256x256;
		backgroundTextures[6] = R.drawable.newbg8_256x256;
		backgroundTextures[7] = R.drawable.newbg28_256x256;
		backgroundTextures[8] = R.drawable.newbg9_256x256;	
		 
		// cells and backupCells must already exist with at least 8 rows of 8 before this method
		// runs. Both grids get separate GameState objects, so changing a cell never changes its
		// backup.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				cells[i][j] = new GameState();
				backupCells[i][j] = new GameState();
			}
		}

		// Nine rows of 13 entries each; every row ends with -1 in slot 12. cellGroups must already
		// hold at least 9 rows of 13 entries.
		cellGroups[0][0] = 10;
		cellGroups[0][1] = 8;
		cellGroups[0][2] = 3;
		cellGroups[0][3] = 12;
		cellGroups[0][4] = 0;
		cellGroups[0][5] = 6;
		cellGroups[0][6] = 11;
		cellGroups[0][7] = 2;
		cellGroups[0][8] = 9;
		cellGroups[0][9] = 3;
		cellGroups[0][10] = 3;
		cellGroups[0][11] = 0;
		cellGroups[0][12] = -1;

		cellGroups[1][0] = 3;
		cellGroups[1][1] = 8;
		cellGroups[1][2] = 9;
		cellGroups[1][3] = 6;
		cellGroups[1][4] = 7;
		cellGroups[1][5] = 2;
		cellGroups[1][6] = 12;
		cellGroups[1][7] = 11;
		cellGroups[1][8] = 9;
		cellGroups[1][9] = 3;
		cellGroups[1][10] = 3;
		cellGroups[1][11] = 0;
		cellGroups[1][12] = -1;

		cellGroups[2][0] = 2;
		cellGroups[2][1] = 3;
		cellGroups[2][2] = 13;
		cellGroups[2][3] = 10;
		cellGroups[2][4] = 1;
		cellGroups[2][5] = 11;
		cellGroups[2][6] = 5;
		cellGroups[2][7] = 4;
		cellGroups[2][8] = 7;
		cellGroups[2][9] = 0;
		cellGroups[2][10] = 0;
		cellGroups[2][11] = 2;
		cellGroups[2][12] = -1;

		cellGroups[3][0] = 11;
		cellGroups[3][1] = 8;
		cellGroups[3][2] = 2;
		cellGroups[3][3] = 4;
		cellGroups[3][4] = 0;
		cellGroups[3][5] = 5;
		cellGroups[3][6] = 6;
		cellGroups[3][7] = 10;
		cellGroups[3][8] = 9;
		cellGroups[3][9] = 11;
		cellGroups[3][10] = 11;
		cellGroups[3][11] = 0;
		cellGroups[3][12] = -1;

		cellGroups[4][0] = 13;
		cellGroups[4][1] = 4;
		cellGroups[4][2] = 10;
		cellGroups[4][3] = 3;
		cellGroups[4][4] = 1;
		cellGroups[4][5] = 5;
		cellGroups[4][6] = 2;
		cellGroups[4][7] = 11;
		cellGroups[4][8] = 12;
		cellGroups[4][9] = 3;
		cellGroups[4][10] = 3;
		cellGroups[4][11] = 0;
		cellGroups[4][12] = -1;

		cellGroups[5][0] = 11;
		cellGroups[5][1] = 10;
		cellGroups[5][2] = 0;
		cellGroups[5][3] = 6;
		cellGroups[5][4] = 1;
		cellGroups[5][5] = 4;
		cellGroups[5][6] = 3;
		cellGroups[5][7] = 2;
		cellGroups[5][8] = 9;
		cellGroups[5][9] = 3;
		cellGroups[5][10] = 3;
		cellGroups[5][11] = 0;
		cellGroups[5][12] = -1;

		cellGroups[6][0] = 3;
		cellGroups[6][1] = 8;
		cellGroups[6][2] = 9;
		cellGroups[6][3] = 10;
		cellGroups[6][4] = 7;
		cellGroups[6][5] = 4;
		cellGroups[6][6] = 12;
		cellGroups[6][7] = 11;
		cellGroups[6][8] = 9;
		cellGroups[6][9] = 0;
		cellGroups[6][10] = 0;
		cellGroups[6][11] = 3;
		cellGroups[6][12] = -1;

		cellGroups[7][0] = 0;
		cellGroups[7][1] = 4;
		cellGroups[7][2] = 6;
		cellGroups[7][3] = 5;
		cellGroups[7][4] = 3;
		cellGroups[7][5] = 11;
		cellGroups[7][6] = 1;
		cellGroups[7][7] = 2;
		cellGroups[7][8] = 9;
		cellGroups[7][9] = 3;

		cellGroups[7][10] = 0;
		cellGroups[7][11] = 3;
		cellGroups[7][12] = -1;

		cellGroups[8][0] = 6;
		cellGroups[8][1] = 11;
		cellGroups[8][2] = 12;
		cellGroups[8][3] = 8;
		cellGroups[8][4] = 0;
		cellGroups[8][5] = 2;
		cellGroups[8][6] = 10;
		cellGroups[8][7] = 4;
		cellGroups[8][8] = 5;
		cellGroups[8][9] = 0;
		cellGroups[8][10] = 0;
		cellGroups[8][11] = 3;
		cellGroups[8][12] = -1;

		// Nine entries, matching the nine backgrounds and the nine rows of cellGroups, and all set
		// to 8.
		activeTypes[0] = 8;
		activeTypes[1] = 8;
		activeTypes[2] = 8;
		activeTypes[3] = 8;
		activeTypes[4] = 8;
		activeTypes[5] = 8;
		activeTypes[6] = 8;
		activeTypes[7] = 8;
		activeTypes[8] = 8;

		// Fifteen levels, indexes 0 to 14, so levels must have room for at least 15. The first
		// constructor argument falls from 20 to 5 as the index rises. Early levels pass 0 for the
		// last setValues arguments.
		levels[0] = new Level(20, 6, 3, 2, 5, 2);
		levels[0].setValues(20, 21, 18, 17, 14, 10, 0, 0);

		levels[1] = new Level(20, 6, 2, 3, 1, 2);
		levels[1].setValues(22, 19, 18, 15, 13, 13, 0, 0);

		levels[2] = new Level(20, 7, 2, 2, 1, 2);
		levels[2].setValues(20, 19, 17, 16, 12, 10, 6, 0);

		levels[3] = new Level(18, 7, 2, 2, 1, 2);
		levels[3].setValues(19, 17, 16, 14, 12, 12, 10, 0);

		levels[4] = new Level(18, 8, 2, 2, 2, 2);

		levels[4].setValues(18, 17, 16, 13, 12, 10, 7, 7);

		levels[5] = new Level(15, 8, 2, 2, 2, 2);

		levels[5].setValues(17, 16, 14, 13, 12, 11, 9, 8);

		levels[6] = new Level(15, 8, 2, 2, 2, 2);

		levels[6].setValues(17, 16, 13, 12, 12, 11, 6, 9);

		levels[7] = new Level(13, 8, 2, 2, 2, 2);

		levels[7].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[8] = new Level(13, 8, 3, 2, 2, 2);

		levels[8].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[9] = new Level(11, 8, 3, 2, 2, 2);
		levels[9].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[10] = new Level(9, 8, 3, 2, 2, 2);

		levels[10].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[11] = new Level(9, 8, 3, 2, 2, 2);

		levels[11].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[12] = new Level(8, 8, 3, 2, 2, 2);

		levels[12].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[13] = new Level(6, 8, 3, 2, 2, 2);

		levels[13].setValues(17, 16, 13, 12, 12, 11, 10, 9);

		levels[14] = new Level(5, 8, 3, 2, 2, 2);

		levels[14].setValues(17, 16, 13, 12, 12, 11, 10, 9);
		
		// FORCE INACTIVE STATE!
		 for (int i=0; i<300; i++)
          	particles[i].active = false;
         
         // Eight unit vectors for spark motion, each 30 degrees off an axis: 0.5 squared plus
         // 0.866 squared is about 1, so every spark moves at the same speed whatever its
         // direction. Entries 0 to 3 point left and entries 4 to 7 point right.
         sparkDirections[0][0] = -0.50f;	sparkDirections[0][1] = -0.866f;
         sparkDirections[1][0] = -0.866f;	sparkDirections[1][1] = -0.50f;
         sparkDirections[2][0] = -0.866f;	sparkDirections[2][1] = 0.50f;
         sparkDirections[3][0] = -0.50f;	sparkDirections[3][1] = 0.866f;
         sparkDirections[4][0] = 0.50f;		sparkDirections[4][1] = -0.866f;
         sparkDirections[5][0] = 0.866f;	sparkDirections[5][1] = -0.50f;
         sparkDirections[6][0] = 0.866f;	sparkDirections[6][1] = 0.50f;
         sparkDirections[7][0] = 0.50f;		sparkDirections[7][1] = 0.866f;
		
		score = 0;
        combo = 0;
        levelNumber2 = 0;
        difficulty = 3;
        boardSize = 100;
        animating2 = false;
        boardSettling = false;
        boardReady = false;
        boardLocked = false;
        inputEnabled = true;
        soundOn = false;
        confirmExit = false;
        isBonusAwarded = false;
        bombBlastActive = false;
        stepA = 1;
        stepB = 1;
        stepC = 0;
        hasSpecialPower = true;
        bonusTotal = 0;
        flagBK = false;
        flagBJ = false;
        flagBL = false;
        flagBI = false;
        canSwap = true;
        boardSettled = false;
        fastMode = false;
        boardLocked2 = false;
        boardDirty = false;
        animating = false;
        bonusVisible = false;
        paused = false;
        
        cascadeStarted = false;
        
        flagBy = false;
        autoHint = false;
        flashing = false;
        crossBlastPending = false;  
        dragPending = false;           
        flagEn = false;
        barProgress = 0.0f;
        levelNumber = 0;
        cellsCleared = 0;
        targetScore = 100;
        gaugeWidth = 0.0f;
        // undoCountBase keeps the starting undo allowance so the remaining count can be compared
        // with it later. Here the allowance is 10; startLevel sets it to 30.
        undoCount = 10;
        undoCountBase = undoCount;
        bonusPhase = 0;
        scoreText = "";
        boardOffsetX = 0;
        boardOffset = 80;
        lastScoreA = 0;
        lastWarningTime = 0;
        moveCount = 0;
        collectedType24 = 0;
        elapsedTime2 = 0;
        comboCount3 = 0;
        
        lastAnimMillis = 0;
        lastMoveTime = 0;
        itemCount = 0;
        timeAttackLeft = 0;
        animPhase = 0;
        rowBlastProgress = 0;
        pendingEffects = 0;
		// alarmTime is stamped with the current wall-clock time in milliseconds. Timers measured
		// from it start at this point.
		alarmTime = System.currentTimeMillis();  
    }
    
    /**
     * Resets per-game state, then builds the board. When isStartNewLevel is true, startNewLevel
     * builds a fresh level; otherwise initLevel2 is used. The settings are read first so that
     * either setup path sees the current choices.
     */
    public static void startLevel(boolean isStartNewLevel) {
    	itemCount = 0;

		/*
		 * Get Settings
		 */
		if (SettingsScreen.isFocusedChecked()) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		if (SettingsScreen.isItemChecked(0)) {
			chainEnabled = true;
		} else {
			chainEnabled = false;
		}

		if (SettingsScreen.items[SettingItem.lastIndex].isChecked()) {
			hasSpecialPower = true;
		} else {
			hasSpecialPower = false;
		}
		// Both branches give the same value, so bonusTotal is 0 whatever isHintsEnabled returns.
		if (IGT_GameActivity.isHintsEnabled()) {
			bonusTotal = 0;
		} else {
			bonusTotal = 0;
		}
		bonusCount = 5;

		score = 0;

		bonusesEarned = 0;
		levelNumber2 = 0;
		difficulty = 3;
		animPhase = 0.0f;
		animating2 = false;
		boardSettling = false;
		boardReady = false;
		boardLocked = false;
		inputEnabled = true;
		soundOn = false;
		confirmExit = false;
		isBonusAwarded = false;
		flagBM = false;
		flagBK = false;
		flagBJ = false;
		flagBL = false;
		flagBI = false;
		canSwap = true;
		boardSettled = false;
		fastMode = false;
		boardLocked2 = false;
		boardDirty = false;
		adShown = false;
		animating = false;
		cascadeStarted = false;
		bombBlastActive = false;
		dragPending = false;
		flagEn = false;
		flagBy = false;
		animState = 0;
		autoHint = false;
		flashing = false;
		crossBlastPending = false;
		// Each round starts with 60 in elapsedSeconds.
		elapsedSeconds = 60;
		dragRow = 0;
		magicianCount = 0;
		pickupCount = 0;
		lastInputType = 0;
		hits = 0;
		chain = 0;
		dropCount = 0;
		misses = 0;
		bestMatched = 0;

		barProgress = 0.0f;
		levelNumber = 0;
		cellsCleared = 0;
		targetScore = 100;
		gaugeWidth = 0.0f;
		// Here the undo allowance is 30, not the 10 set by initBoardState, and undoCountBase is
		// copied from it right after.
		undoCount = 30;
		undoCountBase = undoCount;
		bonusPhase = 0;
		collectedType24 = 0;
		boardOffsetX = 0;
		boardOffset = 80;
		lastScoreA = 0;
		lastBonusTick = 0;
		moveCount = 0;
		pauseRequested = false;		
		bombExploded = false;
		pendingEffects = 0;
		// The clock is restarted before the board is built, so time spent building the board
		// counts toward this round.
		alarmTime = System.currentTimeMillis();  


		/*
		 * Clear allocation cell types
		 */
		for (int i = 0; i < 3; i++) {
			gemKindOfSlot[i] = -1;
			cellTypes[i] = -1;
		}
    	
		if (isStartNewLevel) {
			startNewLevel();
		} else {
			initLevel2();
		}

		// bonusPhase is set to 0 again after the setup call, so the round starts in phase 0 even
		// if startNewLevel or initLevel2 changed it.
		bonusPhase = 0;
		//Analytics		
		IGT_GameActivity.logGameEvent("/Game-P-" + MenuScreen.getPage() + "-L" + MenuScreen.getMode());
	}
    
	/**
	 * Maps frame x1 of a strip of x3 equal frames to horizontal texture coordinates. For example,
	 * x1 = 2 and x3 = 8 give iconU = 0.25 and iconV = 0.375. The division is in float, so x3 = 0
	 * throws nothing and yields infinite or NaN coordinates.
	 */
	static void computeSlice(float x1, float x3) {
        iconU = x1 / x3;
        iconV = iconU + 1.0f / x3;
    }
}
