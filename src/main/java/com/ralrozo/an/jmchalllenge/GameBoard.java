package com.ralrozo.an.jmchalllenge;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.LevelSelectScreen;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.Ticker;
import com.ralrozo.about.MessageOverlay;

import java.util.Random;
import android.content.Context;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.App;
import com.ralrozo.about.SettingItem;
import com.ralrozo.about.SettingsScreen;
import com.ralrozo.about.SpriteButton;
import java.lang.reflect.Array;
import android.os.Message;
import com.ralrozo.about.FontLoader;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.gllibrary.text.FontAtlas;
import java.io.IOException;
import android.opengl.GLES20;
import com.ralrozo.an.gllibrary.render.SpriteRenderer;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.about.LevelSelectScreen2;
import com.ralrozo.about.RankScreen;
import android.view.MotionEvent;
import com.ralrozo.about.ButtonListener;

public class GameBoard extends GameBase implements Ticker {
	static Random random;
	static int selectedRow;
	static int selectedColumn;
	static int swapRow;
	static int swapColumn;
	public static int scoreValue;
	public static int highScore;
	public static int targetScore;
	static int moveCount;
	static int hintRow;
	static int hintColumn;
	static int levelIndex = 1;
	static int dropCounter;
	static int remainingMoves;
	public static int touchX;
	public static int undoCount;
	public static int boardSize;
	public static int touchY;
	public static int dragStartX;
	public static boolean dragging;
	public static int dragStartY;
	static SpriteButton backgroundImage;
	public static long levelStartTime;
	public static long lastDropTime;
	public static long lastHintTime;
	public static boolean hintShown;
	public static boolean soundEnabled;
	public static boolean musicEnabled;
	public static boolean vibrationEnabled;
	public static int comboCount;
	public static int comboCount2;
	public static int comboCount3;
	public static int chainLength;
	public static int maxChainLength;
	public static long comboStartTime;
	public static long comboEndTime;
	public static boolean comboActive;
	public static int shuffleCount;
	public static int bombCount;
	public static int hammerCount;
	public static int swapCount;
	public static int powerUpCount;
	public static int powerUpType;
	public static int powerUpRow;
	public static float powerUpX;
	public static float powerUpY;
	public static boolean powerUpActive;
	public static int gemTypeCount;
	public static int firstSelectedRow;
	public static int firstSelectedColumn;
	public static int secondSelectedRow;
	public static int secondSelectedColumn;
	public static int livesLeft;
	public static boolean firstSelected;
	public static boolean secondSelected;
	public static boolean swapping;
	public static boolean swapReverting;
	public static boolean matching;
	public static long swapStartTime;
	public static long matchStartTime;
	public static long fallStartTime;
	public static long refillStartTime;
	public static long frameTime;
	public static long currentTime;
	public static long pauseStartTime;
	public static boolean fastMode;
	public static boolean timeUp;
	public static long actionTime;
	public static long bonusStartTime;
	public static long bonusEndTime;
	public static long messageStartTime;
	public static long messageEndTime;
	public static long clockStartTime;
	static SpriteButton boardImage;
	public static int starCount;
	public static long starTime;
	public static long starEndTime;
	public static int levelReward;
	static int rewardCounter;
	public static long rewardTime;
	public static boolean rewardShown;
	public static int rewardAmount;
	public static boolean levelWon;
	public static boolean levelLost;
	public static boolean resultShown;
	public static boolean retryPressed;
	public static boolean nextPressed;
	public static int resultStars;
	public static int resultScore;
	public static boolean newHighScore;
	public static float resultAlpha;
	public static float resultScale;
	public static float resultOffsetX;
	public static float resultOffsetY;
	public static float resultSpeed;
	public static int resultFrame;
	public static float bannerX;
	public static float bannerY;
	public static int bannerWidth;
	public static int bannerHeight;
	public static int powerUpColumn;
	public static float effectX;
	public static float effectY;
	public static int effectFrame;
	public static long effectStartTime;
	public static int effectType;
	public static long effectDuration;
	public static int effectRow;
	public static int effectColumn;
	public static boolean effectActive;
	public static boolean explosionActive;
	public static boolean lightningActive;
	public static boolean rainbowActive;
	public static int explosionRow;
	public static int explosionColumn;
	public static boolean rowCleared;
	public static boolean columnCleared;
	public static long clearTime;
	public static int clearedRow;
	public static int clearedColumn;
	public static int clearedCount;
	public static int clearedScore;
	public static boolean boardStable;
	public static int stableFrames;
	public static boolean boardLocked;
	static SpriteButton gemsImage;
	public static int movesAtFinish;
	public static int goalCount;
	public static int ballFrame;
	public static int savedDifficulty;
	public static int savedSeed;
	public static int specialTileIndex;
	public static int activeCellType;
	public static boolean menuOpen;
	public static boolean helpOpen;
	public static boolean settingsOpen;
	public static boolean confirmOpen;
	public static boolean quitRequested;
	public static boolean restartRequested;
	public static boolean resumeRequested;
	public static boolean soundToggled;
	public static boolean musicToggled;
	public static boolean hintRequested;
	public static boolean shuffleRequested;
	public static boolean bombRequested;
	public static boolean hammerRequested;
	public static boolean swapRequested;
	public static long boardCheckTime;
	public static int boardCheckCount;
	public static boolean noMovesLeft;
	public static boolean shuffling;
	public static boolean shuffleDone;
	public static boolean refillPending;
	public static boolean fallPending;
	public static boolean matchPending;
	public static boolean clearPending;
	public static boolean scorePending;
	public static boolean bonusPending;
	public static boolean goalReached;
	public static boolean goalFailed;
	public static boolean goalChecked;
	static Piece[] pieces;
	static float[][] piecePositions;
	public static float boardOffsetX;
	public static float boardOffsetY;
	public static boolean isBonusRound;
	public static int cellsCleared;
	public static int comboCount4;
	public static int collectedType6;
	public static float fadeAlpha;
	public static int movesLeft;
	public static int levelNumber3;
	static SpriteButton tilesImage;
	public static float scoreX;
	public static float scoreY;
	public static float timerX;
	public static float timerY;
	public static int timerWidth;
	public static float timerScale;
	public static int bonusTimer;
	public static float panelX;
	public static float panelY;
	public static int panelWidth;
	public static int panelHeight;
	public static int buttonX;
	public static int buttonY;
	public static int buttonSize;
	public static boolean blinkOn;
	public static boolean warningShown;
	public static boolean lowTimeWarning;
	public static boolean lowMovesWarning;
	public static boolean tutorialShown;
	public static boolean tutorialActive;
	public static int tutorialStep;
	public static int tutorialRow;
	public static int tutorialColumn;
	public static int tutorialFrame;
	public static float tutorialAlpha;
	public static int arrowX;
	public static int arrowY;
	public static int arrowFrame;
	public static int arrowDirection;
	public static long arrowTime;
	public static String messageText;
	public static int messageColor;
	public static float messageX;
	public static float messageY;
	public static float messageScale;
	public static int progressX;
	public static int progressY;
	public static int progressWidth;
	public static int progressHeight;
	static SpriteButton effectsImage;
	static Bundle savedState;
	static SharedPreferences preferences;
	static SharedPreferences.Editor preferencesEditor;
	public static boolean preferencesLoaded;
	public static String lastMessage;
	public static boolean specialLevelMode;
	public static boolean isTimedMode;
	static float touchStartX;
	static float touchStartY;
	static boolean touchActive;
	static int touchPointerId;
	static float touchDistance;
	public static boolean touchMoved;
	public static boolean touchReleased;
	static boolean inputEnabled = true;
	public static boolean inputLocked;
	public static int boardLeft;
	public static int boardTop;
	public static long lastTouchTime;
	public static long lastTickTime;
	public static long lastSaveTime;
	public static boolean saveRequested;
	public static boolean loadRequested;
	public static int cellWidth;
	public static int cellHeight;
	public static float cellScaleX;
	public static float cellScaleY;
	public static boolean layoutReady;
	public static int gridLeft;
	public static int gridTop;
	public static int gridRight;
	public static int gridBottom;
	public static boolean moveLimitActive;
	public static float shakeOffset;
	public static boolean levelComplete;
	public static int shakeFrames;
	public static long shakeStartTime;
	public static int shakeIntensity;
	static Paint textPaint;
	public static int textX;
	public static int textY;
	public static boolean showScore;
	public static boolean showTimer;
	public static boolean showMoves;
	public static boolean levelReady;
	public static boolean modeChanged = true;
	public static boolean redrawNeeded = true;
	static SpriteButton buttonsImage;
	private static String cachedTitle;
	private static boolean cacheValid;
	private static float cachedScale;
	private static int cachedWidth;
	private static boolean layoutCached;
	private static int cachedHeight;
	private static int cachedLeft;
	private static int cachedTop;
	private static int timerColor = Color.YELLOW;
	public static boolean gameStarted;
	public static float startAlpha;
	public static float startScale;
	public static float startOffset;
	public static long startTime;
	public static boolean countdownActive;
	public static boolean countdownDone;
	public static int countdownValue;
	public static boolean popupShown;
	public static boolean popupRequested;
	static boolean dataLoaded;
	static int dataVersion;
	static SharedPreferences scorePreferences;
	static SharedPreferences.Editor scorePreferencesEditor;
	static String preferencesName;
	public static int levelColor = Color.WHITE,scoreColor = Color.YELLOW, backgroundColor = Color.DKGRAY;
	public static int accentColorA = Color.YELLOW,accentColorB = Color.WHITE;
	static SpriteButton overlayImage;
	static SpriteButton fontImage;
	static Paint paint;
	public static boolean gameOver;
	public static long lastUpdateTime;
	public static int screenState;
	public static int gameMode;
	public static int iconBaseY;
	public static int bonusPoints;
	public static int iconSizeW;
	public static int iconStep;
	public static int listOffsetY;
	public static int difficulty2;
	static int[] gemCountsByType = new int[9];
	static int[][] cellStates;
	static GameState[][] cells;
	static GameState[][] backupCells;
	static Popup[] popups;
	static MoveTracker moveTracker;
	static int[] scoreTable;
	static int[][] gemFrames;
	static int[] gemOffsets;
	static int[] columnHeights;
	public static int[][] swapCells;
	public static int[] starThresholds;
	public static int[][] matchMarks;
	public static int[] cellsOrTypes;
	public static int[] goalIcons;
	public static int[] goalCounts;
	public static LevelLoader levelInfo;
	public static int[] goalProgress;
	public static int[] hintCells;
	public static int[] groupValues;
	public static int[] currentValues;
	public static int[] gemTargets;
	public static float[] timeMultipliers;
	public static int[] messageWidths;
	public static int[] messageHeights;
	public static float[] messagePositionsX;
	public static float[] messagePositionsY;
	public static int[] messageColors;
	public static int[] messageFrames;
	public static boolean[] messageVisible;
	public static int[] neighborOffsets;
	public static float[] dragPointsX;
	public static float[] dragPointsY;
	public static boolean[] touchFlags;
	public static int[][] selectedCells;
	public static int highlightColor;
	int frameDelay = 15;
	char[] messageChars = new char[100];
	Paint linePaint;

	static {
		cellStates = new int[8][8];
		cells = new GameState[8][8];
		backupCells = new GameState[8][8];
		popups = new Popup[15];
		moveTracker = new MoveTracker();
		scoreTable = new int[56];
		gemFrames = new int[9][13];
		gemOffsets = new int[9];
		columnHeights = new int[9];
		swapCells = new int[2][2];
		starThresholds = new int[6];
		matchMarks = new int[8][8];
		cellsOrTypes = new int[3];
		goalIcons = new int[3];
		goalCounts = new int[3];
		levelInfo = new LevelLoader();
		goalProgress = new int[3];
		hintCells = new int[2];
		groupValues = new int[3];
		currentValues = new int[3];
		gemTargets = new int[3];
		timeMultipliers = new float[5];
		messageWidths = new int[4];
		messageHeights = new int[4];
		messagePositionsX = new float[4];
		messagePositionsY = new float[4];
		messageColors = new int[4];
		messageFrames = new int[4];
		messageVisible = new boolean[4];
		neighborOffsets = new int[8];
		dragPointsX = new float[2];
		dragPointsY = new float[2];
		touchFlags = new boolean[4];
		selectedCells = new int[2][2];
		highlightColor = Color.rgb(255, 170, 0);
		// Storage for the arrays and holders the other parts of the board declare.
		levels = new Level[15];
		textureIds = new int[48];
		cellGroups = gemSets = gemFrames;
		activeTypes = gemSetSizes = gemOffsets;
		cellTypes = new int[3];
		gemKindOfSlot = new int[3];
		bestScores = new int[2][2];
		pairPositions = new int[2][2];
		totalPairCounts = new int[3];
		pairCounts = new int[3];
		gemOwners = new int[8][8];
		textures = new int[26];
		levelGems = columnHeights;
		weight = new int[6];
		equippedItems = new int[3];
		totalCollected = new int[3];
		collectedCounts = new int[3];
		itemX = new int[4];
		itemY = new int[4];
		animX = new float[4];
		animY = new float[4];
		isPathSet = new boolean[4];
		isItemDone = new boolean[4];
		starFactors = timeMultipliers;   // initTimings fills them: 1 rising to 5 by the pack's star thresholds
		shadowBoard = new int[8][8];
		sideX = new int[4];
		sideY = new int[4];
		diagEdges = new int[8];
		hintMarker = new GameState2();
		goal = new Goal();
		projectile = new Projectile();
		popupText = "";
		data = new int[8][8];
	}

	public GameBoard(){
		linePaint = new Paint();
		linePaint.setColor(Color.YELLOW);
		linePaint.setTextSize(20);

	}
    
    
	/**
	 * setStage and getStage store and read screenState. setGameMode and getGameMode store and read
	 * gameMode.
	 */
	public static void setStage(int x){
		screenState = x;
	}
	
	public static void setGameMode(int x){
		
		gameMode = x;
		// Marks the mode as changed so the next update can react to the new gameMode.
		modeChanged = true;
	
	}
	public static int getStage(){
		return screenState;
	}
	
	public static int getGameMode(){
		
		return gameMode;
	}

	
	public static void initLevel() {
		paint = new Paint();
		isBonusRound = false;
		gameOver = false;
		levelComplete = false;
		// undoCount and remainingMoves start from the level data and defaults. They may be
		// replaced further down depending on the level number.
		undoCount = levelInfo.bonusTime;
		
    	// This default of 20 stays only for levels that none of the later branches change.
    	remainingSeconds = 20;
		cellsCleared = 0;
		GameRenderer.paused  = false;
		GameBoard.lastDropTime = currentTime;

		comboCount4 = 0;
		bonusTimer = 0;
		collectedType6 = 0;
		fadeAlpha = 0f;
		movesLeft = 0;
		GameBoard.levelNumber3 = levelInfo.levelType;
		GameBoard.moveCount = levelInfo.rows;
		boardSize = levelInfo.gridWidth;
		
		livesLeft = levelInfo.cols;
		movesAtFinish = GameBoard.livesLeft;
			
		// Timed mode is on only when the level starts with 1 life left. movesAtFinish holds that
		// same value.
		if (movesAtFinish == 1) {
			isTimedMode = true;
		} else {
			isTimedMode = false;
		}
	
		goalCount = levelInfo.pathCount;
		goal.target = levelInfo.timeLimit;
		goal.par = levelInfo.bonusTime;
		goal.itemType = levelInfo.pathCount;
		
		// These are layout values for 1, 2 or 3 goals. Any other count leaves all of them as they
		// were. The 1-goal case never sets iconStep, so it keeps an earlier value.
		switch (goalCount) {
		case 1:
		    iconBaseY = 28;
			iconSizeW = 21;
		    bonusPoints = 21;			
			 listOffsetY = 8;
				difficulty2 = 14;
			break;

		case 2:
				 iconBaseY =24;
				 iconSizeW =18;
				    bonusPoints = 18;			
				    iconStep =19;
				    listOffsetY = 6;
				    difficulty2 =13;
			break;
		case 3:
				 iconBaseY = 18;
				 iconSizeW = 14;
				
				    bonusPoints = 14;			
				    iconStep = 14;
				    listOffsetY = 2;
				    difficulty2 = 12;
			
			break;
		}


		// Must run after the level data is read. It reads the current menu page's weights to
		// rebuild timeMultipliers.
		GameBoard.initTimings();
		
		
		// This level stores the level's boardSize in levelReward before forcing boardSize to 10.
		// It starts with no remaining moves and records the action time. This has to run after
		// boardSize is read from levelInfo, or the stored value would be overwritten.
		if (levelNumber3 == 24) {
			levelReward = GameBoard.boardSize;
			
			remainingSeconds = 0;
			GameBoard.actionTime = GameBoard.currentTime;
			
			boardSize = 10;
			
		}

		
		// The goal arrays are cleared only up to goalCount, and then refilled below for the same
		// levels. Entries at or above goalCount keep whatever values they had before.
		if (levelNumber3 == 15 || levelNumber3 == 23 || levelNumber3 == 7) {
			for (int u = 0; u < goalCount; u++) {
				gemTargets[u] = 0;
				currentValues[u] = 0;
				groupValues[u] = 0;
			}
		}
		for (int u = 0; u < 3; u++) {
			cellTypes[u] = cellsOrTypes[u] = levelInfo.spawnValues[u];
		}
	
		if (levelNumber3 == 15 || levelNumber3 == 23 || levelNumber3 == 7) {
			
			for (int u = 0; u < goalCount; u++) {
				currentValues[u] = 0;
				// The goal gem index is mapped through columnHeights, the same lookup used for the
				// board layout below, so goal types and board gems use one numbering.
				groupValues[u] = columnHeights[levelInfo.pathX[u]];
				// and the target scores
				gemTargets[u] = levelInfo.pathY[u];
			}
		}

		if (levelNumber3 == 14 || levelNumber3 == 22 || levelNumber3 == 6) {
		
			  // Picks a random goal slot below goalCount. The clamp to 7 keeps the index inside
			  // columnHeights, which has 9 entries. A goalCount of 0 would throw on the modulo.
			  int qrx=nextPositiveRandom()%levelInfo.pathCount;				   
			  if(qrx>=7){ qrx=7;}
					  
			  
			ballFrame = columnHeights[qrx];
						
			
			
		}

		for (int row = 0; row < 8; row++) {
			for (int i = 0; i < 8; i++) {
																
			
				// Every one of the 8x8 cells must already exist, because this only assigns the
				// type. A layout value outside 0..8 would overflow columnHeights.
				cells[row][i].typeId = columnHeights[levelInfo.gridValues[row][i]];
			}
		}
		// Special tiles are applied after the base layout is filled, so their gem types and flags
		// overwrite the plain layout values.
		applyTileFlags();
		// findHint reads the board through backupCells, so they take the new level's gems too.
		for (int row = 0; row < 8; row++) {
			for (int i = 0; i < 8; i++) {
				backupCells[row][i].typeId = cells[row][i].typeId;
				backupCells[row][i].isHintShown = cells[row][i].isHintShown;
				backupCells[row][i].isSelected = cells[row][i].isSelected;
			}
		}
		  if(levelNumber3==11||levelNumber3==3||levelNumber3==19||levelNumber3==12||levelNumber3==4||levelNumber3==20){
  			specialLevelMode=true;  			
  		}
		
		// The checks on level number run in order, so a level at or below 7 never reaches the
		// later branches. Once the bonus round is set, levels up to 15 skip both move-limit
		// branches and fall through to the movesAllowed branch when the level is 23 or lower.
		if(GameBoard.levelNumber3 <=7 && isBonusRound==false){
			remainingSeconds = levelInfo.bonusTime;
			moveLimitActive = true;
		} else if(GameBoard.levelNumber3 <=15&& isBonusRound==false){
			undoCount = levelInfo.bonusTime;
			remainingSeconds = levelInfo.bonusTime;
			fastMode = false;
		} else if(GameBoard.levelNumber3 <=23){
			movesLeft = levelInfo.bonusTime;
		    
		}
		levelReady = true;
		// The goal count is capped at 4 only on these three levels, and only after the random goal
		// pick above has already used the larger value.
		if(levelInfo.pathCount>4){
		if (levelNumber3 == 14|| levelNumber3 == 6|| levelNumber3 == 22) {
			levelInfo.pathCount = 4;			
		}}
      // The failed count of the level being started picks how many of the largest gem counts
      // absorb the smallest ones. Above 3 up to 5 merges one pair, above 5 up to 7 merges two, and
      // above 7 merges three. A count of 3 or less leaves the counts unchanged.
      if(LevelSelectScreen.getFailCount(MenuScreen.getPack(),MenuScreen.getLevel())>3&&LevelSelectScreen.getFailCount(MenuScreen.getPack(),MenuScreen.getLevel())<=5){
		  distributePoints(1);     	 
       }else if(LevelSelectScreen.getFailCount(MenuScreen.getPack(),MenuScreen.getLevel())>5&&LevelSelectScreen.getFailCount(MenuScreen.getPack(),MenuScreen.getLevel())<=7){    			
 		  distributePoints(2);
    		    }else if(LevelSelectScreen.getFailCount(MenuScreen.getPack(),MenuScreen.getLevel())>7){
    		    	distributePoints(3);
    		    }
      
       // The index is derived as savedSeed*6+savedDifficulty. With seed 2 and difficulty 3 it
       // gives 15. setTitle ignores it and copies levelInfo.title.
       int temp = getCellIndex();
       setTitle(temp);
	
        }
	
	 
    // Sorts the gem counts in descending order, then adds the smallest counts onto the largest ones.
    public static void distributePoints(int howManyhighest){
    	 int temp;
         for (int r = 0; r < gemTypeCount; r++) {
    			for (int c = r + 1; c < gemTypeCount; c++) {
    				// The comparison is <=, so equal counts are swapped too. This is a simple
    				// exchange sort into descending order, and it only looks at the first
    				// gemTypeCount entries.
    				if (levelInfo.rowValues[r] <= levelInfo.rowValues[c]) {
    					temp = levelInfo.rowValues[r];
    					levelInfo.rowValues[r] = levelInfo.rowValues[c];
    					levelInfo.rowValues[c] = temp;
    				}
    			}
    		}
         
         
         	// The index of the smallest count after sorting. If gemTypeCount is 0, this is -1, and
         	// any pass of the loop below would fail on the array access.
         	int startIndex = gemTypeCount-1;        	
         	
         	for(int ww=0;ww<howManyhighest;ww++){
         	
         		// Each pass moves the smallest remaining count onto the ww-th largest and zeroes
         		// it. With sorted counts {9,7,5,3,2} and howManyhighest 2, the result is
         		// {11,10,5,0,0}. This reads index startIndex-ww, so howManyhighest must not exceed
         		// gemTypeCount, or the index goes below zero.
         		levelInfo.rowValues[ww] = levelInfo.rowValues[ww]+ levelInfo.rowValues[startIndex-ww];
         		levelInfo.rowValues[startIndex-ww] = 0;
         	}
         	
         	
    }
    
    
    // Builds cumulative multipliers from the current page's weights.
    public static void initTimings() {
        float[] weights = new float[5];
        weights[0] = 500f;
        
        float totalWeight = 0f;
        
        for (int i = 1; i < 5; i++) {
            // The page is re-read on every pass, but only entries 0..3 of that page's timeWeights
            // are used.
            int page = MenuScreen.getPack();
            weights[i] = LevelSelectScreen.packs[page].starThresholds[i - 1];
            totalWeight = totalWeight + weights[i];
        }
        
        // The first multiplier is fixed at 1. Each later entry adds its share on top, so the array
        // never decreases when all weights are non-negative, and it ends at 5.
        timeMultipliers[0] = 1;
        for (int i = 1; i < 5; i++) {
            // Each later weight is normalised against the sum of weights 1..4 and scaled to 4,
            // then accumulated. Weights {1,1,1,1} give multipliers {1,2,3,4,5}. A zero total
            // divides by zero and yields NaN or infinity. weights[0] is never used in the total or
            // the multipliers.
            timeMultipliers[i] = (weights[i] / totalWeight) * 4f;
            timeMultipliers[i] = timeMultipliers[i] + timeMultipliers[i - 1];
        }
    }

	
	public static void setTitle(int xx) {
		messageText = levelInfo.levelName;
				
	}
	
	public static int getCellIndex() {
		int index=0;
		index = ((savedSeed*6)+savedDifficulty);
		
	return index;
	
	}
	/**
	 * Walks the level's special tiles and sets per-cell flags and values. Every tile handled here
	 * is marked isSpecial, even when its type matches no case.
	 */
	private static void applyTileFlags() {
		int count = levelInfo.cellCount;
		for (int i = 0; i < count; i++) {
			// x indexes the first array dimension and y the second. Both must be in 0..7.
			int x = levelInfo.cells[i].x;
			int y = levelInfo.cells[i].y;
			activeCellType = levelInfo.cells[i].width;
			switch (activeCellType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			// Gem-type tiles are applied through applySpecialTile and then take their gem type
			// from backupCells at the same position. That backup cell must exist.
			case 11:	
				applySpecialTile(x, y);
			    cells[x][y].typeId = backupCells[x][y].typeId;
				break;
			case 7:
				cells[x][y].hasTimer = true;				
				cells[x][y].timerValue = (levelInfo.cells[i].height);
				break;
			case 8:
				cells[x][y].hasChain = true;
				cells[x][y].chainCount = (levelInfo.cells[i].height);
				break;
			case 9:
				cells[x][y].isBlocked = true;

				break;
			case 10:
				cells[x][y].hasBonus = true;
				cells[x][y].bonusValue = (levelInfo.cells[i].height);

				break;
			case 12:
				cells[x][y].isFrozen = true;
				break;
			}
			cells[x][y].isSpecial = true;

		}

	}
    static int specialTexture;
    static int hudTextureB;
    public static int itemCount;
    static int levelNumber;
    static int levelNumber2;
    static int undoCountBase;
    public static int boardOffset;
    public static boolean paused;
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
    public static boolean boardSettling;
    public static boolean boardLocked2;
    public static long alarmTime;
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
    public static float gaugeWidth;
    public static int bonusPhase;
    public static long lastWarningTime;
    public static int collectedType24;
    public static long clockElapsed;
    public static int timeAttackLeft;
    public static int score;
    public static boolean pauseRequested;
    public static boolean markHint;
    public static boolean isBonusAwarded;
    public static int bonusesEarned;
    public static boolean soundOn;
    public static int hits;
    public static int misses;
    public static int dropCount;
    public static int chain;
    public static boolean boardSettled;
    public static boolean heldForDialog;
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
    static int[] backgroundTextures = new int[9];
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
         overlayPaint.setColor(Color.WHITE);
         overlayPaint.setAlpha(75);
         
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
		
		specialTexture = R.drawable.special_512x64;									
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
        livesLeft = 3;
        boardSize = 100;
        animating2 = false;
        boardSettling = false;
        boardReady = false;
        boardLocked = false;
        inputEnabled = true;
        soundOn = false;
        markHint = false;
        isBonusAwarded = false;
        bombBlastActive = false;
        animSpeed = 1;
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
        
        heldForDialog = false;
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
        clockElapsed = 0;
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
		if (SettingsScreen.isSoundOn()) {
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
		livesLeft = 3;
		animPhase = 0.0f;
		animating2 = false;
		boardSettling = false;
		boardReady = false;
		boardLocked = false;
		inputEnabled = true;
		soundOn = false;
		markHint = false;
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
		heldForDialog = false;
		// The last level's result stage left checking set, which holds the board still.
		checking = false;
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
		IGT_GameActivity.logGameEvent("/Game-P-" + MenuScreen.getPack() + "-L" + MenuScreen.getLevel());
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
	public static int selectedLevel;
	static int remainingSeconds;
	public static int gemTarget;
	public static int levelSeconds;
	public static int bonusSeconds;
	public static int goalScore;
	static SpriteButton settingsButton;
	public static long clockSeconds;
	public static boolean dropping;
	public static boolean clearing;
	public static boolean isPaused;
	public static int hintCount;
	public static int longPairCount;
	public static int bestLongPairCount;
	public static int roundGems;
	public static int roundPairs;
	public static int roundCombos4;
	public static int roundCombos5;
	public static float hintAlpha;
	public static int lives;
	public static boolean roundOver;
	public static boolean levelStarting;
	public static boolean swappingBack;
	public static boolean matchFound;
	public static long lastSecondTime;
	public static long panicStartTime;
	public static long deadlineTime;
	public static long previousTime;
	public static boolean noMovesShown;
	public static boolean movesChecked;
	public static long lastMoveCheckTime;
	public static long lastIntroTime;
	public static long introStartTime;
	public static int gemsCollected;
	public static int screenPhase;
	public static long lastLifeLostTime;
	public static int panicTarget;
	public static long pausedDuration;
	public static boolean inputReady;
	public static boolean timerResetPending;
	public static boolean checkingMoves;
	public static boolean hasMove;
	public static long roundEndTime;
	public static int totalPairs;
	public static int totalGems;
	public static int totalCombos4;
	public static int totalCombos5;
	public static boolean moveCheckRequested;
	public static int startDelay;
	public static boolean suspended;
	static SpriteButton pauseButton;
	public static int stageIndex;
	public static int worldIndex;
	public static int clockMinutes;
	public static boolean hudVisible;
	public static boolean comboAnimating;
	public static boolean panicFinished;
	public static int combo4Count;
	public static int combo5Count;
	public static int specialGemCount;
	public static int challengeType;
	public static int panicSeconds;
	public static int challengeSeconds;
	static boolean introShown;
	public static boolean keepRemainingTime;
	public static float hintScale;
	public static boolean hintAnimating;
	public static int introTexture;
	public static boolean moveCheckPending;
	private static int clockColor = -256;
	public static int iconOffsetX;
	public static int listOffsetX;
	public static int[][] bestScores;
	public static int[] totalPairCounts;
	public static int[] pairCounts;

	static void update(long currentTime, long previousTime) {
		GameBoard.currentTime = currentTime;
		GameBoard.previousTime = previousTime;
		if (!paused && !isPaused) {
			if (timerResetPending) {
				if (!keepRemainingTime) {
					// The extra 1000 ms gives a fresh level its full count: with levelSeconds 60
					// the deadline sits 61 s ahead, and the timeout test fires when 1 s or less
					// remains, so the player gets the whole 60 s.
					deadlineTime = GameBoard.currentTime + levelSeconds * 1000 + 1000L;
				} else {
					// When keepRemainingTime is set, the clock resumes from the stored seconds
					// without the extra second; 25 remaining gives a deadline 25000 ms ahead.
					deadlineTime = GameBoard.currentTime + remainingSeconds * 1000;
				}
				timerResetPending = false;
			}
			// In mode 14 the intro board returns every 5 s while it has not been marked shown.
			// This applies only on the first stage of the first world and only outside game over
			// or suspension.
			if (gameMode == 14 && GameBoard.currentTime - lastIntroTime >= 5000L && !gameOver && !suspended && !introShown
					&& worldIndex == 0 && stageIndex == 0) {
				screenPhase = 5;
				lastIntroTime = GameBoard.currentTime;
			}
			// periodic check that a move is still possible in challenge mode
			if (gameMode == 14 && GameBoard.currentTime - lastMoveCheckTime >= 10000L && !gameOver && !roundOver && !suspended
					&& moveCheckPending) {
				// The move check runs at most once per 10 s and only when moveCheckPending was
				// set. The pending flag is cleared even when no lives remain, so a request never
				// lingers to the next interval.
				if (lives > 0) {
					checkingMoves = true;
					clearHintCells();
					// With hints enabled, a hint move is tried first and any move is the fallback.
					// Without hints, only the general search runs.
					if (hintsEnabled) {
						hasMove = tryHint();
						if (!hasMove) {
							hasMove = findHint();
						}
					}
					if (!hintsEnabled) {
						hasMove = findHint();
					}
					// Alpha and scale restart at zero so the hint animation grows in from nothing
					// on each check.
					hintAnimating = true;
					hintAlpha = 0.0F;
					hintScale = 0.0F;
					lastMoveCheckTime = GameBoard.currentTime;
					if (soundEnabled && !suspended) {
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gem_matching);
					}
				}
				checkingMoves = false;
				moveCheckPending = false;
			}
			// time ran out in timed mode
			if (gameMode == 10 && screenPhase == 0 && deadlineTime - GameBoard.currentTime <= 1000L) {
				if (soundEnabled && !suspended) {
					SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.lifeout);
				}
				if (lives > 0) {
					checkingMoves = true;
					clearHintCells();
					hasMove = findHint();
					// With no move left, the "decide"/"moves" message goes to the activity
					// handler. Suspension and the renderer pause are cleared first so the board
					// stays live behind that prompt.
					if (!hasMove) {
						suspended = false;
						noMovesShown = true;
						GameRenderer.paused = false;
						Message message = ((IGT_GameActivity) App.getActivity()).getMessageHandler().obtainMessage();
						messageBundle.putString("decide", "moves");
						message.setData(messageBundle);
						((IGT_GameActivity) App.getActivity()).getMessageHandler().sendMessage(message);
					}
					if (hasMove) {
						// A life is lost only when not suspended. The board is refreshed either
						// way, and lastLifeLostTime records the moment.
						if (gameMode == 10) {
							if (!suspended) {
								lives--;
								lastLifeLostTime = GameBoard.currentTime;
							}
							resetBoard();
						} else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
							resetBoard();
						}
					}
				}
				// The deadline is rearmed after every timeout, so the test cannot fire again on
				// the next frame for the same expiry.
				if (!keepRemainingTime) {
					deadlineTime = GameBoard.currentTime + levelSeconds * 1000 + 1000L;
					remainingSeconds = levelSeconds;
				} else {
					deadlineTime = GameBoard.currentTime + remainingSeconds * 1000;
				}
				checkingMoves = false;
			}
			// gem target reached
			if (gemsCollected >= gemTarget && gameMode != 12 && screenPhase == 0 && !swapping && gameMode != 14 && !swappingBack
					&& !clearing && !dropping && !bombBlastActive && !crossBlastPending && !bombExploded && !dragPending) {
				// The counter is zeroed before the roundOver check, so repeat frames cannot count
				// the same target twice.
				gemsCollected = 0;
				if (!roundOver && !levelStarting) {
					roundOver = true;
					roundEndTime = GameBoard.currentTime;
					swapping = false;
					swappingBack = false;
					matchFound = false;
					for (int row = 0; row < 8; row++) {
						for (int col = 0; col < 8; col++) {
							cells[row][col].scale = 175.0F;
							cells[row][col].alpha = 220.0F;
							// Each board cell is 40 px, centred with a 20 px offset, and the rows
							// start 80 px down. Row 2, col 3 lands at (140, 180). Position and
							// target are set equal so nothing slides.
							float cellX = cells[row][col].posX = col * 40 + 20;
							float cellY = cells[row][col].posY = 80 + row * 40 + 20;
							cells[row][col].targetX = cellX;
							cells[row][col].targetY = cellY;
							cells[row][col].growing = true;
							cells[row][col].isSwapping = false;
							cells[row][col].isSelected = false;
							cells[row][col].isFalling = false;
							// Gem types run 2..8: seven kinds offset by 2, so 0 and 1 are never
							// produced here.
							int gemIndex = nextPositiveRandom() % 7;
							cells[row][col].gemType = gemIndex + 2;
							cells[row][col].isMatched = false;
							cells[row][col].isHighlighted = false;
							cells[row][col].isHinted = false;
							cells[row][col].specialType = 0;
							cells[row][col].horizontalMatch = false;
							cells[row][col].verticalMatch = false;
							cells[row][col].exploding = false;
							cells[row][col].bonusGem = false;
							cells[row][col].isFrozen = false;
							cells[row][col].marked = false;
						}
					}
					if (soundEnabled) {
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.success);
					}
				}
			}
			// Loss conditions are checked only once the board is idle, so a cascade in progress
			// can still rescue the player. The cases are mode 11 at score -1000 or below, mode 12
			// once time hits 0, and mode 14 when panic is finished.
			if (!swapping && !swappingBack && !clearing && !dropping && !comboAnimating && !bombBlastActive && !crossBlastPending
					&& !bombExploded && !dragPending) {
				if (gameMode == 11 && screenPhase == 0 && score <= -1000) {
					lives = 0;
				}
				if (gameMode == 12 && screenPhase == 0 && remainingSeconds <= 0) {
					lives = 0;
				}
				if (gameMode == 14 && panicFinished && screenPhase == 0) {
					lives = 0;
				}
			}
			if (screenPhase == 0) {
				// Round end is entered once: roundOver and levelStarting guard it. The round
				// tallies are added to the totals here, before progress is saved.
				if (lives <= 0 && !roundOver && !levelStarting) {
					roundOver = true;
					roundEndTime = GameBoard.currentTime;
					swapping = false;
					swappingBack = false;
					matchFound = false;
					totalPairs += roundPairs;
					totalGems += roundGems;
					totalCombos4 += roundCombos4;
					totalCombos5 += roundCombos5;
					// Only the first three pair-count slots are accumulated into the totals.
					for (int index = 0; index < 3; index++) {
						totalPairCounts[index] = totalPairCounts[index] + pairCounts[index];
					}
					if (longPairCount > bestLongPairCount) {
						bestLongPairCount = longPairCount;
					}
					// Mode 14 does not call saveProgress at round end.
					if (gameMode != 14) {
						saveGame();
					}
					for (int row = 0; row < 8; row++) {
						for (int col = 0; col < 8; col++) {
							cells[row][col].scale = 175.0F;
							cells[row][col].alpha = 220.0F;
							float cellX = cells[row][col].posX = col * 40 + 20;
							float cellY = cells[row][col].posY = 80 + row * 40 + 20;
							cells[row][col].targetX = cellX;
							cells[row][col].targetY = cellY;
							cells[row][col].growing = true;
							cells[row][col].isSelected = false;
							cells[row][col].isFalling = false;
							cells[row][col].isSwapping = false;
							int gemIndex = nextPositiveRandom() % 7;
							cells[row][col].gemType = gemIndex + 2;
							cells[row][col].isMatched = false;
							cells[row][col].isHighlighted = false;
							cells[row][col].isHinted = false;
							cells[row][col].specialType = 0;
							cells[row][col].horizontalMatch = false;
							cells[row][col].verticalMatch = false;
							cells[row][col].exploding = false;
							cells[row][col].isFrozen = false;
							cells[row][col].marked = false;
							// Unlike the gem-target reset, this one also calls resetCell and
							// leaves bonusGem as it was.
							resetCellFlags();
						}
					}
					if (soundEnabled) {
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.success);
					}
				}
				// While the game is halted, the tick timestamps are held at the current time so no
				// elapsed time piles up. lastSecondTime is set 1 s back so the first tick after
				// resuming counts a second straight away.
				if (paused || isPaused || levelStarting || gameOver || roundOver) {
					lastUpdateTime = GameBoard.currentTime;
					lastTickTime = GameBoard.currentTime;
					lastSecondTime = GameBoard.currentTime - 1000L;
				}
				// A requested move check waits until lives remain, no swap or match is active and
				// the level has begun. It rearms the deadline and then either shows the no-moves
				// prompt or refreshes the board.
				if (lives > 0 && !swapping && !levelStarting && !swappingBack && !roundOver && !matchFound && moveCheckRequested) {
					clearHintCells();
					hasMove = findHint();
					movesChecked = true;
					if (!keepRemainingTime) {
						deadlineTime = GameBoard.currentTime + levelSeconds * 1000 + 1000L;
					} else {
						deadlineTime = GameBoard.currentTime + remainingSeconds * 1000;
					}
					if (!hasMove) {
						suspended = false;
						noMovesShown = true;
						GameRenderer.paused = false;
						Message message = ((IGT_GameActivity) App.getActivity()).getMessageHandler().obtainMessage();
						messageBundle.putString("decide", "moves");
						message.setData(messageBundle);
						((IGT_GameActivity) App.getActivity()).getMessageHandler().sendMessage(message);
					} else if (gameMode == 10 || gameMode == 13 || gameMode == 11 || gameMode == 12) {
						resetBoard();
					}
					moveCheckRequested = false;
				}
				if (screenPhase == 0) {
					inputReady = true;
				}
				// The level starts only after startDelay has gone below zero.
				if (startDelay < 0 && levelStarting) {
					levelStarting = false;
					startLevel(true);
				}
				new GameBoard().redraw();
				updateParticles();
				// The score text is centred around x = 236 using 12 px per digit. A 4-digit score
				// starts at 236 - 24 = 212.
				int length = String.valueOf(score).length();
				if (screenState == 2 && hudVisible) {
					if (gameMode != 14) {
						FontLoader.bitterFont.drawText(15, "" + score, 236 - length * 12 / 2, 64.0F, 100.0F, 50.0F, 0.45F, -4.0F, scoreColor, 255.0F, 0);
						if (gameMode != 12) {
							FontLoader.bitterFont.drawText(15, "Level " + levelNumber, 22.0F, 33.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
							// The timer shifts 5 px left per digit so it stays roughly
							// right-aligned near x = 236.
							FontLoader.bitterFont.drawText(15, "" + remainingSeconds, 236 - String.valueOf(remainingSeconds).length() * 5, 29.0F, 100.0F, 50.0F, 0.45F, -4.0F,
									timerColor, 255.0F, 0);
						} else {
							FontLoader.bitterFont.drawText(15, "" + goalScore, 236 - String.valueOf(goalScore).length() * 5, 29.0F, 100.0F, 50.0F, 0.45F, -4.0F,
									timerColor, 255.0F, 0);
						}
					} else {
						FontLoader.bitterFont.drawText(15, "" + (worldIndex + 1), 96.0F, 23.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
						FontLoader.bitterFont.drawText(15, "" + (stageIndex + 1), 96.0F, 50.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
						// In mode 14 the seconds are shown only for challenge types 8..15, and
						// type 24 shows panicSeconds instead.
						if (challengeType > 7 && challengeType < 16 && !levelStarting && !panicFinished) {
							FontLoader.bitterFont.drawText(15, " " + remainingSeconds, 155.0F, 32.0F, 100.0F, 50.0F, 0.45F, -4.0F, timerColor, 255.0F, 0);
						}
						if (challengeType == 24) {
							FontLoader.bitterFont.drawText(15, " " + panicSeconds, 155.0F, 32.0F, 100.0F, 50.0F, 0.45F, -4.0F, timerColor, 255.0F, 0);
						}
					}
				}
			} else if (screenPhase == 4 && !roundOver && !levelStarting) {
				drawChallengeHud();
			} else if (screenPhase == 5) {
				// While the intro shows, the intro and move-check timestamps are kept at now, so
				// their 5 s and 10 s intervals count from when the intro ends.
				lastIntroTime = GameBoard.currentTime;
				lastMoveCheckTime = GameBoard.currentTime;
				new GameBoard().redraw();
				FontLoader.bitterFont.drawText(15, "" + (worldIndex + 1), 96.0F, 23.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
				FontLoader.bitterFont.drawText(15, "" + (stageIndex + 1), 96.0F, 50.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
				SpriteRenderer2.drawSpriteDefault(introTexture, 33.0F, 160.0F, 256.0F, 128.0F);
			}
		} else {
			deadlineTime = GameBoard.currentTime + remainingSeconds * 1000;
		}
		if (levelStarting || gameOver || roundOver) {
			deadlineTime = GameBoard.currentTime + levelSeconds * 1000 + 1000L;
		}
		updateFrame();
	}

	/**
	 * Runs each frame while screenPhase is 4. It pins every timestamp to now and recomputes the
	 * deadline from challengeSeconds, so the countdown stays frozen at its full value during this
	 * screen.
	 */
	private static void drawChallengeHud() {
		lastUpdateTime = currentTime;
		lastSecondTime = currentTime - pausedDuration;
		lastTickTime = currentTime - pausedDuration;
		panicStartTime = currentTime - panicSeconds;
		lastMoveCheckTime = currentTime;
		lastIntroTime = currentTime;
		deadlineTime = currentTime + challengeSeconds * 1000;
		remainingSeconds = (int) (deadlineTime - currentTime) / 1000;
		int type = GameBoard.challengeType;
		FontLoader.bitterFont.drawText(15, "" + (worldIndex + 1), 96.0F, 23.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
		FontLoader.bitterFont.drawText(15, "" + (stageIndex + 1), 96.0F, 50.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
		if (GameBoard.challengeType > 7 && GameBoard.challengeType < 16) {
			FontLoader.bitterFont.drawText(15, " " + remainingSeconds, 155.0F, 32.0F, 100.0F, 50.0F, 0.45F, -4.0F, timerColor, 255.0F, 0);
		}
		if (GameBoard.challengeType == 24) {
			FontLoader.bitterFont.drawText(15, " " + panicSeconds, 155.0F, 32.0F, 100.0F, 50.0F, 0.45F, -4.0F, timerColor, 255.0F, 0);
		}
		// goal counter for each challenge type
		switch (type) {
			case 0:
			case 8:
			case 16:
				{
					FontLoader.bitterFont.drawText(15, "Points", 248.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int points = GameBoard.score;
					FontLoader.bitterFont.drawText(15, String.valueOf(points) + "/" + String.valueOf(goal), 248.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 1:
			case 9:
			case 17:
				{
					FontLoader.bitterFont.drawText(15, "Pair", 233.0F, 35.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					// levelInfo.pathCount selects which pair-count slot is the goal.
					int pairs = pairCounts[levelInfo.pathCount];
					FontLoader.bitterFont.drawText(15, String.valueOf(pairs) + "/" + String.valueOf(goal), 233.0F, 53.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 2:
			case 10:
			case 18:
				{
					FontLoader.bitterFont.drawText(15, "Gem ", 248.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int gems = GameBoard.gemsCollected;
					FontLoader.bitterFont.drawText(15, String.valueOf(gems) + "/" + String.valueOf(goal), 248.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 3:
			case 11:
			case 19:
				{
					FontLoader.bitterFont.drawText(15, "4 Comb", 248.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int combos = GameBoard.combo4Count;
					FontLoader.bitterFont.drawText(15, String.valueOf(combos) + "/" + String.valueOf(goal), 248.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 4:
			case 12:
			case 20:
				{
					FontLoader.bitterFont.drawText(15, "5 Comb", 248.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int combos = GameBoard.combo5Count;
					FontLoader.bitterFont.drawText(15, String.valueOf(combos) + "/" + String.valueOf(goal), 248.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 5:
			case 13:
			case 21:
				{
					FontLoader.bitterFont.drawText(15, "Long Pair", 248.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int longPairs = GameBoard.longPairCount;
					FontLoader.bitterFont.drawText(15, String.valueOf(longPairs) + "/" + String.valueOf(goal), 248.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 6:
			case 14:
			case 22:
				{
					FontLoader.bitterFont.drawText(15, "Gem", 265.0F, 27.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
					int goal = levelInfo.timeLimit;
					int specialGems = GameBoard.specialGemCount;
					FontLoader.bitterFont.drawText(15, String.valueOf(specialGems) + "/" + String.valueOf(goal), 265.0F, 45.0F, 100.0F, 50.0F, 0.45F, -4.0F,
							-1, 255.0F, 0);
					break;
				}
			case 7:
			case 15:
			case 23:
				{
					int yOffset = 0;
					// Multi-gem goals list one line per goal, stepping down by iconStep pixels
					// from iconBaseY plus listOffsetY.
					for (int index = 0; index < goalCount; index++) {
						int goal = gemTargets[index];
						int collected = currentValues[index];
						FontLoader.bitterFont.drawText(15, String.valueOf(collected) + "/" + String.valueOf(goal), 258.0F, iconBaseY + yOffset + listOffsetY, 100.0F, 50.0F,
								0.45F, -4.0F, -1, 255.0F, 0);
						yOffset += iconStep;
					}
					break;
				}
			default:
				break;
		}
		if (GameBoard.challengeType == 24) {
			FontLoader.bitterFont.drawText(15, "Score Panic", 159.0F, 52.0F, 100.0F, 50.0F, 0.35F, -4.0F, -16711681, 255.0F, 0);
			GameBoard.score = 0;
			panicTarget = GameBoard.score;
			FontLoader.bitterFont.drawText(15, String.valueOf(GameBoard.score), 248.0F, 53.0F, 100.0F, 50.0F, 0.45F, -4.0F, -16711936, 255.0F, 0);
			FontLoader.bitterFont.drawText(15, panicTarget + "/" + levelInfo.timeLimit, 248.0F, 35.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 0);
		}
		if (GameBoard.challengeType > 15 && GameBoard.challengeType <= 23) {
			FontLoader.bitterFont.drawText(15, "Moves Left", 159.0F, 52.0F, 100.0F, 50.0F, 0.35F, -4.0F, -16711681, 255.0F, 0);
			FontLoader.bitterFont.drawText(15, String.valueOf(movesLeft), 158.0F, 35.0F, 100.0F, 50.0F, 0.4F, -4.0F, -256, 255.0F, 0);
		}
		// Types 0..7 show a mm:ss clock. 125 s remaining becomes minutes 2 and seconds 5, drawn as
		// "02:05".
		if (GameBoard.challengeType <= 7) {
			FontLoader.bitterFont.drawText(15, "Time Left", 159.0F, 52.0F, 100.0F, 50.0F, 0.35F, -4.0F, -16711681, 255.0F, 0);
			remainingSeconds = (int) (deadlineTime - currentTime) / 1000;
			clockMinutes = remainingSeconds / 60;
			clockSeconds = remainingSeconds % 60;
			// mm:ss with zero padding
			if (screenState == 2 && hudVisible) {
				// The four branches cover every combination of minutes and seconds above or below
				// 10, so each part gets a leading zero only when it is a single digit.
				if (clockMinutes >= 10 && clockSeconds >= 10L) {
					FontLoader.bitterFont.drawText(15, clockMinutes + ":" + clockSeconds, 158.0F, 35.0F, 100.0F, 50.0F, 0.4F, -4.0F, clockColor, 255.0F, 0);
				} else if (clockMinutes < 10 && clockSeconds < 10L) {
					FontLoader.bitterFont.drawText(15, "0" + clockMinutes + ":0" + clockSeconds, 158.0F, 35.0F, 100.0F, 50.0F, 0.4F, -4.0F, clockColor, 255.0F, 0);
				} else if (clockMinutes >= 10 && clockSeconds < 10L) {
					FontLoader.bitterFont.drawText(15, clockMinutes + ":0" + clockSeconds, 158.0F, 35.0F, 100.0F, 50.0F, 0.4F, -4.0F, clockColor, 255.0F, 0);
				} else if (clockMinutes < 10 && clockSeconds >= 10L) {
					FontLoader.bitterFont.drawText(15, "0" + clockMinutes + ":" + clockSeconds, 158.0F, 35.0F, 100.0F, 50.0F, 0.4F, -4.0F, clockColor, 255.0F, 0);
				}
			}
		}
	}
	static int boardOriginX;
	static int boardOriginY;
	static int gemSheetTexture;
	static int targetFrameTexture;
	public static int bestLevel;
	static int gemSet;
	static int scoreUnit;
	static int currentScoreUnit;
	static int timeRemaining;
	public static int streakCount;
	public static int barLength;
	public static boolean isRunning;
	static SpriteButton menuSprite;
	public static long elapsedA;
	public static boolean shuffleStarted;
	public static boolean hintVisible;
	public static int matchCount;
	public static int hintRowStart;
	public static int hintColStart;
	public static int hintRowEnd;
	public static int hintColEnd;
	public static int lastComboSize;
	public static int levelDrops;
	public static float lastBlockX;
	public static float lastBlockY;
	public static int baseWeightA;
	public static int baseWeightB;
	public static int baseWeightC;
	public static int baseWeightD;
	public static boolean swapPending;
	public static boolean gemsFalling;
	public static long frameStartMillis;
	public static long lastSpawnTime;
	public static long lastComboTime;
	public static long lastBonusTime;
	public static long idleStartTime;
	public static long lastSoundTime;
	public static int totalWeight;
	public static long levelStartMillis;
	public static long lastUpdateMillis;
	public static int chainCount;
	public static boolean bombTriggered;
	public static boolean lightningTriggered;
	public static boolean fireTriggered;
	public static boolean iceTriggered;
	public static int bannerOffset;
	public static int selectedGem;
	public static boolean bonusAwarded;
	public static float bounceOffset;
	public static int slideStep;
	public static int panelTop;
	public static int comboStep;
	public static boolean firstMove;
	public static boolean levelEnded;
	public static boolean gamePaused;
	public static boolean bonusActive;
	public static int pendingGem;
	public static boolean comboShown;
	public static int pairTargetCount;
	public static int missionStage;
	public static int missionWorld;
	public static boolean doublePoints;
	public static boolean triplePoints;
	public static boolean quadruplePoints;
	public static boolean extraTime;
	public static boolean doubleBonus;
	public static boolean extraMoves;
	public static boolean freeHint;
	public static boolean autoShuffle;
	public static boolean targetReached;
	public static boolean showIntro;
	public static boolean levelStarted;
	public static boolean bronzeStar;
	public static boolean silverStar;
	public static boolean goldStar;
	public static boolean bonusEventShown;
	public static boolean bonusEventActive;
	public static float popupX;
	public static float popupY;
	public static int secondsLeft;
	public static int levelType;
	public static int baseWeightE;
	public static int pointsMultiplier;
	public static int bonusMultiplier;
	static SpriteButton homeIcon;
	public static boolean hintsEnabled;
	static float gemTexLeft;
	static float gemTexRight;
	public static int swipeDirection;
	public static boolean levelFailed;
	public static boolean outOfMoves;
	public static int targetGemIndex;
	public static long targetGemChangeTime;
	public static float boardScale;
	public static boolean exitRequested;
	public static boolean loaded;
	public static int viewWidth;
	public static int viewHeight;
	public static int frameCount;
	static int[][] gemOwners;
	static GameState2 hintMarker;
	static int[] textures;
	static int[][] gemSets;
	static int[] gemSetSizes;
	static int[] levelGems;
	public static int[] weight;
	public static int[] equippedItems;
	public static int[] totalCollected;
	public static int[] collectedCounts;
	public static int[] pairGemTypes;
	public static int[] pairTargets;
	int textSize = 15;

	/**
	 * Draws the pre-level panel. levelType falls into bands of eight (0-7 timed, 8-15 lives, 16-23
	 * seconds countdown), and levelType % 8 picks the goal row drawn in the switch below.
	 */
	public void drawLevelIntro() {
		drawWrappedMessage();
		FontLoader.bitterFont.drawText(15, "Target", 160.0F, 230.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
		if (levelType <= 7) {
			// Example: timeRemaining 125 gives minutes 2 and seconds 5, shown as "2:05".
			int minutes = timeRemaining / 60;
			int seconds = timeRemaining % 60;
			// pad single-digit seconds with a leading zero
			if (seconds < 10) {
				FontLoader.bitterFont.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.bitterFont.drawText(15, " : " + minutes + ":0" + seconds, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
			} else {
				FontLoader.bitterFont.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.bitterFont.drawText(15, " : " + minutes + ":" + seconds, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
			}
		} else if (levelType <= 15) {
			FontLoader.bitterFont.drawText(15, "Life Left  : ", 172.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
			// One life icon per life left, spaced 20 pixels apart starting at x 175.
			for (int life = 0; life < livesLeft; life++) {
				SpriteRenderer2.drawSpriteDefault(textures[25], 175 + life * 20, 250.0F, 20.0F, 20.0F);
			}
		} else if (levelType <= 23) {
			FontLoader.bitterFont.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
			FontLoader.bitterFont.drawText(15, " : " + secondsLeft, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
		}
		switch (levelType) {
			case 0:
			case 8:
			case 16:
				FontLoader.bitterFont.drawText(15, "Points", 155.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.bitterFont.drawText(15, " : " + levelInfo.timeLimit, 160.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
				break;
			case 1:
			case 9:
			case 17:
				{
					FontLoader.bitterFont.drawText(15, "Pair : " + levelInfo.timeLimit, 87.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
					// The goal gem is looked up through cellTypes, so targetGemSlot indexes that
					// array, not the gem sheet.
					float gem = cellTypes[levelInfo.pathCount];
					// gems 0-7 sit in the top half of the sheet, the rest in the bottom half
					if (gem < 8.0F) {
						setGemTexCoords(gem, 8.0F);
						SpriteRenderer2.drawSpriteDefault(gemSheetTexture, 130.0F, 261.0F, 33.0F, 33.0F, gemTexLeft, 0.0F, gemTexRight, 0.5F);
						break;
					}
					// Example: gem 10 uses column 2 of the lower row, with v running from 0.5 to
					// 1.0.
					setGemTexCoords(gem - 8.0F, 8.0F);
					SpriteRenderer2.drawSpriteDefault(gemSheetTexture, 130.0F, 261.0F, 33.0F, 33.0F, gemTexLeft, 0.5F, gemTexRight, 1.0F);
					break;
				}
			case 2:
			case 10:
			case 18:
				FontLoader.bitterFont.drawText(15, "Pair Gem", 155.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.bitterFont.drawText(15, " : " + levelInfo.timeLimit, 160.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
				break;
			case 6:
			case 14:
			case 22:
				{
					// Entries of levelGems past gemTypeCount stay -1 from startNewLevel, so the
					// index is read below gemTypeCount, also when an earlier level left it higher.
					int gem = levelGems[targetGemIndex % gemTypeCount];
					SpriteRenderer2.drawSpriteDefault(targetFrameTexture, 90.0F, 264.0F, 140.0F, 75.0F, 0.0F, 0.0F, 1.0F, 1.0F);
					drawSprite(gem, 162.0F, 290.0F, 20.0F, 20.0F);
					// cycle the shown target gem once a second
					if (currentTime - targetGemChangeTime > 1000L) {
						// The next index is random below gemTypeCount and may equal the current
						// one, so the shown gem can stay the same for more than a second.
						targetGemIndex = nextPositiveRandom() % gemTypeCount;
						targetGemChangeTime = currentTime;
					}
					FontLoader.bitterFont.drawText(30, "NOTE : Target gem changes.", 160.0F, 335.0F, 200.0F, 100.0F, 0.25F, -4.0F, -1, 255.0F, 0);
					break;
				}
			case 7:
			case 15:
			case 23:
				FontLoader.bitterFont.drawText(15, "Pair", 155.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 1);
				// Each pair goal takes its own row, 25 pixels below the previous one. gemTargets
				// and groupValues are read in step for the first goalCount entries.
				for (int pair = 0; pair < goalCount; pair++) {
					FontAtlas font = FontLoader.bitterFont;
					String text = " : " + gemTargets[pair] + " ";
					int offsetY = pair * 25;
					font.drawText(15, text, 160.0F, 286 + offsetY, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 2);
					drawSprite(groupValues[pair], 200.0F, 274 + offsetY, 22.0F, 22.0F);
				}
				break;
			case 24:
				FontLoader.bitterFont.drawText(15, "Peak Score", 155.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 1);
				FontLoader.bitterFont.drawText(15, " : " + levelInfo.timeLimit, 160.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 2);
				break;
			default:
				break;
		}
		FontLoader.bitterFont.drawText(15, "Tap to continue...", 161.0F, 350.0F, 200.0F, 100.0F, 0.33F, -4.0F, Color.rgb(0, 255, 0), 255.0F, 0);
	}

	/**
	 * Splits messageText on single spaces and draws it as centred lines, 17 pixels apart, starting
	 * at y 157. The buffers hold at most 50 words and 15 lines.
	 */
	public void drawWrappedMessage() {
		messageChars = messageText.toCharArray();
		String[] words = new String[50];
		String[] lines = new String[15];
		StringBuffer word = new StringBuffer();
		StringBuffer line = new StringBuffer();
		int lineIndex = 0;
		int wordLength = 0;
		int lastWord = 0;
		// split the message into words
		for (int pos = 0; pos < messageChars.length; pos++) {
			// Consecutive spaces produce empty words, because every space closes the current word.
			if (messageChars[pos] != ' ') {
				word.append(messageChars[pos]);
				wordLength++;
			} else {
				words[lastWord] = word.toString();
				word.delete(0, wordLength);
				lastWord++;
				wordLength = 0;
			}
			// The last word has no trailing space, so it is stored when the final character is
			// reached.
			if (pos == messageChars.length - 1) {
				words[lastWord] = word.toString();
			}
		}
		// pack the words into lines of at most 200 pixels
		int wordIndex = 0;
		int measured = 0;
		int lineCount = 0;
		int lineWidth = 0;
		while (wordIndex <= lastWord) {
			// The last word is never measured. It is appended below once wordIndex reaches
			// lastWord, so it always joins the current line.
			if (wordIndex < lastWord) {
				// Each word counts its pixel width plus 12 for the gap. Example: widths 90 and 80
				// give 102 + 92 = 194, which still fits in 200.
				measured = (int) (measured + paint.measureText(words[wordIndex]) + 12.0F);
			}
			boolean appended;
			if (measured <= 200) {
				line.append(words[wordIndex]);
				line.append(' ');
				lineWidth = (int) paint.measureText(line.toString());
				wordIndex++;
				appended = true;
			} else {
				// On overflow the word is not consumed. It is measured again at the start of the
				// new line.
				lines[lineCount] = line.toString();
				// lineWidth comes from measureText, not from the character count.
				line.delete(0, lineWidth);
				lineCount++;
				appended = false;
				lineWidth = 0;
				measured = 0;
			}
			if (wordIndex == lastWord && appended) {
				line.append(words[wordIndex]);
				lines[lineCount] = line.toString();
			} else if (lastWord == 0) {
				// A message of one word has no later word to close its line.
				lines[lineCount] = words[0];
			}
		}
		int offsetY = 0;
		// lineIndex starts at 0, so lines 0 through lineCount are drawn.
		for (; lineIndex <= lineCount; lineIndex++) {
			FontLoader.bitterFont.drawText(15, lines[lineIndex], 160.0F, 157 + offsetY, 300.0F, 100.0F, 0.35F, -4.0F, -16711681, 255.0F, 0);
			offsetY += 17;
		}
	}

	/**
	 * Decrements chainCount by at most one each time more than 5 ms have passed since elapsedA,
	 * and plays a swipe sound on each step while sound is enabled.
	 */
	private static void tickHintCooldown() {
		if (chainCount <= 0) return;
		if (currentTime - elapsedA > 5) {
			elapsedA = currentTime;
			chainCount--;

			if (soundEnabled) {
				SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gemswiped_sud);
			}
		}
	}

	/**
	 * Clears the hint flag only on the two hinted cells. When the hint coordinates are -1, no cell
	 * matches.
	 */
	static void clearHintCells() {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				if (r == hintRowStart && c == hintColStart)
					cells[r][c].isHintShown = false;

				if (r == hintRowEnd && c == hintColEnd)
					cells[r][c].isHintShown = false;
			}
	}

	/**
	 * Resets score and the three collection counters. The three cellTypes slots are set to -1 so
	 * they count as unassigned.
	 */
	static void resetRoundCounters() {
		int i = 0;
		isBonusRound = false;
		score = 0;
		livesLeft = 1;
		for (int j = 0; j < 3; j++) {
			totalCollected[j] = 0;
			collectedCounts[j] = 0;
		}
		for (; i < 3; i++) {
			cellTypes[i] = -1;
		}
	}

	/**
	 * Builds cumulative upper bounds in weight[] for rollGemDrop. Example with A=5, B=3, D=2, C=4:
	 * weight becomes 5, 8, 10, 14 and totalWeight is 14. Mode 14 replaces B and D with E and C and
	 * adds three more bands from the mission score values.
	 */
	static void computeWeights() {
		if (gameMode == 14) {
			totalWeight = levelInfo.scoreValues[0] + levelInfo.scoreValues[1] + levelInfo.scoreValues[2] + baseWeightA + baseWeightE + baseWeightC;
			weight[0] = baseWeightA;
			weight[1] = weight[0] + baseWeightE;
			weight[2] = weight[1] + baseWeightC;
			weight[3] = weight[2] + levelInfo.scoreValues[0];
			weight[4] = weight[3] + levelInfo.scoreValues[1];
			weight[5] = weight[4] + levelInfo.scoreValues[2];
		} else {
			totalWeight = baseWeightA + baseWeightB + baseWeightD + baseWeightC;
			weight[0] = baseWeightA;
			// The order here is B, then D, then C. It differs from the name order, and each band's
			// position depends on it.
			weight[1] = weight[0] + baseWeightB;
			weight[2] = weight[1] + baseWeightD;
			weight[3] = weight[2] + baseWeightC;
		}

		// A roll happens every time the weights are recomputed.
		rollGemDrop();
	}

	/**
	 * Rolls 0-99 against the cumulative bands. A roll of 0, or one above totalWeight, leaves
	 * activeCellType at -1, meaning no special cell. Example with the bounds above: a roll of 7
	 * falls in band 1 and gives type 8.
	 */
	public static void rollGemDrop() {
		// While any blocking cell is present, no roll is made and activeCellType keeps its
		// previous value.
		if (hasBlockingCell()) {
			return;
		}

		int gem = nextPositiveRandom() % 100;
		activeCellType = -1;

		if (gem > totalWeight || gem == 0) {
			return;
		}

		if (gem <= weight[0]) {
			activeCellType = 8;
		} else if (gem <= weight[1]) {
			activeCellType = 8;
		} else if (gem <= weight[2]) {
			activeCellType = 11;
		} else if (gem <= weight[3]) {
			setCellType(0);
		} else if (gem <= weight[4]) {
			setCellType(1);
		} else if (gem <= weight[5]) {
			setCellType(2);
		}
	}

	/**
	 * Scans backupCells, not cells. Any listed special type or any selected cell counts as
	 * blocking.
	 */
	public static boolean hasBlockingCell() {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				if (backupCells[r][c].typeId == 20
						|| backupCells[r][c].typeId == 33
						|| backupCells[r][c].typeId == 40
						|| backupCells[r][c].typeId == 43
						|| backupCells[r][c].typeId == 18
						|| backupCells[r][c].typeId == 32
						|| backupCells[r][c].isSelected) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Sets up every piece of per-level state, builds and animates the board, and loads mission
	 * data in mode 14. The order of steps below matters for several of the values.
	 */
	static void startNewLevel() {
		currentTime = System.currentTimeMillis();

		isBonusRound = false;
		levelFailed = false;
		timeUp = false;
		exitRequested = false;
		hintMarker.active = false;
		bonusEventShown = false;
		bonusEventActive = false;

		// Computed before levelNumber2 is incremented. Example: levelNumber2 3 gives a target of
		// 130 and then becomes 4.
		targetScore = 100;
		targetScore += levelNumber2 * 10;

		levelNumber2++;

		gaugeWidth = 0.0F;

		bonusCount = 0;
		chainCount = 0;

		gameMode = getGameMode();
		lastDropTime = currentTime;

		combo = IGT_GameActivity.getLevel();
		for (int i = 0; i < 3; i++) {
			updateGemTypeFlags(i);
		}
		if (gameMode == 10) {
			timeRemaining = levels[Math.min(levelNumber2, 15) - 1].timeLimit;
			boardSize = levelNumber2 * 100;
		}
		if (gameMode == 13) {
			timeRemaining = 0;
			boardSize = levelNumber2 * 5;
		}
		if (gameMode == 11) {
			timeRemaining = 0;
			boardSize = levelNumber2 * 50;
			// Grows by a factor of 1.4 per level. Example: levelNumber2 2 gives (int)(70 * 1.96) =
			// 137.
			levelReward = (int) (70.0 * Math.pow(1.4, levelNumber2));
		}
		if (gameMode == 12) {
			itemCount = GameRenderer.getMaxLives();
			// Modes 12 and 14 pin levelNumber2 at 5, so the level-table loop below uses the first
			// five entries.
			levelNumber2 = 5;
			timeRemaining = combo;
			boardSize = 1;
		}
		if (gameMode == 15) {
			timeRemaining = levels[Math.min(levelNumber2, 15) - 1].timeLimit;
			boardSize = levelNumber2 * 100;
			livesLeft = 1;
		}
		if (gameMode == 14) {
			levelNumber2 = 5;
		}

		inputEnabled = false;
		bonusPhase = 0;
		comboStep = 0;
		streakCount = 0;
		barLength = 80;
		matchCount = 0;
		selectedGem = -1;
		swipeDirection = -1;
		lastBlockX = 0.0F;
		lastBlockY = 0.0F;
		autoHint = false;

		// add the finished level's statistics to the totals
		hits += dragRow;
		misses += magicianCount;
		dropCount += levelDrops;
		chain += lastInputType;

		for (int i = 0; i < 3; i++) {
			totalCollected[i] = totalCollected[i] + collectedCounts[i];
			collectedCounts[i] = 0;
		}

		if (longPairCount > bestMatched) {
			bestMatched = longPairCount;
		}
		dragRow = 0;
		magicianCount = 0;
		levelDrops = 0;
		lastInputType = 0;
		longPairCount = 0;
		lastComboSize = 0;
		pendingGem = -1;

		bestScores[0][0] = -1;
		bestScores[0][1] = -1;
		bestScores[1][0] = -1;
		bestScores[1][1] = -1;

		hintRowStart = -1;
		hintColStart = -1;
		hintRowEnd = -1;
		hintColEnd = -1;

		slideStep = 0;
		panelY = 100.0F;
		panelX = 80.0F;
		panelTop = 80;
		popupX = 80.0F;
		popupY = 100.0F;
		boardScale = 1.0F;

		if (SettingsScreen.isSoundOn()) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		if (SettingsScreen.isItemChecked(0)) {
			vibrationEnabled = true;
		} else {
			vibrationEnabled = false;
		}
		if (SettingsScreen.items[SettingItem.lastIndex].isChecked()) {
			hintsEnabled = true;
		} else {
			hintsEnabled = false;
		}
		if (IGT_GameActivity.isFullVersion()) {
			bannerOffset = 0;
		} else {
			bannerOffset = 0;
		}

		// Restores each level's current weights from its base values and clears the applied flags,
		// so nothing from a previous level carries over.
		for (int i = 0; i < 15; i++) {
			levels[i].currentWeightA = levels[i].weightA;
			levels[i].currentWeightB = levels[i].weightB;
			levels[i].currentWeightC = levels[i].weightC;
			levels[i].currentWeightD = levels[i].weightD;
			levels[i].weightAApplied = false;
			levels[i].weightBApplied = false;
			levels[i].weightCApplied = false;
			levels[i].weightDApplied = false;
		}
		// take the settings of the highest level reached so far
		for (int i = 0; i < levelNumber2 && i < 15; i++) {
			undoCount = levels[i].timeLimit;
			gemTypeCount = levels[i].gemTypes;
			baseWeightA = levels[i].weightA;
			baseWeightB = levels[i].weightB;
			baseWeightC = levels[i].weightC;
			baseWeightD = levels[i].weightD;
			levelIndex = i;
		}
		// The +1 keeps the divisor non-zero when all weights are 0. Example: target 130 with
		// weights summing to 12 gives 130 / 13 = 10.
		int weightSum = baseWeightA + baseWeightB + baseWeightC + baseWeightD + 1;
		scoreUnit = targetScore / weightSum;
		currentScoreUnit = scoreUnit;

		// All eight slots must be -1 before picking, so the duplicate check below sees only this
		// level's gems.
		for (int i = 0; i < 8; i++) {
			levelGems[i] = -1;
		}
		int setIndex;
		if (gameMode != 10 && gameMode != 13) {
			if (gameMode == 12) {
				if (itemCount < 0 || itemCount > 8) {
					itemCount = 0;
				}
				gemSet = itemCount;
				setIndex = itemCount;
			} else if (gameMode == 11) {
				// Counts down through the sets. Level 1 uses set 8, level 9 uses set 0, and level
				// 10 returns to set 8.
				setIndex = 8 - (levelNumber2 - 1) % 9;
				gemSet = setIndex;
			} else if (gameMode == 15) {
				gemSet = (levelNumber2 - 1) % 9;
				setIndex = (levelNumber2 - 1) % 9;
			} else {
				// Other modes draw from set 0 without changing gemSet.
				setIndex = 0;
			}
		} else {
			gemSet = (levelNumber2 - 1) % 9;
			setIndex = (levelNumber2 - 1) % 9;
		}
		if (gemSet < 0 || gemSet > 9) {
			gemSet = 0;
		}
		// pick distinct gem types from the set for this level
		for (int slot = 0; slot < gemTypeCount; slot++) {
			if (levelGems[slot] < 0) {
				int gem = -1;
				pickGem:
				while (true) {
					int pick = nextPositiveRandom() % gemSetSizes[setIndex];
					if (pick >= 0) {
						gem = gemSets[setIndex][pick];
					}
					boolean alreadyUsed = false;
					for (int used = 0; used < 8; used++) {
						if (levelGems[used] == gem) {
							alreadyUsed = true;
							break;
						}
					}
					if (!alreadyUsed) {
						levelGems[slot] = gem;
						break pickGem;
					}
				}
			}
		}

		bounceOffset = 0.0F;
		boardDirty = false;
		matchFound = false;
		swapping = false;
		gemsFalling = false;
		firstMove = true;
		gamePaused = false;
		levelEnded = false;
		gameOver = false;
		bronzeStar = false;
		silverStar = false;
		goldStar = false;
		resultShown = false;
		outOfMoves = false;
		fireTriggered = false;
		lightningTriggered = false;
		iceTriggered = false;
		bombTriggered = false;
		showIntro = true;
		bonusActive = false;
		levelComplete = false;
		refillPending = false;
		canSwap = true;
		comboShown = false;
		hintVisible = false;
		hintRequested = false;
		swapPending = false;
		swapReverting = false;
		shuffleStarted = false;
		shuffleDone = false;
		bonusAwarded = false;
		idleStartTime = currentTime;
		resultShown = false;
		targetReached = false;

		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				cells[row][col].phase = 8;
				cells[row][col].fadeAlpha = -1.0F;
				cells[row][col].targetX = 0.0F;
				cells[row][col].targetY = 0.0F;
				cells[row][col].drawX = 0.0F;
				cells[row][col].drawY = 0.0F;
				cells[row][col].offsetX = 0;
				cells[row][col].offsetY = 0;
				cells[row][col].isHintShown = false;
				cells[row][col].isSelected = false;
				cells[row][col].isMatched = false;
				cells[row][col].isFalling = false;
				cells[row][col].isSelected = false;
				cells[row][col].isBursting = false;
				cells[row][col].isSwapped = false;
				cells[row][col].burstFrame = 0;
				// Gives each cell a blink delay of 2-8, so the gems do not blink in unison.
				int blink = nextPositiveRandom() % 7;
				cells[row][col].blinkDelay = blink + 2;
				cells[row][col].isMoving = false;
				cells[row][col].isCleared = false;
				cells[row][col].isHighlighted = false;
				cells[row][col].spinFrame = 0;
				cells[row][col].isDropping = false;
				cells[row][col].isLanded = false;
				cells[row][col].isShaking = false;
				cells[row][col].isAppearing = false;
				cells[row][col].angle = 0.0F;
				cells[row][col].moveStep = 0;
				cells[row][col].isGlowing = false;
				cells[row][col].isLocked = false;
				gemOwners[row][col] = -1;
			}
		}
		// The cells must be reset before the board is generated, and the fly-in setup below must
		// come after it.
		fillBoard();
		// every gem flies in from the screen centre to its grid position
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				cells[row][col].isAppearing = true;
				// Cells are 40 pixels wide with the grid starting at y 80. The +20 aims at the
				// cell centre.
				cells[row][col].targetX = col * 40 + 20;
				cells[row][col].targetY = row * 40 + 80 + 20;
				cells[row][col].drawX = 160.0F;
				cells[row][col].drawY = 240.0F;
				cells[row][col].originX = 160.0F;
				cells[row][col].originY = 240.0F;
				cells[row][col].scale = 1.0F;
				float toX = cells[row][col].targetX;
				float toY = cells[row][col].targetY;
				float fromX = cells[row][col].originX;
				float fromY = cells[row][col].originY;
				float dx = fromX - toX;
				float dy = fromY - toY;
				// Example: cell (0,0) targets (20,100). From the centre (160,240) that is dx = dy
				// = 140, a distance of about 198.
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				cells[row][col].travelDistance = distance;
				// updateCellMotion flies the gem in under these names.
				cells[row][col].isHidden = cells[row][col].isAppearing;
				cells[row][col].angle = toX;
				cells[row][col].timer = toY;
				cells[row][col].posX = cells[row][col].width = fromX;
				cells[row][col].posY = cells[row][col].height = fromY;
				cells[row][col].velocity = distance;
			}
		}
		levelStartMillis = System.currentTimeMillis();
		frameStartMillis = System.currentTimeMillis();
		lastUpdateMillis = System.currentTimeMillis();
		piecesMoving = true;
		lastComboTime = currentTime;
		lastMoveTime = currentTime;
		lastHintTime = currentTime;
		lastSpawnTime = currentTime;
		lastBonusTime = currentTime;
		lastSoundTime = currentTime;
		elapsedA = currentTime;
		bonusCount = 0;
		// Mission data must be loaded before computeWeights, which reads levelInfo.scoreValues in
		// mode 14.
		if (gameMode == 14) {
			missionStage = MenuScreen.getLevel();
			missionWorld = MenuScreen.getPack();
			try {
				levelInfo.load(App.getContext(), missionWorld, missionStage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			initLevel();
			// drawLevelIntro shows the loaded level under these names.
			levelType = levelNumber3;
			timeRemaining = remainingSeconds;
			secondsLeft = movesLeft;
		}
		computeWeights();
		comboStep = 0;
		levelStarted = true;
	}

	/**
	 * Sets the perk flag for the item in one equipped slot. The flags are only ever set to true
	 * here, so earlier perks stay on.
	 */
	public static void updateGemTypeFlags(int slot) {
		if (equippedItems[slot] == 0) {
			doublePoints = true;
		} else if (equippedItems[slot] == 1) {
			triplePoints = true;
		} else if (equippedItems[slot] == 2) {
			quadruplePoints = true;
		} else if (equippedItems[slot] == 5) {
			extraTime = true;
		} else if (equippedItems[slot] == 4) {
			doubleBonus = true;
		} else if (equippedItems[slot] == 6) {
			freeHint = true;
		} else if (equippedItems[slot] == 3) {
			extraMoves = true;
		} else if (equippedItems[slot] == 7) {
			autoShuffle = true;
		}
		pointsMultiplier = 1;
		// Only one multiplier applies, double before triple before quadruple, so equipping both
		// double and quadruple gives 2.
		if (doublePoints) {
			pointsMultiplier = 2;
		} else if (triplePoints) {
			pointsMultiplier = 3;
		} else if (quadruplePoints) {
			pointsMultiplier = 4;
		}
		if (doubleBonus) {
			bonusMultiplier = 2;
		} else {
			bonusMultiplier = 1;
		}
	}

	static int auxCounter, moveTimeStep, roundSeconds;
	public static int scorePanelX, scorePanelY, moveSeconds;
	public static int cursorCol, choiceCount, hintCol, comboTotal, hintToCol;
	public static int sprintGoal, bonusHits, lastSpawnType;
	public static int cursorRow, cursorSize, collectedPoints, activeRow;
	public static int goalTypeCount, lastPickedCell, iconWidth, iconHeight, layoutMargin;

	public static float swipeStartX, swipeStartY, cursorX, cursorX2;
	static float iconFrameU, iconFrameWidth;

	public static boolean finished, gaugeFull, checking, boardUpdating, shuffleSoundPending, comboFlag, chainFlag, blastFlag, lineFlag, touchHandled, gameEnded, movesLocked, shuffleActive, overlayShown, dragReleased, piecesMoving, tileAnimating, specialPending, specialActive, moverStopped, timedLevel, endPending, gemsFrozen, initialized;
	public static boolean backgroundReady = true;
	static boolean swipeActive;

	public static long lastTimerTick, lastFlashTime, lastMatchMillis, lastFrameTime2;


	private static boolean levelLoaded;
	private static float levelProgress;
	private static int progressStep;

	static SpriteButton primarySprites;

	static String saveKey;


	int levelCount = 15;

	static void initLevel2() {
		// Reset level state, board arrays, and bonus tracking for a new game.
		bonusesEarned = 2;
		piecesMoving = false;
		overlayShown = false;
		gemsFrozen = false;
		specialPending = false;
		specialActive = false;
		hintMarker.moving = false;
		currentTime = System.currentTimeMillis();

		gameMode = getGameMode();
		levelNumber3 = IGT_GameActivity.getLevel();

		levelLoaded = true;
		shuffleActive = false;
		if (gameMode == 10) {
			saveKey = "fruited2v1.0.0_cl_game";
		}
		if (gameMode == 11) {
			saveKey = "fruited2v1.0.0_sp_game";
		}
		if (gameMode == 12) {
			saveKey = "fruited2v1.0.0_tm_game";
		}
		if (gameMode == 13) {
			saveKey = "fruited2v1.0.0_cn_game";
		}

		// Slot 0 of the save key holds the level number; a missing key reads as 0, so targetScore
		// comes out as 90 before the increment restores levelNumber2.
		levelNumber2 = prefs2.getInt(saveKey + 0, 0);

		// The decrement and later increment only shift the level to a zero base for the target
		// formula; level 1 gives targetScore 100, level 4 gives 130.
		levelNumber2--;
		targetScore = 100;
		targetScore += levelNumber2 * 10;
		levelNumber2++;
		livesLeft = prefs2.getInt(saveKey + 1, 0);
		score = prefs2.getInt(saveKey + 2, 0);
		collectedPoints = prefs2.getInt(saveKey + 3, 0);

		// The width and height set here are overwritten with 0 a few lines below; resetBoard later
		// recomputes them as col*40 and 80+row*40.
		for (int rowc = 0; rowc < 8; rowc++) {
			for (int colc = 0; colc < 8; colc++) {
				cells[rowc][colc].width = colc * 40;
				cells[rowc][colc].height = rowc * 40 + 80;
				cells[rowc][colc].size = 8;
				cells[rowc][colc].speed = -1.0f;
				cells[rowc][colc].angle = 0.0f;
				cells[rowc][colc].timer = 0.0f;
				cells[rowc][colc].width = 0.0f;
				cells[rowc][colc].height = 0.0f;
				cells[rowc][colc].column = 0;
				cells[rowc][colc].index = 0;
				cells[rowc][colc].isHintShown = false;
				// maxSize falls in 2..8.
				int gemC = nextPositiveRandom() % 7;
				cells[rowc][colc].maxSize = gemC + 2;
				cells[rowc][colc].isReady = false;
				cells[rowc][colc].isDone = false;
				cells[rowc][colc].isBouncing = false;
				cells[rowc][colc].score = 0;
				cells[rowc][colc].isHintMarked = false;
				cells[rowc][colc].isDragging = false;
				cells[rowc][colc].isRotating = false;
				cells[rowc][colc].isHidden = false;
				cells[rowc][colc].isLocked = false;
				cells[rowc][colc].totalTime = 0.0;
				cells[rowc][colc].count = 0;
				gemOwners[rowc][colc] = -1;
			}
		}

		// Saved cell types start at key index 4, followed by the hint flags.
		int gemcc = 4;
		// The 64 cell types occupy keys 4..67 in row-major order, so gemcc is 68 after this loop;
		// the hint flags then use keys 68..131.
		for (int rowc = 0; rowc < 8; rowc++) {
			for (int colc = 0; colc < 8; colc++) {
				cells[rowc][colc].typeId = prefs2.getInt(saveKey + gemcc, 0);

				// Types 20 and 18 get their animation clock restarted at the load time, so timed
				// effects do not resume from a stale timestamp.
				if (cells[rowc][colc].typeId == 20) {
					cells[rowc][colc].size = 8;
					cells[rowc][colc].typeId = 20;
					cells[rowc][colc].speed = 0.0f;
					cells[rowc][colc].totalTime = currentTime;
				}
				if (cells[rowc][colc].typeId == 18) {
					cells[rowc][colc].size = 8;
					cells[rowc][colc].typeId = 18;
					cells[rowc][colc].speed = 0.0f;
					cells[rowc][colc].totalTime = currentTime;
				}
				gemcc++;
			}
		}
		// This loop must follow the type loop because it continues from the gemcc value that loop
		// left behind.
		for (int rowc = 0; rowc < 8; rowc++) {
			for (int colc = 0; colc < 8; colc++) {
				if (prefs2.getInt(saveKey + gemcc, 0) == 1) {
					cells[rowc][colc].isHintShown = true;
					cells[rowc][colc].size = 4;
					cells[rowc][colc].speed = 0.0f;
					cells[rowc][colc].totalTime = currentTime;
				}
				gemcc++;
			}
		}

		// Each mode records itself under the shared exit key, so the next launch can tell which
		// mode was interrupted.
		if (gameMode == 10) {
			prefsEditor.putInt("fruited2v1.0.0_gameexit", 10);
			boardSize = levelNumber2 * 100;
		}

		if (gameMode == 13) {
			prefsEditor.putInt("fruited2v1.0.0_gameexit", 13);
			boardSize = levelNumber2 * 5;
		}

		if (gameMode == 11) {
			prefsEditor.putInt("fruited2v1.0.0_gameexit", 11);
			boardSize = levelNumber2 * 50;
			// With the level at 3 the sprint goal is (int)(50 * 1.4^3) = 137; it grows
			// geometrically per level.
			sprintGoal = (int) (50.0 * Math.pow(1.4, levelNumber2));
		}
		if (gameMode == 12) {
			prefsEditor.putInt("fruited2v1.0.0_gameexit", 12);
			// The timed mode forces the level to 5 and copies the level read earlier into
			// roundSeconds; both may be replaced by saved values further down.
			levelNumber2 = 5;
			roundSeconds = levelNumber3;
			boardSize = 1;
		}

		// Nothing written through prefsEditor is persisted until this commit, which writes
		// synchronously.
		prefsEditor.commit();

		touchHandled = false;
		chainCount = 0;
		bonusPhase = 0;
		boardOffset = 0;
		boardOffsetX = 80;
		cursorCol = 0;
		lastSpawnType = -1;
		lastPickedCell = -1;
		swipeStartX = 0.0f;
		swipeStartY = 0.0f;
		swipeActive = false;

		// Fold the last session's counters into the totals.
		hits += undoCount;
		misses += magicianCount;
		dropCount += bonusCount;
		chain += lastInputType;
		// bestMatched keeps the maximum rather than a sum.
		if (longPairCount > bestMatched) {
			bestMatched = longPairCount;
		}
		undoCount = 0;
		magicianCount = 0;
		bonusCount = 0;
		lastInputType = 0;
		longPairCount = 0;
		comboCount4 = 0;
		activeRow = -1;
		bestScores[0][0] = -1;
		bestScores[0][1] = -1;
		bestScores[1][0] = -1;
		bestScores[1][1] = -1;
		choiceCount = -1;
		hintCol = -1;
		comboTotal = -1;
		hintToCol = -1;
		cursorRow = 0;
		cursorX2 = 100f;
		lastBlockX = 100f;
		cursorX = 80f;
		cursorSize = 80;
		lastBlockY = 80f;
		scoreText = "";

		// Every one of the 15 levels restores its saved weights and clears its used flags,
		// regardless of the current level.
		for (int m = 0; m < 15; m++) {
			levels[m].currentWeightA = levels[m].weightA;
			levels[m].currentWeightB = levels[m].weightB;
			levels[m].currentWeightC = levels[m].weightC;
			levels[m].currentWeightD = levels[m].weightD;
			levels[m].weightAApplied = false;
			levels[m].weightBApplied = false;
			levels[m].weightCApplied = false;
			levels[m].weightDApplied = false;
		}

		// The loop leaves the settings of level min(levelNumber2, 15) - 1; levels beyond 15 reuse
		// the last entry, and a level of 0 or below leaves the previous values in place.
		for (int i = 0; i < levelNumber2; i++) {
			if (i < 15) {
				moveSeconds = levels[i].timeLimit;
				gemTypeCount = levels[i].gemTypes;

				baseWeightA = levels[i].weightA;

				baseWeightB = levels[i].weightB;

				baseWeightC = levels[i].weightC;

				baseWeightD = levels[i].weightD;
				levelIndex = i;
			}
		}

		// The +1 keeps the divisor at least 1 when all weights are zero, so the division below
		// never divides by zero.
		int wtotal = baseWeightA + baseWeightB + baseWeightC + baseWeightD + 1;

		// Integer division: a target of 100 with weights summing to 9 gives a divisor of 10 and a
		// step of 10.
		levelNumber = targetScore / wtotal;

		moveTimeStep = levelNumber;

		for (int colc = 0; colc < 8; colc++) {
			columnHeights[colc] = -1;
		}

		// Column heights take the eight keys after the hint flags, keys 132..139.
		for (int colc = 0; colc < 8; colc++) {
			columnHeights[colc] = prefs2.getInt(saveKey + gemcc, 0);
			gemcc++;
		}

		// The remaining saved values follow in fixed order from key 140; reordering these reads
		// shifts every later key.
		hits = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		misses = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		dropCount = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		lastInputType = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		bestMatched = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		collectedType24 = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		roundSeconds = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		levelNumber3 = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		// elapsedSeconds is stored as a long, unlike the surrounding int values.
		elapsedSeconds = prefs2.getLong(saveKey + gemcc, 0L);
		gemcc++;
		itemCount = prefs2.getInt(saveKey + gemcc, 0);
		gemcc++;
		bonusTotal = prefs2.getInt(saveKey + gemcc, 0);

		gaugeWidth = 0f;

		updateProgress2();

		// Assumes particles holds at least 300 entries.
		for (int rowc = 0; rowc < 300; rowc++) {
			if (particles[rowc].active) {
				particles[rowc].active = false;
			}
		}

		barProgress = 0.0f;

		gaugeFull = false;
		boardSettling = false;
		boardReady = false;
		boardLocked = false;
		inputEnabled = true;
		soundOn = false;
		markHint = false;
		blastFlag = false;
		chainFlag = false;
		lineFlag = false;
		comboFlag = false;
		canSwap = true;
		boardSettled = false;
		fastMode = false;
		boardUpdating = false;
		boardDirty = true;
		gameEnded = false;
		bonusAwarded = false;
		finished = false;
		isPaused = false;
		checking = false;
		bonusVisible = false;
		animating = false;
		cascadeStarted = false;
		dragPending = false;
		bombBlastActive = false;
		// moveCount indexes the 9 backgroundTextures, so the modulo 9 keeps it in 0..8 for any
		// level of 1 or above; other modes count down, with level 1 giving 8.
		if (gameMode == 10 || gameMode == 13) {
			moveCount = (0 + (levelNumber2 - 1) % (9));
		} else {
			if (gameMode == 12) {
				// In the timed mode the background index comes from the saved itemCount, which is
				// not limited to 0..8 here.
				moveCount = itemCount;
			} else {
				moveCount = (0 + (8 - (levelNumber2 - 1) % (9)));
			}
		}

		levelStartMillis = System.currentTimeMillis();
		frameStartMillis = System.currentTimeMillis();
		lastUpdateTime = System.currentTimeMillis();
		resetCellPositions();
		lastFlashTime = currentTime;
		deadlineTime = currentTime;
		// clockStartTime is backdated by one minute and moved forward by the saved seconds, so the
		// timed progress computation resumes where the save left off.
		clockStartTime = currentTime - 60000L + (elapsedSeconds * 1000L);
		lastBonusTick = currentTime;
		lastAnimMillis = currentTime;
		lastTimerTick = currentTime;
		lastMoveTime = currentTime;
		chainCount = 0;
		bonusHits = 0;
		// computeWeights runs last, after the level weights and counters above are in place.
		computeWeights();
		adShown = true;
	}

	// Reset the board cells and check for valid moves.
	static void resetBoard() {
		// Copy board state into backup grid, and fix positions.
		boardDirty = false;
		for (int rowc = 0; rowc < 8; rowc++) {
			for (int colc = 0; colc < 8; colc++) {
				cells[rowc][colc].isMatched = false;
				cells[rowc][colc].width = (colc * 40);
				cells[rowc][colc].height = 80 + (rowc * 40);
				// v9 is the cell's height as a percentage of 400; row 0 (height 80) gives 20, and
				// the resulting wobble is 4 + 140/100 = 5.4.
				float v9 = (cells[rowc][colc].height / 400.0f) * 100.0f;

				cells[rowc][colc].wobble = 4.0f + (v9 * 7) / 100;
				backupCells[rowc][colc].typeId = cells[rowc][colc].typeId;
				backupCells[rowc][colc].isExploded = cells[rowc][colc].isExploded;
				backupCells[rowc][colc].startTime = cells[rowc][colc].startTime;
				backupCells[rowc][colc].isHintShown = cells[rowc][colc].isHintShown;
				backupCells[rowc][colc].isSelected = cells[rowc][colc].isSelected;
				backupCells[rowc][colc].maxSize = cells[rowc][colc].maxSize;
				backupCells[rowc][colc].angle = cells[rowc][colc].angle;
				backupCells[rowc][colc].timer = cells[rowc][colc].timer;
				backupCells[rowc][colc].width = cells[rowc][colc].width;
				backupCells[rowc][colc].height = cells[rowc][colc].height;
				backupCells[rowc][colc].frameCount = cells[rowc][colc].frameCount;
				backupCells[rowc][colc].isReady = cells[rowc][colc].isReady;
				backupCells[rowc][colc].isVisible = cells[rowc][colc].isVisible;
				backupCells[rowc][colc].column = cells[rowc][colc].column;
				backupCells[rowc][colc].index = cells[rowc][colc].index;
				backupCells[rowc][colc].wobble = cells[rowc][colc].wobble;
				// Cells of type 32 keep their backup speed untouched.
				if (backupCells[rowc][colc].typeId != 32) {
					backupCells[rowc][colc].speed = cells[rowc][colc].speed;
				}
				backupCells[rowc][colc].size = cells[rowc][colc].size;
			}
		}
		collapseColumnsWithSpawn();

		// Reshuffle until a move exists, giving up after 1000 tries.
		if (!findHint()) {

			int count = 0;

			do {

				if (count > 1000) {
					break;
				}

				for (int rowc = 0; rowc < 8; rowc++) {
					for (int colc = 0; colc < 8; colc++) {

						backupCells[rowc][colc].typeId = cells[rowc][colc].typeId;
						backupCells[rowc][colc].isHintShown = cells[rowc][colc].isHintShown;
						backupCells[rowc][colc].isSelected = cells[rowc][colc].isSelected;
						backupCells[rowc][colc].maxSize = cells[rowc][colc].maxSize;
						// Empty cells (negative type) are not allowed to carry hint or selection
						// flags into the backup.
						if (backupCells[rowc][colc].typeId < 0) {
							backupCells[rowc][colc].isHintShown = false;
							backupCells[rowc][colc].isSelected = false;
						}

						backupCells[rowc][colc].isExploded = cells[rowc][colc].isExploded;
						backupCells[rowc][colc].startTime = cells[rowc][colc].startTime;
						backupCells[rowc][colc].frameCount = cells[rowc][colc].frameCount;
						backupCells[rowc][colc].isReady = cells[rowc][colc].isReady;
						backupCells[rowc][colc].isVisible = cells[rowc][colc].isVisible;

						backupCells[rowc][colc].column = cells[rowc][colc].column;
						backupCells[rowc][colc].index = cells[rowc][colc].index;

						backupCells[rowc][colc].wobble = cells[rowc][colc].wobble;
						if (backupCells[rowc][colc].typeId != 32) {
							backupCells[rowc][colc].speed = cells[rowc][colc].speed;
						}
						backupCells[rowc][colc].size = cells[rowc][colc].size;

					}

				}
				count++;
				settleColumns();
			} while (!findHint());
		}

		for (int rowc = 0; rowc < 8; rowc++) {
			for (int colc = 0; colc < 8; colc++) {
				if (cells[rowc][colc].typeId < 0) {

					// Shift the column's kinds down over the empty cell.
					for (int rowc2 = rowc; rowc2 >= 0; rowc2--) {
						// Selected cells keep their own kind, and row 0 has no row above it to
						// copy from.
						if (rowc2 != 0 && !cells[rowc2][colc].isSelected) {
							cells[rowc2][colc].kind = cells[rowc2 - 1][colc].kind;
						}
					}

					// Hidden empty cells stay empty; visible ones are refilled as type 17 at their
					// grid position.
					if (!cells[rowc][colc].isHidden) {
						cells[rowc][colc].typeId = 17;

						cells[rowc][colc].isRotating = true;
						cells[rowc][colc].size = 8;
						cells[rowc][colc].radius = 40.0f;
						if (cells[rowc][colc].typeId != 32) {
							cells[rowc][colc].speed = 0;
						}
						cells[rowc][colc].width = (colc * 40);
						cells[rowc][colc].height = (rowc * 40) + 80;

						cells[rowc][colc].posX = cells[rowc][colc].width;
						cells[rowc][colc].posY = cells[rowc][colc].height;

					}
					if (cells[rowc][colc].isHintShown) {
						cells[rowc][colc].isHintShown = false;
					}
				}
			}
		}

		updateProgress2();

		lastFrameTime2 = currentTime;

		lastMatchMillis = currentTime;

		boardLocked = true;
		boardSettling = true;

		// The shuffle sound plays only once, because both flags are cleared right after it.
		if (soundEnabled && shuffleActive && shuffleSoundPending) {

			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.jewelbox_sud);

			boardUpdating = false;
			shuffleActive = false;
		} else if (soundEnabled) {
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.start);
		}
	}

	static void updateProgress2() {

		if (gameMode == 12) {

			// Fraction of the timed round already used: minutes already spent plus the seconds of
			// this run, over the total seconds; levelNumber3 of 0 would divide by zero.
			levelProgress = ((levelNumber3 - roundSeconds) * 60 + (currentTime - clockStartTime) / 1000.0f) / (levelNumber3 * 60);
		} else if (gameMode == 14) {

			updateProgress();
		} else {
			// targetScore is always at least 1 here only if the saved level is 0 or more; a saved
			// level of -9 or below would make it 0 or negative.
			levelProgress = (float) collectedPoints / targetScore;
			levelProgress = levelProgress * 100;
			if (levelProgress > 100) {
				levelProgress = 100;
			}

			// The gauge fills in 16 steps of 11 pixels.
			progressStep = (int) (levelProgress * (16f) / 100f);

			gaugeWidth = (float) (progressStep * 11);
			if (gaugeWidth >= 176f) {
				gaugeWidth = 176f;
			}
		}
	}

	public static void showTitle() {
		// Request a background redraw and move to stage 1.
		backgroundReady = true;
		setStage(1);
	}

	// Draw the level background and header into render target 1.
	public static void drawLoadingScreen() {
		SpriteRenderer2.beginSizedRenderTarget(1, 320, 480);

		// moveCount must stay within 0..8, the range of backgroundTextures.
		SpriteRenderer2.drawSpriteDefault(backgroundTextures[moveCount],
				0.0f, 0.0f, 320.0f,
				480.0f, 0, 0, 1,
				1);

		SpriteRenderer2.drawSprite(
				textureIds[39],
				false,
				160.0f, 0.0f, 320.0f,
				87.0f, 0, 0
				, 1, 1, 0.5f, 0f);
		SpriteRenderer2.restoreScreen();

	}

	public void drawFrame() {

		switch (screenState) {
			case 0:
				showTitle();
				break;
			case 1:

				// The background is rendered to target 1 once per request, not every frame.
				if (backgroundReady) {
					drawLoadingScreen();
					backgroundReady = false;
				}

				SpriteRenderer2.beginRenderTarget(2);
				GLES20.glClearColor(0f, 0f, 0f, 0.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				SpriteRenderer2.endRenderTarget();
				setStage(2);

				break;
			case 2:

				SpriteRenderer2.drawSpriteDefault(backgroundTextures[moveCount],
						0.0f, 0.0f, 320.0f,
						480.0f, 0, 0, 1,
						1);

				SpriteRenderer2.drawSprite(
						textureIds[39],
						false,
						160.0f, 0.0f, 320.0f,
						75.0f, 0, 0
						, 1, 1, 0.5f, 0f);

				redraw();
				SpriteRenderer2.drawRenderTarget(2, 0, 0.0f, 320f, 480f);

				if (gameMode == 10) {
					drawLives();
				}

				if (gameMode == 14) {
					if ((challengeType == 14) || (challengeType == 6) || (challengeType == 22)) {

						if (!hintMarker.moving) {
							drawSprite(ballFrame, 210, 23, 30, 30);
						} else {
							if (!moverStopped) {
								drawProjectile();
							}
						}
						drawHint();

					} else if ((challengeType == 9) || (challengeType == 1) || (challengeType == 17)) {

						float cellTypes2 = (float) cellTypes[levelInfo.pathCount];

						if (cellTypes2 < 8) {

							drawIconFrame(cellTypes2, 8);

							SpriteRenderer2.drawSpriteDefault(specialTexture, 253, 23, 30, 30, iconFrameU, 0, iconFrameWidth, 0.5f);

						} else {
							drawIconFrame(cellTypes2 - 8, 8);

							SpriteRenderer2.drawSpriteDefault(specialTexture, 250, 23, 30, 30, iconFrameU, 0.5f, iconFrameWidth, 1f);

						}

					} else if ((challengeType == 15) || (challengeType == 7) || (challengeType == 23)) {
						for (int kount = 0; kount < goalTypeCount; kount++) {
							if (currentValues[kount] < gemTargets[kount]) {
								drawSprite(groupValues[kount], 215, iconBaseY - 8 + ((iconStep * kount) + 1), iconWidth, iconHeight);
							} else {
								SpriteRenderer2.drawSpriteDefault
										(textureIds[groupValues[kount]], 215, iconBaseY - 8 + ((iconStep * kount) + 1), iconWidth, iconHeight, 0, 0, 1 / 8f, 1);
							}

						}
						drawHint();
					}

					if ((challengeType > 7) && (challengeType <= 15)) {
						drawLives();
					}

					animateHintMarks();
				}

				if (!paused && !isPaused && !checking) {

					if (crossBlastPending) {
						drawBanner();
						updateWitchPieces();
					}

					if (boardUpdating && !boardSettling && !shuffleActive) {
						eventLoop();
					}

					// Both branches push the alarm forward from the current time, so the countdown
					// restarts on every board animation.
					if (boardSettling && !boardLocked) {
						if (!moveLimitActive) {
							alarmTime = currentTime + (undoCount * 1000) + 1000L;
						} else {
							alarmTime = currentTime + (remainingSeconds * 1000);
						}
						animateBoard();
					}

					if (boardUpdating && !boardSettling && shuffleActive) {
						handleTouch();
					}

					if (boardLocked && animState > 0) {
						drawBoardCells();
					}

					if (boardLocked && animState == 0) {
						if (!moveLimitActive) {
							alarmTime = currentTime + (undoCount * 1000) + 1000L;
						} else {
							alarmTime = currentTime + (remainingSeconds * 1000);
						}
						animateFallingGems();
					}

					if (!movesLocked && piecesMoving) {
						updateCellMotion();
					}

					updateGrowingTiles();

					animateBombTiles();

					animateTileFrames();

					updateCountdownCells();
					updateCellAnimations();

					updateStateColors();
					updateFlashingTiles();
					updateAnimatedTiles();
					updateParticles();
					animateHintMarks();

				}

				if (!resultShown) {
					drawSelection();
				}

				SpriteRenderer2.drawSpriteDefault(
						com.ralrozo.an.jmchallenge.R.drawable.pbar_hd,
						87.0f, 409, 145f, 25f,
						0, 0, 1, 0.5f);
				// The bar texture is 145 pixels wide while gaugeWidth can reach 176, so fillRatio
				// can go negative near a full gauge.
				float fillRatio = 1.0f - gaugeWidth / 145f;

				// The 12-pixel end cap is drawn first, then the body fills the remaining width.
				if (gaugeWidth >= 12f) {
					SpriteRenderer2.drawSpriteDefault(
							com.ralrozo.an.jmchallenge.R.drawable.pbar_hd,
							89.0f, 409, 12f, 25f,
							0, 0.5f, 0.1862f, 1.0f);
					SpriteRenderer2.drawSpriteDefault(
							com.ralrozo.an.jmchallenge.R.drawable.pbar_hd,
							89f + 12f, 409, gaugeWidth - (12f), 25f,
							fillRatio + 0.131f, 0.5f, 1.0f, 1.0f);
				}

				if (bonusVisible) {
					updateBoardAnimation();
				}
				if (animating) {
					updateSweep();
				}

				if (bombBlastActive) {
					drawSpinners();
				}
				if (dragPending && !dragReleased) {
					refreshScore();
				} else {
					if (dragPending && dragReleased) {
						updateChaser();
					}
				}

				if (paused) {
					drawPauseMenu();
				}

				if (isPaused) {
					animateTiles();
				}

				drawPopupText();
				drawResultPanel();
				checkLevelGoal();

				// The flag is cleared only while nothing is animating or waiting on the player.
				if (!paused && !isPaused && !checking && !boardSettling && !boardLocked && !boardUpdating && !crossBlastPending && !bonusVisible
						&& !tileAnimating && !animating && !shuffleActive && !endPending && !markHint && bonusPhase != 5 && bonusPhase != 4
						&& !dragPending && !bombBlastActive && !specialPending && !boardReady && !specialActive && !piecesMoving && !overlayShown
						&& !hintMarker.moving) {
					GameBase.adsEnabled = false;
					// The periodic move check, 10 s after the last move (lastMatchMillis stands still
					// while play is held): tryHint marks a move while hints are on, and with no move
					// left the activity's "moves" dialog shuffles the board.
					if (currentTime - lastMatchMillis >= 10000L) {
						lastMatchMillis = currentTime;
						markHint = hintsEnabled;
						hasMove = tryHint() || findHint();
						markHint = false;
						if (!hasMove) {
							Message message = ((IGT_GameActivity) App.getActivity()).getMessageHandler().obtainMessage();
							messageBundle.putString("decide", "moves");
							message.setData(messageBundle);
							((IGT_GameActivity) App.getActivity()).getMessageHandler().sendMessage(message);
						}
					}
					break;
				}
				GameBase.adsEnabled = true;

				break;
			case 3:
				drawResultPanel();
				break;

			case 4:
				checking = true;
				gameEnded = true;
				drawResultPanel();
				break;
			case 5:
				drawResultPanel();
				break;
			default:
				break;
		}
	}
	
	static Random rand;
	
	
	static int score2;
	
	static int maxCount;
	
	static int level = 1;
	
	static int tileCount;
	
	
	public static int time;
	
	public static int xtra;
	
	
	
	
	static SpriteButton EXPLODE;
	
	
	public static boolean cherrypick;
	
	public static boolean preReel;
	
	public static int totalCleared;
	
	public static boolean reset4;
	
	public static boolean bonus;
	
	
	public static boolean dragged;
	
	public static boolean burstPlaying;
	
	public static boolean shuffleCycle;
	
	
	
	public static long prevTime;
	
	public static boolean effectsEnabled;
	
	
	public static float boardX;
	
	public static float boardY;
	
	
	
	public static float burstTimer;
	
	
	public static int bonus3;
	
	
	public static boolean fast;
	
	static SpriteButton TIME;
	
	public static int trailTexture;
	
	public static long hintStartTime;
	
	public static int hintY;
	
	public static boolean cross;
	
	public static boolean charge2;
	
	public static boolean chaserStarted;
	
	public static boolean chaserActive;
	
	public static boolean chaserExiting;
	
	
	
	public static float scoreTextX;
	
	public static int lastCellType;
	
	public static int dragCount;
	
	
	public static int dragColumn;
	
	public static int targetX;
	
	public static int targetY;
	
	public static int direction;
	
	public static boolean burstPending;
	
	public static int animSpeed;
	
	public static String score5;
	
	public static boolean chaseSoundPending;
	
	public static int startX;
	
	public static int startY;
	
	public static float animTimer2;
	
	public static float chaserSize;
	
	public static boolean hasTarget2;
	
	public static int burstScale;
	
	public static int burstX;
	
	public static int burstY;
	
	
	public static int hintTexture;
	
	public static boolean hintIncreasing;
	
	public static boolean hintNoDecrease;
	
	public static boolean showHint;
	
	public static int charge;
	
	public static int tap;
	
	public static int tap1;
	
	public static int num;
	
	public static int num2;
	
	public static int cell1;

	static int data[][];
	
	static GameState[][] tile = cells;
	
	static Projectile projectile;
	
	static int cellTex[];
	
	static int specialCell[][];
	
	static int[] indexTile;
	
	static int[] indexTile2;

	// Rendering method
	public void redraw(){
		boolean needsRedraw = false;
		// Pass one only compares each cell's drawable type with the cache in data; the render
		// target is redrawn only when some cell differs.
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				
				// -1 marks a cell that is not drawn, so it matches a cache entry left by a skipped
				// cell.
				int sumValue = -1;
				
				if(!paused&&!bonus&&!swapping&&!dragged&&!tile[h][w].isHidden&&tile[h][w].typeId>=0&&!tile[h][w].isVisible&&!tile[h][w].bomb&&!tile[h][w].warning&&tile[h][w].typeId!=15&&tile[h][w].typeId!=20&&tile[h][w].typeId!=18&&tile[h][w].typeId!=32&&tile[h][w].typeId!=34&&tile[h][w].typeId!=33&&tile[h][w].typeId!=41&&tile[h][w].typeId!=40&&tile[h][w].typeId!=44&&tile[h][w].typeId!=43&&tile[h][w].typeId!=15&&!boardLocked) {
					sumValue=tile[h][w].typeId;
				}	
				 
				if(!paused&&!bonus&&!swapping&&dragged&&!burstPlaying&&tile[h][w].typeId>=0&&!tile[h][w].isHidden&&!tile[h][w].isMoving&&!tile[h][w].isVisible&&tile[h][w].typeId!=15&&tile[h][w].typeId!=20&&tile[h][w].typeId!=18&&tile[h][w].typeId!=32&&tile[h][w].typeId!=34&&tile[h][w].typeId!=33&&tile[h][w].typeId!=41&&tile[h][w].typeId!=40&&tile[h][w].typeId!=44&&tile[h][w].typeId!=43&&tile[h][w].typeId!=15&&!boardLocked) {
					sumValue=tile[h][w].typeId;
				}
				
				// The break only leaves the column loop; the row loop goes on, and warning is
				// still cleared for cells checked before the mismatch.
				if(data[h][w]!=sumValue){
					needsRedraw = true;
					break;
				}else{
					// Reset value
					tile[h][w].warning = false;
				}
			}
		}
		
		// When nothing differs, the board texture from the last pass is reused unchanged.
		if(!needsRedraw){
			return;
		}
		
		// Pass two must use the same two conditions as pass one, or the cache and the texture
		// drift apart and the board is redrawn every frame.
		SpriteRenderer2.beginRenderTarget(2);
		
		int xPos = boardLeft;
	    int yPos = boardTop;
	    
		// Cells sit on a 40 pixel grid with 38 pixel sprites, leaving a 2 pixel gap; from
		// boardLeft 0, column 3 is drawn at x 120.
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				
				int sumValue = -1;
				
				if(!paused&&!bonus&&!swapping&&!dragged&&!tile[h][w].isHidden&&tile[h][w].typeId>=0&&!tile[h][w].isVisible&&!tile[h][w].bomb&&!tile[h][w].warning&&tile[h][w].typeId!=15&&tile[h][w].typeId!=20&&tile[h][w].typeId!=18&&tile[h][w].typeId!=32&&tile[h][w].typeId!=34&&tile[h][w].typeId!=33&&tile[h][w].typeId!=41&&tile[h][w].typeId!=40&&tile[h][w].typeId!=44&&tile[h][w].typeId!=43&&tile[h][w].typeId!=15&&!boardLocked) {
					
				// Draw Tiles to board
				SpriteRenderer2.drawSpriteDefault(textureIds[tile[h][w].typeId],xPos,yPos,38.0f, 38.0f, 0.0f, 0.0f,0.125f, 1.0f);
				
				sumValue = tile[h][w].typeId;
				}	
				 
				if(!paused&&!bonus&&!swapping&&dragged&&!burstPlaying&&tile[h][w].typeId>=0&&!tile[h][w].isHidden&&!tile[h][w].isMoving&&!tile[h][w].isVisible&&tile[h][w].typeId!=15&&tile[h][w].typeId!=20&&tile[h][w].typeId!=18&&tile[h][w].typeId!=32&&tile[h][w].typeId!=34&&tile[h][w].typeId!=33&&tile[h][w].typeId!=41&&tile[h][w].typeId!=40&&tile[h][w].typeId!=44&&tile[h][w].typeId!=43&&tile[h][w].typeId!=15&&!boardLocked) {
					SpriteRenderer2.drawSpriteDefault(textureIds[tile[h][w].typeId],tile[h][w].width,tile[h][w].height,38.0f, 38.0f, 0.0f, 0.0f,0.125f, 1.0f);
				
					sumValue=tile[h][w].typeId;
				}
				
				//Set grid texture tiles for comparison on the next cycle
				
				xPos += 40;
				
				// The cache holds the type drawn, or -1, for the comparison on the next frame.
				data[h][w] = sumValue;
				
				// Reset value
				tile[h][w].warning = false;
				
		}
			xPos = boardLeft;
			yPos += 40;
			
	}
		
		SpriteRenderer2.endRenderTarget();
	
	}

	// Shows the hint sprite bouncing for three seconds once every fifteen seconds
	private void drawHint() {
		if (paused && bonus && swapping) {
			return;
		}
		// The step grows with frame time; at 18 ms it is about 1, at 36 ms about 2. Steps below 1
		// are raised to 1 so the hint always moves.
		float step = 0.055555556f * (currentTime - prevTime);
		float hintStep = 1.0f;
		if (!(step < 1.0f)) {
			hintStep = step;
		}
		// The hint appears only after 15 s since the last one, and stays while less than 3 s have
		// passed since hintStartTime.
		if (showHint && currentTime - lastHintTime >= 15000L) {
			hintVisible = true;
			if (currentTime - hintStartTime <= 3000L) {
				if (hintIncreasing) {
					hintY = (int) (hintY + hintStep);
				}
				if (!hintNoDecrease) {
					hintY = (int) (hintY - hintStep);
				}
				// hintY bounces between 47 and 57; both flags flip together, so exactly one of the
				// add and subtract branches runs.
				if (hintY <= 47) {
					hintIncreasing = true;
					hintNoDecrease = true;
				}
				if (hintY >= 57) {
					hintIncreasing = false;
					hintNoDecrease = false;
				}
				SpriteRenderer2.drawSpriteDefault(hintTexture, 215.0f, hintY, 100.0f, 60.0f);
			} else {
				// Restarts the 15 s wait from the moment the hint is hidden.
				lastHintTime = currentTime;
				showHint = false;
				hintVisible = false;
			}
		}
	}

	// Draws the popping cells and the plain cells of the board
	public void drawBoardCells() {
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				if (tile[h][w].isRotating) {
					// animState is shared by all popping cells, so one cell reaching a bound
					// changes the phase for the cells after it in the same frame.
					if (tile[h][w].radius >= 45.0f) {
						animState = 0;
					}
					if (tile[h][w].radius < 35.0f) {
						animState = 2;
					}
					// The frame index is time rounded to the nearest whole number; each of the 8
					// frames is one eighth of the strip, so time 2.6 gives u 0.375 and u2 0.5.
					float u = (int) (0.5 + tile[h][w].time) / 8.0f;
					float u2 = u + 0.125f;
					if (animState == 1) {
						tile[h][w].radius = tile[h][w].radius - 4.0f;
						tile[h][w].posX = tile[h][w].posX + 0.8f;
						tile[h][w].posY = tile[h][w].posY + 0.8f;
					} else if (animState == 2) {
						// The sprite grows by 9 and its corner moves back by 1.8 along each axis.
						tile[h][w].radius = tile[h][w].radius + 9.0f;
						tile[h][w].posX = tile[h][w].posX - 1.8f;
						tile[h][w].posY = tile[h][w].posY - 1.8f;
					}
					if (tile[h][w].index >= 0) {
						drawSpriteFull(tile[h][w].index, tile[h][w].posX, tile[h][w].posY, tile[h][w].radius, tile[h][w].radius, u, 0.0f, u2, 1.0f);
					}
				} else if (!tile[h][w].isHidden && !tile[h][w].isVisible && tile[h][w].typeId >= 0 && tile[h][w].typeId != 20 && tile[h][w].typeId != 18
						&& tile[h][w].typeId != 15 && tile[h][w].typeId != 32 && tile[h][w].typeId != 33 && tile[h][w].typeId != 34
						&& tile[h][w].typeId != 40 && tile[h][w].typeId != 41 && tile[h][w].typeId != 44 && tile[h][w].typeId != 43) {
					drawSprite(tile[h][w].typeId, tile[h][w].width, tile[h][w].height, 38.0f, 38.0f);
				}
			}
		}
	}

	// Moves the projectile from its origin towards its destination, speeding up and shrinking near the end
	public void drawProjectile() {
		// Frame index is frame, truncated; frame wraps after 7, so u spans the 8 columns of the
		// strip.
		float u = (int) projectile.frame / 8.0f;
		float u2 = u + 0.125f;
		float dx = projectile.x - projectile.destX;
		float dy = projectile.y - projectile.destY;
		float remaining = (float) Math.sqrt(dx * dx + dy * dy);
		float ox = projectile.originX - projectile.destX;
		float oy = projectile.originY - projectile.destY;
		float length = (float) Math.sqrt(ox * ox + oy * oy);
		double dirX = projectile.destX - projectile.originX;
		double dirY = projectile.destY - projectile.originY;
		// Unit vector from origin to destination; the step is this vector times speed.
		double stepX = dirX / length;
		double stepY = dirY / length;
		// Within 50 pixels of the end the projectile speeds up and shrinks; size is floored at 20
		// and speed capped at 10 below.
		if (remaining < 50.0f) {
			projectile.speed = projectile.speed + 0.16f;
			projectile.size = projectile.size - 1.5f;
		}
		projectile.x = (float) (projectile.x + stepX * projectile.speed);
		projectile.y = (float) (projectile.y + stepY * projectile.speed);
		// Deactivates once the distance left is smaller than one step, so the projectile does not
		// pass its target.
		if (remaining < projectile.speed) {
			projectile.active = false;
		}
		drawSpriteFull(trailTexture, projectile.x, projectile.y, projectile.size, projectile.size, u, 0.0f, u2, 1.0f);
		projectile.frame = projectile.frame + 0.5f;
		if (projectile.frame > 7.0f) {
			projectile.frame = 0.0f;
		}
		if (projectile.size < 20.0f) {
			projectile.size = 20.0f;
		}
		if (projectile.speed > 10.0f) {
			projectile.speed = 10.0f;
		}
		// The chase sound plays once, then the pending flag is cleared.
		if (soundEnabled && effectsEnabled && chaseSoundPending) {
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.tg_sud);
			chaseSoundPending = false;
		}
	}

	// Draws the countdown of the timed cells
	public void updateCellAnimations() {
		// Time scaled so 800 ms covers 8 frames; 100 ms gives dt 1.
		float dt = (currentTime - prevTime) / 800.0f * 8.0f;
		for (int h = 0; h < 8; h++) {
			boolean flag = false;
			for (int w = 0; w < 8; w++){
				// These cell kinds, and blocked or falling cells, never keep a running countdown.
				if(tile[h][w].typeId==32||tile[h][w].typeId==20||tile[h][w].typeId==18||tile[h][w].typeId==15||tile[h][w].typeId==40||tile[h][w].blocked||tile[h][w].typeId==43||tile[h][w].isFalling){
					tile[h][w].timerActive = false;
				}
				if(tile[h][w].isBursting){
					drawBurst();
				}
				if(tile[h][w].timerActive){
					tile[h][w].frameCount = 8;
					tile[h][w].isHidden = false;
					// flag lets only one cell per row restart at 60 in the same frame.
					if(tile[h][w].kind<=0&&!reset4&&!flag&&!burstPlaying&&!dragged&&!shuffleCycle){
						tile[h][w].kind=60;
						tile[h][w].timerActive=false;
						tile[h][w].time = 0;
						tile[h][w].startTime = currentTime;
						flag = true;
					}
					
					float x;float y;
					if(tile[h][w].findMob){
						x=tile[h][w].posX;y=tile[h][w].posY;
					}else{
						x=tile[h][w].width;y=tile[h][w].height;
					}
					
					if(!tile[h][w].timerActive&&tile[h][w].kind<60)tile[h][w].kind = 60;
					
					if(tile[h][w].kind>0){
						FontLoader.bitterFont.drawText(5, ""+tile[h][w].kind,(int)x,(int)y+35,100,50,0.45f,-4,-1,255f,0);
					}
					if(tile[h][w].time >= 0 && tile[h][w].time < tile[h][w].frameCount) {
						// Frame index rounded to nearest; with 8 frames, time 3.4 gives qt 0.375
						// and qt2 0.5.
						float qt = (float)(int)(tile[h][w].time + 0.5) / tile[h][w].frameCount;
						
						float qt2 = qt + 1.0f / tile[h][w].frameCount;						
						drawSpriteFull(46,x+12,y+5, 35, 35, qt, 0.0f, qt2, 1.0f);
						
					}
					
					tile[h][w].time = tile[h][w].time + dt;
					
					// Each full cycle of frameCount takes one from the counter, unless some board
					// action is in progress; then only the cycle restarts.
					if(tile[h][w].time >= tile[h][w].frameCount||tile[h][w].time<0){
						if(!dragged&&!preReel&&!cherrypick&&!cross&&!fast&&!charge2&&!boardLocked&&!dragPending&&gameMode!=4){
							tile[h][w].kind = tile[h][w].kind-1;
							tile[h][w].time=0;
						}else{
							tile[h][w].time=0;
						}
						}
					
					
		}
	}
		}
	}

	// Plays the burst animation of an emptied cell and refills the board when it ends
	public void drawBurst() {
		// Same scale as the cell countdown: 800 ms covers the 8 burst frames.
		float dt = (currentTime - prevTime) / 800.0f * 8.0f;
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				if (tile[h][w].typeId < 0 && tile[h][w].isBursting) {
					// One shared timer drives the burst at burstX and burstY for every bursting
					// empty cell.
					if (burstTimer >= 0.0f && burstTimer < 8.0f) {
						float u = (int) (0.5f + burstTimer) / 8.0f;
						// Each step of burstScale adds 80 pixels to the 80 pixel base size.
						drawSpriteFull(47, burstX - 30, burstY - 40, burstScale * 80 + 80, burstScale * 80 + 80, u, 0.0f, u + 0.125f, 1.0f);
					}
					burstTimer += dt;
					// At the end the board is refilled once; dropTiles runs before resetBoard.
					if (burstTimer >= 8.0f) {
						burstPlaying = false;
						animState = 0;
						tile[h][w].isBursting = false;
						burstTimer = 0.0f;
						tile[h][w].kind = 60;
						burstPending = false;
						animState = 0;
						dropTiles();
						resetBoard();
					}
				}
			}
		}
	}

	// Chaser logic
	public void updateChaser(){
		// Distance per frame grows with frame time and animSpeed; 10 ms at speed 1 moves 4.2
		// pixels.
		float dt = (currentTime - prevTime) / 10.0f * 4.2f * animSpeed;
		   
		   if (hasTarget2 == true){
			   findNextTarget();
			   updateDirection();
		   }
		   
		   float distance2;
		   distance2 = (float) Math.sqrt((startX - targetX)*(startX-targetX)+(startY-targetY)*(startY-targetY));
		   
		   float distance3;
		   distance3 = (float) Math.sqrt((boardX - targetX)*(boardX-targetX)+(boardY-targetY)*(boardY-targetY));
		   
		   // The chaser grows during the first half of the way and shrinks during the second
		   if(distance3>=distance2/2){
		    chaserSize += (float)0.5;
		   }else{
		    chaserSize -= (float)0.5;
		   }
		   
		   if(chaserSize<50) { chaserSize=50; }else if(chaserSize>90) { chaserSize=90; }  
		   
		      double distance = Math.sqrt((boardX - targetX)*(boardX-targetX)+(boardY-targetY)*(boardY-targetY));
		      float distanceT = (float) Math.sqrt((startX - targetX)*(startX-targetX)+(startY-targetY)*(startY-targetY));
		      double mvX = startX - targetX;
		      double mvY = startY - targetY;
		      double factor = distanceT;
		      // Unit vector from target back to start, which is why it is subtracted to move
		      // forward.
		      double multipx = mvX/factor;
		      double multipy = mvY/factor;
		      
		      boardX = (float)(boardX - (multipx*dt));
		      boardY = (float)(boardY - (multipy*dt) );
		      
		      // Clamps the position onto the target once it is passed, so the exact equality test
		      // below can hold.
		      if(startX < targetX){
		          if (boardX > targetX) { boardX = targetX; boardY=targetY; }
		      }else{
		       if (boardX < targetX) { boardX = targetX; boardY=targetY; }}
		      
		      if(startY < targetY){              
		       if (boardY > targetY) { boardY = targetY;boardY=targetY; }
		      }else{
		       if (boardY < targetY) { boardY = targetY;boardY=targetY; }}
		  
		      // On arrival the cell's type is stored in index for the shrink effect before the
		      // cell is emptied; countGoal runs while the type is still set.
		      if(boardX == targetX&&boardY==targetY){
		    	  
		       tile[dragRow][dragColumn].index = tile[dragRow][dragColumn].typeId;
		       
		       countGoal(dragRow,dragColumn);
		       tile[dragRow][dragColumn].typeId=-1;
		       clearCell(dragRow,dragColumn);
		      
		       tile[dragRow][dragColumn].radius = 40;
		       tile[dragRow][dragColumn].findMob = true;
		       // Asks for a new target on the next frame.
		       hasTarget2 = true;
		       
		       dragCount--;
		      }
		      
		      //***********************************
		      // Collision effect
		      
		      if (animTimer2 < 16) {
		       // The 16 frame effect sheet is 4 by 4; frame 6 gives u 0.5 in the row from v 0.25
		       // to 0.5.
		       float frame = (int)(animTimer2 + 0.3f);
		       float u = frame / 4f;
		       float v = 0.25f;
		       float u2 = frame % 4 / 4f + 0.25f;
		       float v2;
		       if (frame >= 4) { u = (frame - 4 )/ 4f; v2 = 0.5f; } else { v2 = 0.25f; v = 0.0f; }
		       if (frame >= 8) { u = (frame - 8 )/ 4f; v = 0.5f; v2 = 0.75f; }
		       if (frame >= 12) { u = (frame - 12 )/ 4f; v = 0.75f; v2 = 1.0f; }
		       
		       for (int x = 0; x < 8; x++) {
		        for (int y = 0; y < 8; y++) {
		         if (tile[x][y].findMob) {                
		           if(tile[x][y].typeId<0&&tile[x][y].index>=0){
		            if (tile[x][y].radius >= 0) {
		             tile[x][y].radius -= 1;
		             tile[x][y].posX += 0.5f;
		             tile[x][y].posY += 0.5f; 
		             drawSpriteFull(45,tile[x][y].width, tile[x][y].height , 40,40, u, v, u2, v2);
		             drawSprite(tile[x][y].index,tile[x][y].posX,tile[x][y].posY,tile[x][y].radius,tile[x][y].radius);
		            }
		           }
		         }
		        }
		       }
		       drawSpriteFull(45,boardX-5,boardY+5,100, 100, u, v, u2, v2);
		       
		       animTimer2 += 0.3f;
		       if (animTimer2 > 15) { 
		        animTimer2 = 0;
		       } 
		      }
		      //**********************************
		      float it = barProgress / 8f;
		      drawSpriteFull(44, boardX, boardY, chaserSize, chaserSize, it, 0.0f, it + 0.125f, 1.0f);
		      // Counts cells still holding the chased type.
		      int matchCount = 0;
		      for(int h=0;h<8;h++){
		       for(int w=0;w<8;w++){
		        if(tile[h][w].typeId==lastCellType){
		         matchCount++;
		        }
		       }
		      }
		      if(matchCount==0) {
		          // Once the chaser has left and asked for a target, the chase ends and the board
		          // is refilled.
		          if(chaserExiting==true&&hasTarget2==true){
		        	  dragReleased = false;
		        	  dragPending = false;
		        	  hasTarget2 = false;
		       	      dropTiles();
		          	  resetBoard();
		          	  animState=0;
		          } else {
		        	  // No cell of the type is left: the chaser leaves the board to the right
		          	  startX = (int) boardX;
		          	  startY = (int) boardY; 
		              // 360 lies past the right edge of the board, which spans 0 to 320 for 8
		              // columns at 40 pixels.
		              targetX = 360;
		          	  targetY = (int)  boardY;
		          	  chaserExiting = true;
		          	  hasTarget2 = false;
		          	  updateDirection();
		          	  dragCount=0;
		          }
		      }

	}
	
	// Looks for the nearest cell of the chased type around the chaser, in rings of growing size
	public void findNextTarget(){
		// Board cell under the chaser; rows start 80 pixels down, so boardY 200 gives row 3.
		int startY = (int)((boardY - 80.0f)/40.0f);
		int startX = (int)(boardX/40.0f);
		chaserSize = 60;
		// Up to 7 steps in the straight directions and diagonals; cells already selected are
		// skipped so each cell is chased once.
		for(int h = 1; h < 8; h++){
			for(int w = 1;w < 8; w++){
				if(isInsideBoard(startY+h,startX)){
					if(tile[startY+h][startX].typeId == lastCellType && !tile[startY+h][startX].isSelected){
						selectCell(startY+h, startX);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX)){
					if(tile[startY-h][startX].typeId == lastCellType && !tile[startY-h][startX].isSelected){
						selectCell(startY-h, startX);
						return;
					}
				}
				if(isInsideBoard(startY,startX+w)){
					if(tile[startY][startX+w].typeId == lastCellType && !tile[startY][startX+w].isSelected){
						selectCell(startY, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY,startX-w)){
					if(tile[startY][startX-w].typeId == lastCellType && !tile[startY][startX-w].isSelected){
						selectCell(startY, startX-w);
						return;
					}
				}
				if(isInsideBoard(startY+h,startX+w)){
					if(tile[startY+h][startX+w].typeId == lastCellType && !tile[startY+h][startX+w].isSelected){
						selectCell(startY+h, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY+h,startX-w)){
					if(tile[startY+h][startX-w].typeId == lastCellType && !tile[startY+h][startX-w].isSelected){
						selectCell(startY+h, startX-w);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX+w)){
					if(tile[startY-h][startX+w].typeId == lastCellType && !tile[startY-h][startX+w].isSelected){
						selectCell(startY-h, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX-w)){
					if(tile[startY-h][startX-w].typeId == lastCellType && !tile[startY-h][startX-w].isSelected){
						selectCell(startY-h, startX-w);
						return;
					}
				}
			}
		}
	
	}
	
	public void selectCell(int selY, int selX){
		// Inverse of the grid mapping in findNextTarget: column 2, row 3 give 80, 200.
		targetX = selX*40;
		targetY = 80+selY*40;
		startX = (int) boardX;
		startY = (int) boardY;
		dragRow = selY;
		dragColumn = selX;
		tile[selY][selX].isSelected=true;

		// Ties on an axis fall to the first matching case.
		if(startX <= targetX && startY <= targetY){
			direction = 1;
		}else if(startX <= targetX && startY >= targetY){
			direction = 2;
		}else if(startX >= targetX && startY <= targetY){
			direction = 3;
		}else if(startX >= targetX && startY >= targetY){
			direction = 4;
		}

		hasTarget2 = false;
	}
	
	// Chooses the chaser's sprite frame from the direction of its target
	public void updateDirection(){
		// barProgress selects one of 8 frames, each one eighth of the chaser strip; when the
		// chaser sits on the target no case matches and the frame stays.
		if(boardX < targetX && boardY < targetY){
			barProgress = 5;
		}
		if(boardX < targetX && boardY == targetY){
			barProgress = 4;
		}
		if(boardX < targetX && boardY > targetY){
			barProgress = 3;
		}
		if(boardX > targetX && boardY < targetY){
			barProgress = 7;
		}
		if(boardX > targetX && boardY == targetY){
			barProgress = 0;
		}
		if(boardX > targetX && boardY > targetY){
			barProgress = 1;
		}
		if(boardX == targetX && boardY > targetY){
			barProgress = 2;
		}
		if(boardX == targetX && boardY < targetY){
			barProgress = 6;
		}
		
	}
	
	public void refreshScore(){
		// With no chased type, or type 43, the type of a visible cell is taken; the last such cell
		// in scan order wins.
		if(lastCellType==43 || lastCellType < 0){
			for (int h = 0; h < 8; h++) {
				for (int w = 0; w < 8; w++) {
					if(tile[h][w].typeId>=0 && tile[h][w].isVisible && tile[h][w].typeId != 43){
						lastCellType = tile[h][w].typeId;
						tile[h][w].index = tile[h][w].typeId;
						tile[h][w].isVisible = false;
						tile[h][w].findMob = false;
					}
				}
			}
		}
		for(int h=0;h<8;h++){
			for(int w=0;w<8;w++){
				// Cells already shrinking are left out; only hidden ones add to the cleared
				// totals, but all add to dragCount.
				if(tile[h][w].typeId==lastCellType&&!tile[h][w].findMob){					
					if(!tile[h][w].isVisible){
						cellsCleared++;
						totalCleared++;
					}
					dragCount=dragCount+1;
					
					tile[h][w].isSelected=false;
					
					tile[h][w].posX = 40*w;
					tile[h][w].posY = 80+40*h;

				}
				
			}
		}
		dragReleased=true;
		hasTarget2=true;
		addScore(dragCount);
		// Shifts the score text left by half the digit count; the integer division truncates, so 3
		// digits give 1.
		score5= ""+(dragCount*xtra);
		int le = score5.length();
		float half = le / 2;
		cursorX2=cursorX2 - half; 
		scoreTextX=scoreTextX-half;
		clampSlide(le);
	}

	static int lastRow;
	public static boolean isMatchPending;
	public static boolean hasMoveLeft;
	public static boolean hasMoveRight;
	public static boolean isTouchHeld;
	public static boolean crossBlastQueued;
	public static long cascadeTicks;
	public static int bombTimer;
	static float cloudPhase;
	public static boolean isSweeping;
	public static boolean sweepDone;
	public static boolean effectSoundPending;
	public static int[] itemX;
	public static int[] itemY;
	public static float[] animX;
	public static float[] animY;
	public static boolean[] isPathSet;
	public static boolean[] isItemDone;

	public void drawSpinners() {
		// delta is 0.08 times the frame time in ms. For example, a 30 ms frame gives 2.4, so each
		// spinner moves about 2.4 px diagonally per 30 ms.
		float delta = (this.currentTime - this.previousTime) / 30.0F * 2.4F;
		// The spinner atlas has 8 columns of width 0.125. Frame = floor(animPhase), so the
		// frames run 0-7 before animPhase wraps past 7.
		float frameFloat = (int)(this.animPhase);

		float startX = frameFloat / 8.0F;
		float endX = startX + 0.125F;
		if (!this.isItemDone[0]) {
			SpriteRenderer2.drawRotated(this.textureIds[42], this.itemX[0], this.itemY[0] + 40,
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 0);
		}
		if (!this.isItemDone[1]) {
			SpriteRenderer2.drawRotated(this.textureIds[42], this.itemX[1] + 40, this.itemY[1] + 40,
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 1);
		}
		if (!this.isItemDone[2]) {
			SpriteRenderer2.drawRotated(this.textureIds[42], this.itemX[2], this.itemY[2],
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 2);
		}
		if (!this.isItemDone[3]) {
			SpriteRenderer2.drawRotated(this.textureIds[42], this.itemX[3] + 40, this.itemY[3],
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 3);
		}
		// Each spinner flies toward its own corner: 0 up-left, 1 down-left, 2 up-right, 3
		// down-right. The int casts drop the fractional motion every frame.
		this.itemX[0] = ((int)(this.itemX[0] - delta));
		this.itemY[0] = ((int)(this.itemY[0] - delta));
		this.itemX[1] = ((int)(this.itemX[1] - delta));
		this.itemY[1] = ((int)(this.itemY[1] + delta));
		this.itemX[2] = ((int)(this.itemX[2] + delta));
		this.itemY[2] = ((int)(this.itemY[2] - delta));
		this.itemX[3] = ((int)(this.itemX[3] + delta));
		this.itemY[3] = ((int)(this.itemY[3] + delta));
		updateMovingPieces();

		this.animPhase += delta;
		if (this.animPhase > 7.0F)
			this.animPhase = 0.0F;
	}

	public void updateMovingPieces()
	  {
	    float dt = (float)(this.currentTime - this.previousTime);
	    float scale = dt / 30.0F * 16.0F;
	    scale *= this.animSpeed;
	    boolean allCleared = true;
	    // Per-corner "spinner has left the board" flags
	    int firstCount = 0;
	    int secondCount = 0;
	    int thirdCount = 0;
	    int fourthCount = 0;
	    // Per-corner "first piece already recorded" flags
	    int step2 = 0;
	    int step1 = 0;
	    // The bar sprite has 16 frames in an 8x2 atlas. Frames 0-7 use the top half and 8-15 the
	    // bottom. For example, barProgress 9.6 rounds to frame 10, which gives u = 0.25 to 0.375
	    // and v = 0.5 to 1.
	    if (this.barProgress < 16.0F)
	    {
	      float frameF = (int)(this.barProgress + 0.5D);
	      float startX = frameF / 8.0F;
	      float endX = startX + 0.125F;
	      float endY = 0.5F;
	      float startY = 0.0F;
	      if (this.barProgress >= 8.0F)
	      {
	        startY = 0.5F;
	        startX = (frameF - 8.0F) / 8.0F;
	        endX = startX + 0.125F;
	        endY = 1.0F;
	      }
	      drawSpriteFull(41, this.boardX - 12.0F, this.boardY, 64.0F, 64.0F, startX, startY, endX, endY);
	      this.barProgress += scale / 1.5F;
	      // While bombTimer is still 0, the animation loops frames 8-12 and cannot reach the frame
	      // 15 needed to resolve the blast.
	      if ((this.bombTimer == 0) && (this.barProgress >= 13.0F))
	        this.barProgress = 8.0F;
	    }
	    if ((this.soundEnabled) && (this.chainEnabled) && (this.effectSoundPending))
	    {
	      SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.crossmagician);
	      this.effectSoundPending = false;
	    }
	    // Screen coordinates map to the grid in 40 px cells, with the board starting 80 px below
	    // the top. For example, boardY 200 gives row 3.
	    int relRow = (int)((this.boardY - 80.0F) / 40.0F);
	    int relCol = (int)(this.boardX / 40.0F);
	    float speed = dt / 20.0F * 4.2F;
	    speed *= this.animSpeed;
	    // Only the 8x8 area is scanned. Both dimensions of cells must be at least 8, or this
	    // throws ArrayIndexOutOfBoundsException.
	    for (int row = 0; row < 8; row++)
	    {
	      for (int col = 0; col < 8; col++)
	      {
	        if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId >= 0))
	        {
	          // currentTime and lastUpdateTime are longs, so this is the same as a difference of
	          // at least 1 ms.
	          if (this.currentTime - this.lastUpdateTime > 0.003D)
	          {
	            // A piece's quadrant is picked by comparing its current position (posX, posY) with
	            // its target (angle, timer). A piece already at its target falls to the final
	            // branch.
	            if ((this.cells[row][col].posX > this.cells[row][col].angle) && (this.cells[row][col].posY > this.cells[row][col].timer))
	            {
	              // A piece starts moving only once the corner spinner's tracked position
	              // (animX/animY) is within 24 px of the piece's width/height coordinates. After
	              // that, isPathSet freezes animX/animY so they no longer follow itemX/itemY.
	              if ((this.animX[0] <= this.cells[row][col].width + 24.0F) && (this.animY[0] <= this.cells[row][col].height + 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[0] = true;
	              }
	              if (!this.isPathSet[0])
	              {
	                this.animX[0] = this.itemX[0];
	                this.animY[0] = this.itemY[0];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX -= speed;
	                this.cells[row][col].posY -= speed;
	                if (step1 == 0)
	                {
	                  this.animX[0] = this.cells[row][col].posX;
	                  this.animY[0] = this.cells[row][col].posY;
	                  step1++;
	                }
	                if ((row + 1 == relRow) || (col + 1 == relCol))
	                {
	                  this.itemX[0] = ((int)(this.cells[row][col].posX + 24.0F));
	                  this.itemY[0] = ((int)(this.cells[row][col].posY + 24.0F));
	                }
	                // Snapping to the target stops overshoot, because speed scales with frame
	                // time. radius 0 then hides the piece when it is drawn below.
	                if ((this.cells[row][col].posX <= this.cells[row][col].angle) || (this.cells[row][col].posY <= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX > this.cells[row][col].angle) && (this.cells[row][col].posY < this.cells[row][col].timer))
	            {
	              if ((this.animX[1] <= this.cells[row][col].width + 24.0F) && (this.animY[1] >= this.cells[row][col].height - 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[1] = true;
	              }
	              if (!this.isPathSet[1])
	              {
	                this.animX[1] = this.itemX[1];
	                this.animY[1] = this.itemY[1];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX -= speed;
	                this.cells[row][col].posY += speed;
	                this.animX[1] = this.cells[row][col].posX;
	                this.animY[1] = this.cells[row][col].posY;
	                if ((row - 1 == relRow) || (col + 1 == relCol))
	                {
	                  this.itemX[1] = ((int)(this.cells[row][col].posX + 24.0F));
	                  this.itemY[1] = ((int)(this.cells[row][col].posY - 24.0F));
	                }
	                if ((this.cells[row][col].posX <= this.cells[row][col].angle) || (this.cells[row][col].posY >= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX < this.cells[row][col].angle) && (this.cells[row][col].posY > this.cells[row][col].timer))
	            {
	              if ((this.animX[2] >= this.cells[row][col].width - 24.0F) && (this.animY[2] <= this.cells[row][col].height + 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[2] = true;
	              }
	              if (!this.isPathSet[2])
	              {
	                this.animX[2] = this.itemX[2];
	                this.animY[2] = this.itemY[2];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX += speed;
	                this.cells[row][col].posY -= speed;
	                if (step2 == 0)
	                {
	                  this.animX[2] = this.cells[row][col].posX;
	                  this.animY[2] = this.cells[row][col].posY;
	                  step2++;
	                }
	                if ((row + 1 == relRow) || (col - 1 == relCol))
	                {
	                  this.itemX[2] = ((int)(this.cells[row][col].posX - 24.0F));
	                  this.itemY[2] = ((int)(this.cells[row][col].posY + 24.0F));
	                }
	                if ((this.cells[row][col].posX >= this.cells[row][col].angle) || (this.cells[row][col].posY <= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX < this.cells[row][col].angle) && (this.cells[row][col].posY < this.cells[row][col].timer))
	            {
	              if ((this.animX[3] >= this.cells[row][col].width - 24.0F) && (this.animY[3] >= this.cells[row][col].height - 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[3] = true;
	              }
	              if (!this.isPathSet[3])
	              {
	                this.animX[3] = this.itemX[3];
	                this.animY[3] = this.itemY[3];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX += speed;
	                this.cells[row][col].posY += speed;
	                this.animX[3] = this.cells[row][col].posX;
	                this.animY[3] = this.cells[row][col].posY;
	                if ((row - 1 == relRow) || (col - 1 == relCol))
	                {
	                  this.itemX[3] = ((int)(this.cells[row][col].posX - 24.0F));
	                  this.itemY[3] = ((int)(this.cells[row][col].posY - 24.0F));
	                }
	                if ((this.cells[row][col].posX >= this.cells[row][col].angle) || (this.cells[row][col].posY >= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX == this.cells[row][col].angle) && (this.cells[row][col].posY == this.cells[row][col].timer))
	            {
	              // The bounds are fixed: x below -10 or above 320, y below 80 or above 370.
	              // Reaching one marks the spinner done, clamps its y, and stops drawSpinners from
	              // drawing it.
	              if ((this.itemX[0] < -10) || (this.itemY[0] < 80))
	              {
	                this.isItemDone[0] = true;
	                this.itemY[0] = 80;
	                firstCount++;
	              }
	              if ((this.itemX[1] < -10) || (this.itemY[1] > 370))
	              {
	                this.isItemDone[1] = true;
	                this.itemY[1] = 370;
	                secondCount++;
	              }
	              if ((this.itemX[2] > 320) || (this.itemY[2] < 80))
	              {
	                this.isItemDone[2] = true;
	                this.itemY[2] = 80;
	                thirdCount++;
	              }
	              if ((this.itemX[3] > 320) || (this.itemY[3] > 370))
	              {
	                this.isItemDone[3] = true;
	                this.itemY[3] = 370;
	                fourthCount++;
	              }
	            }
	          }
	          // The counters are not reset per cell, so once all four spinners have left the
	          // board, every later hidden cell in this frame also increments bombTimer.
	          if ((firstCount != 0) && (secondCount != 0) && (thirdCount != 0) && (fourthCount != 0))
	          {
	            allCleared = true;
	            this.bombTimer += 1;
	          }
	          else
	          {
	            allCleared = false;
	          }
	          drawSpriteFull(this.cells[row][col].typeId, this.cells[row][col].posX, this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius, 0.0F, 0.0F, 0.125F, 1.0F);
	        }
	        // Cleared cells (typeId < 0) shrink by 0.4 per frame while width/height drift by 0.2.
	        // This gives a shrinking pop effect, which ends once radius goes negative.
	        if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId < 0) && (this.cells[row][col].radius >= 0.0F))
	        {
	          this.cells[row][col].width += 0.2F;
	          this.cells[row][col].height += 0.2F;
	          this.cells[row][col].radius -= 0.4F;
	          if ((this.cells[row][col].index != 40) && (this.cells[row][col].index != 41))
	            drawSpriteFull(this.cells[row][col].index, this.cells[row][col].width, this.cells[row][col].height, this.cells[row][col].radius, this.cells[row][col].radius, 0.0F, 0.0F, 0.125F, 1.0F);
	        }
	      }
	    }
	    if (this.currentTime - this.lastUpdateTime > 0.003D)
	    {
	      this.lastUpdateTime = this.currentTime;
	    }
	    if (this.currentTime - this.frameStartMillis > 0.05D)
	    {
	      this.frameStartMillis = this.currentTime;
	    }
	    // The blast resolves only when the bar animation has reached frame 15 and allCleared
	    // holds. allCleared reflects only the last hidden cell visited, so the decision rests on
	    // that cell's state at the end of the scan.
	    if ((this.barProgress >= 15.0F) && (allCleared))
	    {
	      this.boardLocked = false;
	      this.bombBlastActive = false;
	      this.barProgress = 0.0F;
	      for (int row = 0; row < 8; row++)
	      {
	        for (int col = 0; col < 8; col++)
	        {
	          if (this.cells[row][col].isHidden)
	          {
	            this.cells[row][col].radius = 40.0F;
	            this.cells[row][col].isHidden = false;
	            // The goal is counted before typeId is moved into index and set to -1, so
	            // countGoal still sees the piece type.
	            countGoal(row, col);
	            this.cells[row][col].index = this.cells[row][col].typeId;
	            this.cells[row][col].typeId = -1;
	            clearCell(row, col);
	            this.cells[row][col].isStarted = false;
	            for (int k = 0; k < 4; k++)
	              this.isItemDone[k] = false;
	          }
	        }
	      }
	      // barProgress was just set to 0, so this branch never runs here.
	      if (this.barProgress >= 15.0F)
	        this.barProgress = 8.0F;
	      // Tiles are dropped before the board is reset, so the refill sees the cleared cells.
	      dropTiles();
	      resetBoard();
	    }
	  }

	/**
	 * Only the animated tile types are handled here. Each pair of ids is folded to its first id,
	 * so one 8-frame strip drives both.
	 */
	public void animateTileFrames() {
		float dt = (float)(this.currentTime - this.previousTime);
		float speed = dt / 800.0F * 8.0F;

		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if ((cells[row][col].typeId != 33) &&
						(cells[row][col].typeId != 34) &&
						(cells[row][col].typeId != 40) &&
						(cells[row][col].typeId != 41) &&
						(cells[row][col].typeId != 43) &&
						(cells[row][col].typeId != 44))
				{
					continue;
				}
				cells[row][col].size = 8;
				if ((cells[row][col].typeId == 40) || (cells[row][col].typeId == 41)) {
					cells[row][col].typeId = 40;
				} else if ((cells[row][col].typeId == 33) || (cells[row][col].typeId == 34)) {
					cells[row][col].typeId = 33;
				} else if ((cells[row][col].typeId == 43) || (cells[row][col].typeId == 44)) {
					cells[row][col].typeId = 43;
				}
				cells[row][col].totalTime = this.currentTime;
				if ((cells[row][col].speed >= 0.0F) && (cells[row][col].speed < cells[row][col].size))
				{
					// speed is a frame counter from 0 to size. For example, speed 2.6 with size 8
					// selects frame 3, which gives u = 0.375 to 0.5.
					float u = (float)(int)(cells[row][col].speed + 0.5D) / cells[row][col].size;
					float u2 = (float)(u + 1.0D / cells[row][col].size);
					float cx, cy;
					if (cells[row][col].isMatched) {
						cx = cells[row][col].posX;
						cy = cells[row][col].posY;
					} else {
						cx = cells[row][col].width;
						cy = cells[row][col].height;
					}
					SpriteRenderer2.drawSpriteDefault(textureIds[cells[row][col].typeId],
							cx - 5.0f, cy - 10.0f, 50.0f, 50.0f,
							u, 0.0f, u2, 1.0f);
				}
				cells[row][col].speed += speed;
				cells[row][col].totalTime = this.currentTime;
				if (cells[row][col].speed < 0.0F)
					cells[row][col].speed = 0.0F;
				// The counter wraps at size - 1, so the last frame of the strip shows only briefly
				// after rounding.
				if (cells[row][col].speed >= cells[row][col].size - 1.0F) {
					cells[row][col].speed = 0.0F;
					cells[row][col].totalTime = this.currentTime;
				}
			}
		}
	}

	/**
	 * Draws the cross-blast beams. When a blast is queued, bannerWidth grows toward 320 while the
	 * beams slide toward the board origin. Otherwise both beams are drawn at full length.
	 */
	public void drawBanner()
	  {
	    float dt = (float)(this.currentTime - this.previousTime);
	    float delta = dt / 30.0F * 8.0F;
	    int speed = this.animSpeed;
	    if (this.flashing)
	    {
	      float endX;
	      float endY;
	      float startX;
	      if (this.crossBlastQueued)
	      {
	        this.cloudPhase += dt / 100.0F;
	        if (this.cloudPhase > 2.0F)
	          this.cloudPhase = 0.0F;
	        int frameIndex = (int)this.cloudPhase / 2;
	        // cloudPhase wraps at 2, so startX is 0, 0.25 or 0.5. A value of exactly 2 is reset
	        // before use.
	        startX = (int)this.cloudPhase / 4.0F;
	        endX = startX + 0.25F;
	        endY = this.bannerWidth / 320.0F;
	        delta *= this.animSpeed;
	        if (this.bannerWidth < 320)
	          this.bannerWidth = ((int)(this.bannerWidth + 2.0F * delta));
	        else
	        {
	          this.crossBlastQueued = false;
	          this.animPhase = 0.0F;
	        }
	        // The vertical beam is clipped so it never extends past y = 400.
	        if (this.bannerY + this.bannerWidth > 400.0F)
	          drawSpriteFull(36, this.boardX - 10.0F, this.bannerY, 64.0F, 400.0F - this.bannerY, startX, 0.0F, endX, endY);
	        else
	          drawSpriteFull(36, this.boardX - 10.0F, this.bannerY, 64.0F, this.bannerWidth, startX, 0.0F, endX, endY);
	        // The horizontal beam reuses the strip with the u and v coordinates swapped, so the
	        // same texture lies on its side.
	        drawSpriteFull(35, this.bannerX, this.boardY - 15.0F, this.bannerWidth, 64.0F,
	          0.0F, startX, endY, endX);
	        if (this.bannerX > 0.0F)
	          this.bannerX -= delta;
	        if (this.bannerY > 80.0F)
	          this.bannerY -= delta;
	      }
	      else {
	        this.cloudPhase = this.cloudPhase + dt / 100.0F;
	        if (this.cloudPhase > 2.0F)
	          this.cloudPhase = 0.0F;
	        int frameIndex = (int)this.cloudPhase / 2;
	        startX = (int)this.cloudPhase / 4.0F;
	        endX = startX + 0.25F;
	        drawSpriteFull(36, this.boardX - 10.0F, 80.0F, 64.0F, 320.0F, startX, 0.0F, endX, 1.0F);
	        drawSpriteFull(35, 0.0F, this.boardY - 15.0F, 320.0F, 64.0F, 0.0F, startX, 1.0F, endX);
	      }
	    }
	  }

	/**
	 * Witch effect in two stages. The sprite plays up to frame 7, then halts (isSweeping) while
	 * hidden pieces fly off. It then resumes to frame 15, where the board is resolved.
	 */
	public void updateWitchPieces() {
		float elapsedMs = (float)(this.currentTime - this.previousTime);

		float speed = elapsedMs / 800.0F;
		speed *= 10.0F;

		float phaseEnd;
		boolean allDone = true;
		if (this.animPhase < 16.0F) {
			float frameIndex = (int)(this.animPhase + 0.5D);
			phaseEnd = frameIndex / 8.0F;
			float adjustedPhaseEnd = phaseEnd + 0.125F;

			float u2 = adjustedPhaseEnd;
			float vStart = 0.0F;
			float v2 = 0.5F;
			// The sweepDone flag lets the pause at frame 7 happen only once per effect. Without
			// it, the animation would stop again after resuming.
			if ((this.animPhase >= 7.0F) && (!this.sweepDone)) {
				this.animPhase = 7.0F;
				this.isSweeping = true;
				this.sweepDone = true;
			}
			if ((this.animPhase >= 7.0F) && (!this.isSweeping)) {
				phaseEnd = (frameIndex - 8.0F) / 8.0F;
				adjustedPhaseEnd = phaseEnd + 0.125F;
				u2 = adjustedPhaseEnd;
				vStart = 0.5F;
				v2 = 1.0F;
			}
			// Later frames are taken from the lower half of the sprite sheet
			SpriteRenderer2.drawSpriteDefault(this.textureIds[34], this.boardX - 15.0F, this.boardY - 20.0F, 64.0F, 64.0F, phaseEnd, vStart, u2, v2);

			if (!this.isSweeping) {
				this.animPhase = this.animPhase + speed;
				if (this.animPhase >= 15.0F)
					this.animPhase = 15.0F;
			}
		}
		// itemSpeed is 0.15 px per ms plus 0.5. For example, a 20 ms frame gives 3.5 px.
		float itemSpeed = (float)(elapsedMs / 20.0F * 3.0F + 0.5D);
		if ((this.soundEnabled) && (this.chainEnabled) && (this.effectSoundPending)) {
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.witch);
			this.effectSoundPending = false;
		}
		if (this.isSweeping) {
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if ((!this.cells[row][col].isHidden) || (this.cells[row][col].typeId < 0))
						continue;
					allDone = false;
					if (this.currentTime - this.lastUpdateTime > 6L) {
						float startX = this.cells[row][col].angle;
						float startY = this.cells[row][col].timer;
						float endX = this.cells[row][col].posX;
						float endY = this.cells[row][col].posY;
						float dx = endX - startX;
						float dy = endY - startY;
						// distAlongPath is the remaining distance from the target (angle, timer)
						// to the current position. totalDist is from the target to the start
						// (width, height). The move direction points away from the start.
						float distAlongPath = (float)Math.sqrt(dx * dx + dy * dy);
						startX = this.cells[row][col].angle;
						startY = this.cells[row][col].timer;
						endX = this.cells[row][col].width;
						endY = this.cells[row][col].height;
						dx = endX - startX;
						dy = endY - startY;
						float totalDist = (float)Math.sqrt(dx * dx + dy * dy);
						double dirX = this.cells[row][col].angle - this.cells[row][col].width;
						double dirY = this.cells[row][col].timer - this.cells[row][col].height;
						this.cells[row][col].posX = ((float)(this.cells[row][col].posX + dirX / totalDist * itemSpeed));
						this.cells[row][col].posY = ((float)(this.cells[row][col].posY + dirY / totalDist * itemSpeed));
						float adjustedRadius;
						// scale holds the previous frame's distance. A scale of 0 marks the first
						// frame, which is seeded with the full distance.
						if (this.cells[row][col].scale == 0.0F)
							this.cells[row][col].scale = totalDist;
						if (distAlongPath <= this.cells[row][col].scale) {
							// Radius follows 40*sin(90 deg * remaining/total), so it shrinks as
							// the piece closes in. Once distance grows past the previous value,
							// the piece has overshot and the radius drops to 1, which clears it.
							adjustedRadius = (float)(40.0D * Math.sin(distAlongPath * 90.0D / totalDist * 3.14D / 180.0D));
						} else {
							adjustedRadius = 1.0F;
						}
						this.cells[row][col].radius = (adjustedRadius + 8.0F);
						if (adjustedRadius < 2.0F) {
							this.cells[row][col].radius = 40.0F;
							countGoal(row, col);
							this.cells[row][col].index = this.cells[row][col].typeId;
							this.cells[row][col].typeId = -1;
							clearCell(row, col);
							// After clearCell the piece is done, so the drawing below is skipped
							// for it.
							continue;
						}
						this.cells[row][col].scale = distAlongPath;
					}
					if (this.cells[row][col].typeId >= 0) {
						drawSprite(this.cells[row][col].typeId, this.cells[row][col].posX,
								this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius);
					} 
					else {
						drawSprite(this.cells[row][col].index, this.cells[row][col].posX,
								this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius);
					}

				}
			}

			// allDone stays true only when no hidden piece with a type remained. Stepping
			// animPhase past 7 keeps the pause from re-triggering.
			if (allDone) {
				this.isSweeping = false;
				this.animPhase += 1.0F;
			}
		}
		else {
			for (int row = 0; row < 8; row++)
				for (int col = 0; col < 8; col++)
					if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId >= 0))
						drawSprite(this.cells[row][col].typeId, this.cells[row][col].width,
								this.cells[row][col].height, 38.0F, 38.0F);
		}
		if (this.currentTime - this.lastUpdateTime > 6L) {
			this.lastUpdateTime = this.currentTime;
		}
		if (this.currentTime - this.frameStartMillis > 50L) {
			this.frameStartMillis = this.currentTime;
		}
		if ((this.animPhase >= 15.0F) && (allDone)) {
			this.flashing = false;
			this.boardLocked = false;
			this.crossBlastPending = false;
			this.sweepDone = false;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (this.cells[row][col].isHidden) {
						countGoal(row, col);
						this.cells[row][col].isHidden = false;
						// scale is reset so the next witch effect seeds it again.
						this.cells[row][col].scale = 0.0F;
						this.cells[row][col].index = this.cells[row][col].typeId;
						this.cells[row][col].typeId = -1;
						clearCell(row, col);
					}
				}
			}
			dropTiles();
			resetBoard();
		}
	}

	public void handleTouch()
	  {
	    // Runs with a first cell chosen and either a second one or no touch held; with no first
	    // cell it falls through to the reset below.
	    if ((this.bestScores[0][0] >= 0) && (this.bestScores[0][1] >= 0) && ((this.bestScores[1][0] >= 0) && (this.bestScores[1][1] >= 0)
	        || (!this.isTouchHeld)))
	    {
	      // A first cell that is not ready starts match clearing and the cascade countdown.
	      // Otherwise, the selection slides.
	      if (!this.cells[this.bestScores[0][0]][this.bestScores[0][1]].isReady)
	      {
	        this.isTouchHeld = true;
	        this.animating2 = clearMatches();
	        this.hasMoveLeft = true;
	        this.hasMoveRight = true;
	        this.cascadeTicks = 15L;
	        this.isMatchPending = false;
	      }
	      else
	      {
	        this.cells[this.bestScores[0][0]][this.bestScores[0][1]].isExploded = false;
	        animateSelectedCell();
	      }
	      return;
	    }
	    this.hasMoveLeft = false;
	    this.isMatchPending = true;
	    this.hasMoveRight = true;
	    this.cascadeTicks = 15L;
	    this.boardLocked2 = false;
	  }
    static int bonusLevel;
    static int timeLeft;
    public static int bestScore;
    public static int totalScore;
    static SpriteButton tileImage;
    public static long seconds;
    public static int bombClears;
    public static boolean checkPending;
    public static int popupStopY;
    public static int gemsCleared;
    public static int bonusScore;
    public static boolean boardChanged;
    public static int minutes;
    public static boolean flipTriggered;
    public static boolean flipForward;
    public static boolean flipActive;
    public static boolean flipHeld;
    public static boolean showTimeBonus;
    public static float timePopupY;
    public static float timePopupX;
    public static boolean levelOver;
    public static int lineClears;
    public static int specialClears;
    public static int chainClears;
    public static float stars;
    public static int turnsLeft;
    public static int timeTaken;
    public static int shuffleSpeed;
    public static int flipRow;
    public static int flipCol;
    public static long flipHoldTicks;
    public static String popupText;
    public static boolean timedGoal;
    public static boolean timePenalty;
    static Overlay overlay;
    static int[][] matchGrid;
    static int[] typeWeights;
    public static Goal goal;
    public static float[] starFactors;

    // Slides the first selected cell along its axis while shrinking it.
    public void animateSelectedCell() {
        // Elapsed milliseconds are scaled to pixels, so 30 ms between frames moves the cell 6
        // pixels and a slower frame moves it further.
        float step = (currentTime - previousTime) / 30.0F * 6.0F;
        flipActive = true;
        flipForward = true;
        flipHeld = true;
        flipHoldTicks = 5L;
        // The cell shrinks by the same step it travels, even after it stops moving.
        cells[selectedCells[0][0]][selectedCells[0][1]].size = (int) (cells[selectedCells[0][0]][selectedCells[0][1]].size - step);
        if (cells[selectedCells[0][0]][selectedCells[0][1]].typeId >= 0 && cells[selectedCells[0][0]][selectedCells[0][1]].isMoving) {
            // Above 25 pixels the sprite is drawn at its shrinking size, shifted 5 pixels right.
            // From 25 pixels down it is held at 25 by 25.
            if (cells[selectedCells[0][0]][selectedCells[0][1]].size > 25.0F) {
                drawSprite(cells[selectedCells[0][0]][selectedCells[0][1]].typeId, cells[selectedCells[0][0]][selectedCells[0][1]].x + 5.0F, cells[selectedCells[0][0]][selectedCells[0][1]].y,
                        cells[selectedCells[0][0]][selectedCells[0][1]].size, cells[selectedCells[0][0]][selectedCells[0][1]].size, 0.0F, 0.0F, 0.125F, 1.0F);
            } else {
                drawSprite(cells[selectedCells[0][0]][selectedCells[0][1]].typeId, cells[selectedCells[0][0]][selectedCells[0][1]].x, cells[selectedCells[0][0]][selectedCells[0][1]].y, 25.0F, 25.0F, 0.0F, 0.0F,
                        0.125F, 1.0F);
            }
        }
        // Axis 1 moves along x and any other axis moves along y. forward picks the direction of
        // travel.
        if (cells[selectedCells[0][0]][selectedCells[0][1]].axis == 1) {
            if (cells[selectedCells[0][0]][selectedCells[0][1]].forward) {
                cells[selectedCells[0][0]][selectedCells[0][1]].x = cells[selectedCells[0][0]][selectedCells[0][1]].x + step;
                // Movement stops once the target is reached or passed. The position is not snapped
                // back, so it can end up to one step beyond targetX or targetY.
                if (cells[selectedCells[0][0]][selectedCells[0][1]].x >= cells[selectedCells[0][0]][selectedCells[0][1]].targetX) {
                    cells[selectedCells[0][0]][selectedCells[0][1]].isMoving = false;
                }
            } else {
                cells[selectedCells[0][0]][selectedCells[0][1]].x = cells[selectedCells[0][0]][selectedCells[0][1]].x - step;
                if (cells[selectedCells[0][0]][selectedCells[0][1]].x <= cells[selectedCells[0][0]][selectedCells[0][1]].targetX) {
                    cells[selectedCells[0][0]][selectedCells[0][1]].isMoving = false;
                }
            }
        } else if (cells[selectedCells[0][0]][selectedCells[0][1]].forward) {
            cells[selectedCells[0][0]][selectedCells[0][1]].y = cells[selectedCells[0][0]][selectedCells[0][1]].y + step;
            if (cells[selectedCells[0][0]][selectedCells[0][1]].y >= cells[selectedCells[0][0]][selectedCells[0][1]].targetY) {
                cells[selectedCells[0][0]][selectedCells[0][1]].isMoving = false;
            }
        } else {
            cells[selectedCells[0][0]][selectedCells[0][1]].y = cells[selectedCells[0][0]][selectedCells[0][1]].y - step;
            if (cells[selectedCells[0][0]][selectedCells[0][1]].y <= cells[selectedCells[0][0]][selectedCells[0][1]].targetY) {
                cells[selectedCells[0][0]][selectedCells[0][1]].isMoving = false;
            }
        }
    }

    // Plays the eight-frame animation of type 15 tiles: opening, holding, then closing.
    public void animateFlipTiles() {
        // Each call advances the animation by about one frame plus a small time-based part. For
        // example, 16 ms gives 1.016 frames.
        float frameStep = (currentTime - previousTime) / 1000.0F + 1.0F;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // The frame is rounded to the nearest whole frame and capped at 7. This keeps the
                // texture window inside the eight-column strip: u0 at most 0.875, u1 at most 1.0.
                float frame = (int) (GameBoard.cells[row][col].frame + 0.5);
                if (frame >= 7.0F) {
                    frame = 7.0F;
                }
                float u0 = frame / 8.0F;
                float u1 = u0 + 0.125F;
                if (GameBoard.cells[row][col].typeId == 15) {
                    float drawX;
                    float drawY;
                    if (GameBoard.cells[row][col].inShuffle) {
                        drawX = GameBoard.cells[row][col].shuffleX;
                        drawY = GameBoard.cells[row][col].shuffleY;
                    } else {
                        drawX = GameBoard.cells[row][col].x;
                        drawY = GameBoard.cells[row][col].y;
                    }
                    // While flipTriggered is set, the sequence is forced back to the opening
                    // phase. Without it, it runs the closing phase whenever a frame is still
                    // positive.
                    if (flipTriggered) {
                        flipActive = true;
                        flipForward = true;
                        flipHeld = false;
                    } else {
                        if (flipHeld || GameBoard.cells[row][col].frame >= 0.0F) {
                            flipActive = true;
                            flipForward = false;
                            flipHeld = false;
                        }
                        if (GameBoard.cells[row][col].frame < 0.0F) {
                            flipActive = false;
                            flipHeld = false;
                            flipForward = false;
                            flipHoldTicks = 0L;
                            flipRow = -1;
                            flipCol = -1;
                        }
                    }
                    // Only the cell at flipRow and flipCol animates. Every other type 15 tile is
                    // reset to frame 0 and drawn still.
                    if (row != flipRow || col != flipCol) {
                        flipActive = false;
                    }
                    if (!flipActive) {
                        GameBoard.cells[row][col].frame = 0.0F;
                        if (GameBoard.cells[row][col].typeId == 15) {
                            drawSprite(GameBoard.cells[row][col].typeId, drawX, drawY, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                        }
                    } else if (flipActive) {
                        if (flipForward && !flipHeld) {
                            if (GameBoard.cells[row][col].typeId == 15) {
                                drawSprite(GameBoard.cells[row][col].typeId, drawX, drawY, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                            }
                            // Once the frame passes 7 the opening phase ends and the hold phase
                            // starts, with the hold counter cleared.
                            if (GameBoard.cells[row][col].frame > 7.0F) {
                                flipForward = true;
                                flipHeld = true;
                                flipActive = true;
                                GameBoard.cells[row][col].frameTime = currentTime;
                                flipHoldTicks = 0L;
                            } else {
                                GameBoard.cells[row][col].frame = GameBoard.cells[row][col].frame + frameStep;
                            }
                        } else if (flipForward && flipHeld) {
                            if (GameBoard.cells[row][col].typeId == 15) {
                                drawSprite(GameBoard.cells[row][col].typeId, drawX, drawY, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                            }
                            flipHoldTicks = (long) (flipHoldTicks + 0.1);
                            if (flipHoldTicks > 20L) {
                                flipTriggered = false;
                                // After the hold, a tile already at frame 0 or below ends the
                                // sequence and clears flipRow and flipCol. Otherwise the closing
                                // phase starts.
                                if (GameBoard.cells[row][col].frame <= 0.0F) {
                                    flipHeld = false;
                                    flipActive = false;
                                    flipHoldTicks = 0L;
                                    flipForward = false;
                                    flipRow = -1;
                                    flipCol = -1;
                                } else {
                                    flipActive = true;
                                    flipHeld = false;
                                    flipForward = false;
                                    flipHoldTicks = 20L;
                                }
                            }
                        } else if (!flipForward && !flipHeld) {
                            if (GameBoard.cells[row][col].typeId == 15) {
                                drawSprite(GameBoard.cells[row][col].typeId, drawX, drawY, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                            }
                            // The closing phase counts frames down. When the frame drops below 0
                            // the state flips back to forward, and the next call's frame check
                            // then ends the sequence.
                            GameBoard.cells[row][col].frame = GameBoard.cells[row][col].frame - frameStep;
                            GameBoard.cells[row][col].frameTime = currentTime;
                            if (GameBoard.cells[row][col].frame < 0.0F) {
                                flipForward = true;
                                flipActive = true;
                                flipHeld = false;
                            }
                        }
                    }
                }
            }
        }
    }

    // Moves every cell back to its target; once all 64 have arrived the shuffle ends.
    public void animateShuffle() {
        // Same scale as the cell slide: 30 ms of elapsed time is 6 pixels before the shuffle speed
        // is applied.
        float step = (currentTime - previousTime) / 30.0F * 6.0F;
        int shuffleSpeed = GameBoard.shuffleSpeed;
        int arrivedCount = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                float targetX = GameBoard.cells[row][col].targetX;
                float targetY = GameBoard.cells[row][col].targetY;
                float x = GameBoard.cells[row][col].x;
                float y = GameBoard.cells[row][col].y;
                float dx = x - targetX;
                float dy = y - targetY;
                // The speed tier is chosen from the distance between x,y and the target, not from
                // the current shuffle position. Under 80 pixels moves at one times shuffleSpeed,
                // under 160 at two times, and beyond that at three times. So a tile 200 pixels
                // away with step 6 and shuffleSpeed 1 moves 18 pixels.
                float startDistance = (float) Math.sqrt(dx * dx + dy * dy);
                float speed;
                if (startDistance < 80.0F) {
                    speed = GameBoard.shuffleSpeed * step;
                } else if (startDistance < 160.0F) {
                    speed = 2.0F * step * GameBoard.shuffleSpeed;
                } else {
                    speed = 3.0F * step * GameBoard.shuffleSpeed;
                }
                float endX = GameBoard.cells[row][col].targetX;
                float endY = GameBoard.cells[row][col].targetY;
                float posX = GameBoard.cells[row][col].shuffleX;
                float posY = GameBoard.cells[row][col].shuffleY;
                float moveDx = posX - endX;
                float moveDy = posY - endY;
                float moveDistance = (float) Math.sqrt(moveDx * moveDx + moveDy * moveDy);
                double dirX = GameBoard.cells[row][col].targetX - GameBoard.cells[row][col].shuffleX;
                double dirY = GameBoard.cells[row][col].targetY - GameBoard.cells[row][col].shuffleY;
                double length = moveDistance;
                GameState cell = GameBoard.cells[row][col];
                double startX = GameBoard.cells[row][col].shuffleX;
                double speedD = speed;
                // The shuffle position moves along the unit vector toward the target. Its length
                // is the current shuffle distance, so each axis gets its share of the speed.
                cell.shuffleX = (float) (startX + dirX / length * speedD);
                GameBoard.cells[row][col].shuffleY = (float) (GameBoard.cells[row][col].shuffleY + dirY / length * speedD);
                updateDistance(row, col);
                // Once the remaining distance is under one step, the cell snaps both its resting
                // and shuffle positions onto the target so it cannot overshoot or oscillate.
                if ((int) GameBoard.cells[row][col].distance < speed) {
                    GameBoard.cells[row][col].x = GameBoard.cells[row][col].targetX;
                    GameBoard.cells[row][col].shuffleX = GameBoard.cells[row][col].targetX;
                    GameBoard.cells[row][col].y = GameBoard.cells[row][col].targetY;
                    GameBoard.cells[row][col].shuffleY = GameBoard.cells[row][col].targetY;
                    GameBoard.cells[row][col].inShuffle = false;
                    // Cells already at their target have distance 0 and count again on every pass.
                    // arrivedCount reaches 64 on the first pass in which every cell on the 8 by 8
                    // board is at its target.
                    arrivedCount++;
                }
                // Armed cells are not drawn during the shuffle.
                if (GameBoard.cells[row][col].typeId >= 0 && !GameBoard.cells[row][col].armed) {
                    drawSprite(GameBoard.cells[row][col].typeId, GameBoard.cells[row][col].shuffleX, GameBoard.cells[row][col].shuffleY, 40.0F, 40.0F);
                }
            }
        }
        if (arrivedCount == 64) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    // Armed type 32 tiles wait until the whole board has settled and then
                    // detonate. previousTypeId is saved before the cell is emptied to -1 and
                    // cleared.
                    if (GameBoard.cells[row][col].typeId == 32 && GameBoard.cells[row][col].armed) {
                        explodeArea(row, col);
                        GameBoard.cells[row][col].previousTypeId = GameBoard.cells[row][col].typeId;
                        GameBoard.cells[row][col].typeId = -1;
                        clearCell(row, col);
                        GameBoard.cells[row][col].armed = false;
                    }
                }
            }
            // Input is unlocked and a board check is queued before resolving, so cascades from the
            // detonations are processed on the settled board.
            shuffling = false;
            boardReady = true;
            inputLocked = false;
            checkPending = true;
            clearMatches();
            updateProgress();
            // Each completed shuffle uses up one turn.
            turnsLeft--;
        }
    }

    private static void updateDistance(int row, int col) {
        float targetX = GameBoard.cells[row][col].targetX;
        float targetY = GameBoard.cells[row][col].targetY;
        float posX = GameBoard.cells[row][col].shuffleX;
        float posY = GameBoard.cells[row][col].shuffleY;
        float dx = posX - targetX;
        float dy = posY - targetY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        GameBoard.cells[row][col].distance = distance;
    }

    // Plays the sixteen-frame animation of type 32 tiles from a two-row sprite sheet.
    public void animateBombTiles() {
        float frameStep = (currentTime - previousTime) / 800.0F * 8.0F;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (GameBoard.cells[row][col].typeId == 32) {
                    GameBoard.cells[row][col].frameCount = 16;
                    if (GameBoard.cells[row][col].frame <= 15.0F) {
                        float frame = (int) GameBoard.cells[row][col].frame;
                        float u0 = frame / 8.0F;
                        float u1 = u0 + 0.125F;
                        float v1;
                        float v0;
                        if (GameBoard.cells[row][col].frame >= 8.0F) {
                            u0 = (frame - 8.0F) / 8.0F;
                            v1 = 1.0F;
                            u1 = u0 + 0.125F;
                            v0 = 0.5F;
                        } else {
                            v1 = 0.5F;
                            v0 = 0.0F;
                        }
                        float drawX;
                        float drawY;
                        if (GameBoard.cells[row][col].inShuffle) {
                            drawX = GameBoard.cells[row][col].shuffleX;
                            drawY = GameBoard.cells[row][col].shuffleY;
                        } else {
                            drawX = GameBoard.cells[row][col].x;
                            drawY = GameBoard.cells[row][col].y;
                        }
                        if (GameBoard.cells[row][col].typeId == 32) {
                            drawSprite(GameBoard.cells[row][col].typeId, drawX - 5.0F, drawY - 5.0F, 50.0F, 50.0F, u0, v0, u1, v1);
                        }
                        GameBoard.cells[row][col].frame = GameBoard.cells[row][col].frame + frameStep;
                        GameBoard.cells[row][col].frameTime = currentTime;
                        if (GameBoard.cells[row][col].frame >= 15.0F) {
                            GameBoard.cells[row][col].frame = 0.0F;
                            GameBoard.cells[row][col].frameTime = currentTime;
                        }
                    }
                }
            }
        }
    }

    // Decides whether the level is lost (stars 0) or won (stars 1) by its goal type.
    private static void checkLevelEnd() {
        // Once the level is over the result is frozen. Later calls cannot change stars or
        // movesAtFinish.
        if (levelOver) {
            return;
        }
        // Levels fall into bands by number. Levels 0 to 7 are lost when time runs out, 8 to 15
        // when moves run out, and 16 to 23 when turns run out. Level 24 is lost when the score
        // falls to -1000 or below.
        if (levelNumber3 <= 7) {
            if (remainingSeconds <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber3 <= 15) {
            if (livesLeft <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber3 <= 23) {
            if (movesLeft <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber3 == 24 && score <= -1000) {
            levelOver = true;
            stars = 0.0F;
        }
        // The win goal repeats every eight levels, so for example levels 1, 9 and 17 share the
        // collect goal. Level 24 has its own bonus goal.
        switch (levelNumber3) {
            case 0:
            case 8:
            case 16:
                // The win test runs after the loss test. If both hold in the same call, stars ends
                // at 1 and the level counts as won.
                if (score >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 1:
            case 9:
            case 17:
                if (collectedCounts[goal.itemType] >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 2:
            case 10:
            case 18:
                if (cellsCleared >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 3:
            case 11:
            case 19:
                if (bonusStreak4 >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 4:
            case 12:
            case 20:
                if (bonusStreak5 >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 5:
            case 13:
            case 21:
                if (longPairCount >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 6:
            case 14:
            case 22:
                if (collectedType6 >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 7:
            case 15:
            case 23:
                {
                    // Every listed gem target must be met. With a goalCount of 0 the level is won
                    // at once.
                    int reached = 0;
                    for (int index = 0; index < goalCount; index++) {
                        if (currentValues[index] >= gemTargets[index]) {
                            reached++;
                        }
                    }
                    if (reached == goalCount) {
                        levelOver = true;
                        movesAtFinish = movesLeft;
                        stars = 1.0F;
                    }
                    break;
                }
            case 24:
                // Level 24 does not record movesAtFinish.
                if (bonusPhase >= goal.target) {
                    levelOver = true;
                    stars = 1.0F;
                }
                break;
            default:
                break;
        }
        // Stars are rated only for a win. A loss keeps stars at 0 and submits no score.
        if (stars > 0.0F && levelOver) {
            timeTaken = bonusTimer;
            minutes = remainingSeconds / 60;
            seconds = remainingSeconds % 60;
            computeStars();
        }
    }

    // Rates a won level from 1 to 5 stars against the goal's par and the star factors.
    public static void computeStars() {
        int levelNumber = GameBoard.levelNumber3;
        int star = 1;
        // For the timed band, the clock left at the finish is compared with par (the level's
        // limit) divided by the star factors. Finishing with the whole limit left gives 5 stars.
        if (levelNumber <= 7) {
            int time = (int) (minutes * 60 + seconds);
            if (time < goal.par) {
                for (; star < 5; star++) {
                    float value = time;
                    if (value >= goal.par / starFactors[star]) {
                        float range = goal.par / starFactors[star - 1] - goal.par / starFactors[star];
                        // The result is cut to a whole number. For example, star 2 with a
                        // fractional part of 0.6 gives (int)(3.6), which is 3 stars.
                        stars = (int) (5 - star + (value - goal.par / starFactors[star]) / range);
                        break;
                    }
                    if (star == 4 && value < goal.par / starFactors[star]) {
                        stars = 1.0F;
                    }
                }
            } else {
                stars = 5.0F;
            }
        } else if (GameBoard.levelNumber3 <= 15) {
            // In the moves band, a timed level (one life, isTimedMode) rates timeTaken against
            // par multiplied by the factors. Otherwise, moves left at finish map to 5, 3 or 1
            // stars.
            if (isTimedMode) {
                if (timeTaken > goal.par) {
                    for (; star < 5; star++) {
                        if (timeTaken < goal.par * starFactors[star]) {
                            float range = Math.round(goal.par * starFactors[star]) - Math.round(goal.par * starFactors[star - 1]);
                            stars = (int) (5 - star + (Math.round(goal.par * starFactors[star]) - timeTaken) / range);
                            break;
                        }
                    }
                } else {
                    stars = 5.0F;
                }
            } else if (movesAtFinish >= goal.par) {
                stars = 5.0F;
            } else if (movesAtFinish >= 2) {
                stars = 3.0F;
            } else if (movesAtFinish >= 1) {
                stars = 1.0F;
            }
        } else if (GameBoard.levelNumber3 <= 23) {
            // The turns band rewards turns left. Reaching par gives 5 stars, and fewer turns are
            // rated against par divided by each factor.
            if (movesLeft < goal.par) {
                for (; star < 5; star++) {
                    if (movesLeft >= Math.round(goal.par / starFactors[star])) {
                        float range = Math.round(goal.par / starFactors[star - 1]) - Math.round(goal.par / starFactors[star]);
                        stars = (int) (5 - star + (movesLeft - goal.par / starFactors[star]) / range);
                        break;
                    }
                }
            } else {
                stars = 5.0F;
            }
        } else if (GameBoard.levelNumber3 == 24) {
            // Level 24 uses the same time rating as a timed goal in the moves band.
            if (timeTaken > goal.par) {
                for (; star < 5; star++) {
                    if (timeTaken < goal.par * starFactors[star]) {
                        float range = Math.round(goal.par * starFactors[star]) - Math.round(goal.par * starFactors[star - 1]);
                        stars = (int) (5 - star + (Math.round(goal.par * starFactors[star]) - timeTaken) / range);
                        break;
                    }
                }
            } else {
                stars = 5.0F;
            }
        }
        // Any non-positive result is raised to 1 so a won level never scores 0 stars.
        if (stars <= 0.0F) {
            stars = 1.0F;
        }
        submitScore();
    }

    // Interpolates the score between the star thresholds and subtracts a time penalty of at most 5000.
    public static void submitScore() {
        // Slots 1 to 4 take the current difficulty's four thresholds, and slot 0 is half of slot
        // 1. So thresholds of 1000, 2000, 3000 and 4000 give a slot 0 of 500.
        float[] thresholds = new float[5];
        int wholeStars = (int) stars;
        for (int index = 1; index < 5; index++) {
            thresholds[index] = LevelSelectScreen.packs[MenuScreen.getPack()].starThresholds[index - 1];
        }
        thresholds[0] = thresholds[1] / 2.0F;
        int baseScore;
        // At 1 star or fewer the base is half the first threshold. At 5 or more the base is the
        // top threshold, and stars is clamped to 5.
        if (stars <= 1.0F) {
            baseScore = (int) (thresholds[1] / 2.0F);
        } else if (stars >= 5.0F) {
            stars = 5.0F;
            baseScore = (int) thresholds[4];
        } else {
            float upper = thresholds[wholeStars];
            int lowerIndex = wholeStars - 1;
            float range = upper - thresholds[lowerIndex];
            // Between those, the base runs from the lower threshold toward the upper by the
            // fraction of stars. With whole star values, such as those computeStars produces, the
            // base is just the threshold below wholeStars.
            baseScore = (int) (thresholds[lowerIndex] + range * (stars - wholeStars));
        }
        // The time penalty grows with the square of the stars and is capped at 5000, so the bonus
        // stays between 0 and 5000. For example, 100 seconds at 3 stars costs 900, leaving a bonus
        // of 4100.
        int penalty = (int) (timeTaken * stars * stars);
        LevelSelectScreen.saveLevelScore(baseScore + (5000 - (penalty >= 5000 ? 5000 : penalty)));
    }

    // Draws the rising popup text and, on screen 14, the time bonus or penalty text.
    static void drawPopupText() {
        int popupColor = Color.argb(255, 240, 220, 10);
        int penaltyColor = Color.argb(255, 125, 15, 10);
        Color.argb(255, 0, 0, 0);
        // An empty popup text draws nothing, including the time bonus or penalty text.
        if (scoreText.length() <= 0) {
            return;
        }
        // Popups rise at 6 pixels per 100 ms and stop once they reach popupStopY.
        float step = (currentTime - previousTime) / 100.0F * 6.0F;
        if (screenState == 14) {
            // The penalty text shows only on timed levels 0 to 7. The bonus text shows only on
            // level 24. Both use the same dark red colour.
            if (showTimeBonus && timePenalty && levelNumber <= 7 && timePopupY > popupStopY) {
                timePopupY -= step;
                FontLoader.bitterFont.drawText(15, "-3 Sec", (int) timePopupX - 20, (int) (timePopupY + 20.0F + 7.0F), 100.0F, 50.0F, 0.45F, -4.0F, penaltyColor,
                        255.0F, 0);
            }
            if (showTimeBonus && levelNumber == 24 && timePopupY > popupStopY) {
                timePopupY -= step;
                FontLoader.bitterFont.drawText(15, "+3 Sec", (int) timePopupX - 20, (int) (timePopupY + 20.0F + 7.0F), 100.0F, 50.0F, 0.45F, -4.0F, penaltyColor,
                        255.0F, 0);
            }
            // On screen 14, the rising popup is drawn only for the score-goal levels 0, 8, 16 and
            // 24.
            if (levelNumber != 8 && levelNumber != 0 && levelNumber != 16 && levelNumber != 24) {
                return;
            }
        }
        if (cursorX > cursorSize) {
            cursorX -= step;
            FontLoader.bitterFont.drawText(15, scoreText, (int) cursorX2 - 20, (int) (cursorX + 20.0F), 100.0F, 50.0F, 0.45F, -4.0F, popupColor, 255.0F, 0);
        }
    }

    // Fills the board with weighted random types, rerolling runs of three until no match is left.
    static void fillBoard() {
        boardChanged = false;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // A roll from 0 to 99 picks the first type whose running weight total exceeds it.
                // For example, weights of 30 and 30 map rolls 0 to 29 to type index 0 and 30 to 59
                // to type index 1.
                int roll = nextPositiveRandom() % 100;
                int typeIndex = 0;
                int cumulative = 0;
                for (; typeIndex < 8; typeIndex++) {
                    cumulative += levels[levelIndex].spawnWeights[typeIndex];
                    if (cumulative > roll) {
                        break;
                    }
                }
                cells[row][col].typeId = columnHeights[typeIndex];
                // Cells sit on a 40-pixel grid below an 80-pixel top margin. Row 2, column 3 is at
                // (120, 160).
                cells[row][col].x = col * 40;
                cells[row][col].y = row * 40 + 80;
            }
        }
        // Any run of three in a row or column is broken by rerolling its third cell. The rerolled
        // type may repeat a match, so the loop scans again until none remain.
        while (hasRowOfThree()) {
            for (int row = 0; row < 8; row++) {
                int col = 0;
                // The scan stops at column 5 so the window col to col+2 stays inside the eight
                // columns, and it advances one column at a time.
                while (col < 6) {
                    int type = cells[row][col].typeId;
                    int index;
                    int next = index = col + 1;
                    while (true) {
                        int end = col + 2;
                        if (index <= end) {
                            int otherType = cells[row][index].typeId;
                            if (type == otherType) {
                                if (type == otherType && index == end) {
                                    int reroll = nextPositiveRandom() % 100;
                                    int typeIndex = 0;
                                    int cumulative = 0;
                                    for (; typeIndex < 8; typeIndex++) {
                                        cumulative += levels[levelIndex].spawnWeights[typeIndex];
                                        if (cumulative > reroll) {
                                            break;
                                        }
                                    }
                                    cells[row][index].typeId = columnHeights[typeIndex];
                                }
                                index++;
                                continue;
                            }
                        }
                        col = next;
                        break;
                    }
                }
            }
            for (int col = 0; col < 8; col++) {
                int row = 0;
                while (row < 6) {
                    int type = cells[row][col].typeId;
                    int index;
                    int next = index = row + 1;
                    while (true) {
                        int end = row + 2;
                        if (index <= end) {
                            int otherType = cells[index][col].typeId;
                            if (type == otherType) {
                                if (type == otherType && index == end) {
                                    int reroll = nextPositiveRandom() % 100;
                                    int typeIndex = 0;
                                    int cumulative = 0;
                                    for (; typeIndex < 8; typeIndex++) {
                                        cumulative += levels[levelIndex].spawnWeights[typeIndex];
                                        if (cumulative > reroll) {
                                            break;
                                        }
                                    }
                                    cells[index][col].typeId = columnHeights[typeIndex];
                                }
                                index++;
                                continue;
                            }
                        }
                        row = next;
                        break;
                    }
                }
            }
            // If the matches are gone but no move is possible, the whole board is rolled again and
            // the loop repeats. This check runs only while matches were found on the previous
            // pass.
            if (!findHint()) {
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        int roll = nextPositiveRandom() % 100;
                        int typeIndex = 0;
                        int cumulative = 0;
                        for (; typeIndex < 8; typeIndex++) {
                            cumulative += levels[levelIndex].spawnWeights[typeIndex];
                            if (cumulative > roll) {
                                break;
                            }
                        }
                        cells[row][col].typeId = columnHeights[typeIndex];
                        cells[row][col].x = col * 40;
                        cells[row][col].y = row * 40 + 80;
                    }
                }
            }
        }
    }
	static int currentPos;
	public static int difficulty3;
	public static long lastDrawTime;
	public static int magicianTotal;
	public static boolean matchOverride;
	public static int savedLevelIndex;
	static SpriteButton retryButton;
	public static int startRow;
	public static long lastTargetChange;
	private static String shareText;
	static boolean submitting;
	// Set once the result's share text went to the activity; chooseScreen clears it.
	static boolean shareSent;
	public static int screenMoveY;
	public static int screenPanTime;


	static void updateCellMotion() {
		// Step length scales with the time since the last frame. A 40 ms gap gives 40 / 20 * 3.5 =
		// 7 px, and a 60 ms gap gives 10.5, which is capped at 10 so a long stall cannot throw a
		// cell far past its target.
		float speed = ((currentTime - previousTime) / 20.0f * 3.5f);
		if (speed > 10)
			speed = 10;
		
		// Every active particle is switched off each frame, so none stays active past one call of
		// this method.
		for (int i = 0; i < 300; i++) {

			if (particles[i].active) {

				particles[i].active = false;
			}

		}
		// The success sound plays once per raised flag, because the flag is cleared right after it
		// plays.
		if(soundEnabled && effectSoundPending){
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.success);
			effectSoundPending=false;
		}

		// This stays true only when no cell was still moving this frame. The reset block below
		// depends on it.
		boolean animComplete = true;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				if (cells[x][y].isHidden == true) {
					// Full vector from the cell's start (width, height) to its target (angle,
					// timer). Its unit direction times the step speed moves the cell in a straight
					// line.
					float xF = (cells[x][y].angle - cells[x][y].width);
					float yF = (cells[x][y].timer - cells[x][y].height);
					float length = (float) Math
							.sqrt(((xF * xF) + (yF * yF)));

					cells[x][y].posX = cells[x][y].posX
							+ (xF / length * speed);
					cells[x][y].posY = cells[x][y].posY
							+ (yF / length * speed);

					// Vector from the cell's current position to the target. Its length is the
					// distance still to travel.
					float xF2 = (cells[x][y].angle - cells[x][y].posX);
					float yF2 = (cells[x][y].timer - cells[x][y].posY);
					float length2 = (float) Math.sqrt(((xF2 * xF2) + (yF2 * yF2)));

					// The sprite grows as the cell gets closer. With ratio r = remaining / total,
					// size = cos(90 * r degrees) * 40, so r = 1 gives 0, r = 0.5 gives about 28,
					// and r = 0 gives 40.
					float z = (float) (Math.cos((90 * length2 / length)
							* 3.14f / 180)) * 40;
					if (z > 40)
						z = 40;

					cells[x][y].radius = (int) z;
					// The remaining distance is within 5 px of zero when change is within 5 of
					// velocity. A negative change means the remaining distance exceeds velocity.
					float change = cells[x][y].velocity - length2;

					// the cell has reached its target (or overshot it)
					if ((change >= cells[x][y].velocity - 5 && change <= cells[x][y].velocity + 5)
							|| change < 0) {
						cells[x][y].radius = 40;
						cells[x][y].isHidden = false;
					}

					// This is set for every cell that was moving on entry, even one that lands
					// this frame. Completion is therefore seen one frame later.
					animComplete = false;
				}

				// Sprites are drawn 20 px up and left of the cell position, which centres a 40 px
				// sprite on it. Type 32 alone is drawn through the full-sprite call with extra
				// texture-region arguments.
				if (cells[x][y].typeId == 32)
					drawSpriteFull(cells[x][y].typeId,
							cells[x][y].posX - 20, cells[x][y].posY - 20,
							cells[x][y].radius, cells[x][y].radius,
							0,0,.125f,.5f);
				else
					drawSprite(cells[x][y].typeId, cells[x][y].posX - 20,
							cells[x][y].posY - 20, cells[x][y].radius,
							cells[x][y].radius);
			}

		if (currentTime - lastUpdateTime > 0.001) {
			lastUpdateTime = System.currentTimeMillis();

		}

		// The board is rebuilt only after the pause request is pending and every cell has stopped
		// moving.
		if (piecesMoving && animComplete)

		{

			piecesMoving = false;

			GameRenderer.paused = true;
			GameRenderer.pause();

			for (int x = 0; x < 8; x++)
				for (int y = 0; y < 8; y++) {

					// Mode 14 swaps the axes, so cell [x][y] sits at (y*40, 80 + x*40). It also
					// resets its timing and bonus state, repeated for each of the 64 cells.
					if (gameMode == 14) {

						cells[x][y].width = y * 40;

						cells[x][y].height = 80 + x * 40;

						savedLevelIndex = levelIndex;

						bonusTimer = 0;

						// With bonusTimer at 0, the deadline becomes the current time.
						clockElapsed = currentTime - clockStartTime;

						clockStartTime = currentTime - clockElapsed;

						lastFlashTime = currentTime - clockElapsed;
						deadlineTime = currentTime - bonusTimer;
						lastTargetChange = currentTime;

						// The start row is taken modulo 8, so it is 0 to 7.
						startRow=(nextPositiveRandom()%8);

						GameRenderer.paused = true;
						GameRenderer.firstTouch=false;

						bonusPhase=4;

					} else {

						cells[x][y].isRotating = false;
						// maxSize becomes 2 to 8.
						int i = (nextPositiveRandom() % 7);
						cells[x][y].maxSize = i + 2;
						cells[x][y].isSelected = false;
						cells[x][y].isReady = false;
						cells[x][y].angle = 0;
						cells[x][y].timer = 0;
						// Home position on the grid: cell (2, 3) sits at (80, 200). The 80 px
						// offset leaves room above the board.
						cells[x][y].width = x * 40;

						cells[x][y].height = 80 + y * 40;
						cells[x][y].column = 0;
						cells[x][y].index = 0;
						cells[x][y].isDone = false;
						cells[x][y].isBouncing = false;
						cells[x][y].score = 0;
						cells[x][y].speed = -1;
						cells[x][y].isSpinning = false;
						cells[x][y].size = 8;
						cells[x][y].totalTime = 0;
						cells[x][y].count = 0;
						cells[x][y].isHintMarked = false;
						cells[x][y].isDragging = false;
						cells[x][y].isHidden = false;
						cells[x][y].isSwapping = false;

					}
				}

			// Modes 10, 11, 12 and 13 save after the rebuild. Mode 13 also resets levelIndex to 0.
			if (gameMode == 10 || gameMode == 12 || gameMode == 11) {
				saveGame();
			} else if (gameMode == 13) {

				saveGame();

				levelIndex = 0;
			}

		}

		// Frame timestamps are refreshed on every call, whether or not a rebuild happened.
		lastFlashTime = currentTime;
		clockStartTime = currentTime;
		lastMatchMillis = currentTime;
		lastDrawTime = currentTime;

	}

	public void drawResultPanel() {

		int textColor = Color.argb(255, 254, 179, 95);
		int textColor2 = Color.argb(255, 192, 102, 1);
		int textColor3 = Color.argb(180, 0, 0, 0);
		// The panel logic runs only for screen states 4 and 5. It clears the result and ad flags
		// first.
		if (screenState == 4
				|| screenState == 5) {

			resultShown = false;

			adShown = false;
		

			// Mode 14 draws nothing here. A positive fadeAlpha unlocks the next level and pack and
			// reports scores before leaving. Both branches move to screen 303 and show an
			// interstitial ad. The level-select mode is 0 after a positive fadeAlpha and 1
			// otherwise.
			if (gameMode == 14) {
				if (fadeAlpha > 0) {
					LevelSelectScreen.unlockNextLevel();
					unlockNextPack();
					
					// Leaderboard and achievement reports are sent only when the ads object
					// exists, since both reports call through it.
					if(GameBase.getAds()!=null){
						
						reportLeaderboards(App.getActivity());
						reportAchievements(App.getActivity());
					}

					if (!RankScreen.getLaunched()) {
						setState(7);
						LevelSelectScreen2.setMode(0);
						setScreenState(303);
						Ad_Handler.ad_ints_displayAd();
					} else {

						setScreenState(303);
						setState(3);
						RankScreen.setLaunched(false);
						Ad_Handler.ad_ints_displayAd();
					}
				} else {

					if (!RankScreen.getLaunched()) {
						setState(7);
						LevelSelectScreen2.setMode(1);
						setScreenState(303);
						Ad_Handler.ad_ints_displayAd();
					} else {

						setScreenState(303);
						setState(3);
						RankScreen.setLaunched(false);
						Ad_Handler.ad_ints_displayAd();
					}

				}
			} else {

				// One or more lives left shows the stat table from the per-game counters.
				if (livesLeft >= 1) {

					SpriteRenderer2.drawSpriteDefault(textureIds[23],0, 25,
							320, 50);
					String.valueOf(score).length();

					FontLoader.bitterFont.drawText(15, "Longest Rally", 190, 200, 100, 50, .45f, -4f, textColor,255, 1);
					FontLoader.bitterFont.drawText( 10, "Magician", 190, 225, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.bitterFont.drawText(10, "SackMan", 190, 250, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.bitterFont.drawText(10, "Jewel Box", 190, 275, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.bitterFont.drawText(10, "Smoke", 190, 300, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.bitterFont.drawText(5, "" + longPairCount, 205, 200, 100, 50, .45f, -4f, textColor,255, 2);

					FontLoader.bitterFont.drawText( 5, "" + undoCount, 205, 225, 100, 50, .45f, -4f, textColor,255, 2);

					FontLoader.bitterFont.drawText( 5, ""+ magicianCount, 205, 250, 100, 50,
							.45f, -4f, textColor, 255, 2);

					FontLoader.bitterFont.drawText(5, "" + bonusCount, 205, 275, 100, 50, .45f, -4f, textColor, 255, 2);

					FontLoader.bitterFont.drawText( 5, "" + lastInputType, 205, 300, 100, 50,
							.45f, -4f,textColor, 255, 2);
				}

				// No lives left builds share text for modes 10, 11 and 12. The text is
				// sent to the activity's handler under the keys "decide" and "hzText", once per
				// result screen. For any other mode, shareText keeps its previous value.
				if (livesLeft <= 0) {

					if(gameMode== 11){
						shareText = "I just scored " + bonusPoints
								+ " in Scorepanic mode of Jewel Magic Android game . Its pretty cool !!!";
					}else  if(gameMode== 10){
						shareText = "I just scored " + score
								+ " in Classic mode of Jewel Magic Android game . Its pretty cool !!!";
					}else if(gameMode== 12){
						shareText = "I just scored " + score
								+ " in Time Attack mode of Jewel Magic Android game . Its pretty cool !!!";
					}
					
					if (!shareSent) {
					  shareSent = true;
					  Message message = ((IGT_GameActivity) App.getActivity()).getMessageHandler().obtainMessage();
					
					  messageBundle.putString("decide", "game"); messageBundle.putString("hzText",shareText);

					  message.setData(messageBundle);

					((IGT_GameActivity) App.getActivity()).getMessageHandler()
							.sendMessage(message);
					}
					 
					// Mode 11 shows bonusPoints instead of score and leaves the state and screen
					// unchanged.
					if(gameMode!=11){
						
						String.valueOf(score).length();

						SpriteRenderer2.drawSpriteDefault(textureIds[24],0, 25,
								320, 50);
						FontLoader.bitterFont.drawText(10, "" + score, 155, 157, 100, 50, .45f, -4f, textColor2, 255, 0);
						setState(7);
						setScreenState(303);
					}else{
						String scoreString = "" + bonusPoints;
						SpriteRenderer2.drawSpriteDefault(textureIds[24],0, 25,
								320, 50);
						FontLoader.bitterFont.drawText(10, scoreString, 155, 157, 100, 50, .45f, -4f, textColor2, 255, 0);
					}
					

					// With currentLevel at 0 and the board visible, a wait message is shown. Any
					// other currentLevel clears submitting and, if the board is visible, shows the
					// totals table.
					if (IGT_GameActivity.currentLevel == 0
							&& IGT_GameActivity.boardVisible) {
						FontLoader.bitterFont.drawText( 20, "Submitting ,Please wait...", 160, 245, 200, 50, .5f, -4f, textColor,
								255, 0);

					} else if (IGT_GameActivity.currentLevel != 0) {
						submitting = false;
						if (IGT_GameActivity.boardVisible)  {
							

							FontLoader.bitterFont.drawText(15, "Longest Rally",  190, 200, 100, 50, .45f, -4f, textColor, 255, 1);
							
							FontLoader.bitterFont.drawText(10, "Magician",  190, 225, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.bitterFont.drawText(10, "SackMan",  190, 250, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.bitterFont.drawText( 10, "Jewel Box", 190, 275, 100, 50, .45f, -4f, textColor,255, 1);
							
							FontLoader.bitterFont.drawText(10, "Smoke",  190, 300, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.bitterFont.drawText(5, "" + hits, 205, 200, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.bitterFont.drawText(5, "" + magicianTotal, 205, 225, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.bitterFont.drawText(5, "" + magicianCount, 205, 250, 100, 50, .45f, -4f, textColor,255, 2);

							
							FontLoader.bitterFont.drawText( 5, "" + dropCount,  205, 275, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.bitterFont.drawText(5, "" + chain, 205, 300, 100, 50, .45f, -4f, textColor,255, 2);
						} 
					}
					
				}

			}

		}

	}

	
	public void reportLeaderboards(Context context){

		GameBase.getAds().submitScore(context.getString(com.ralrozo.an.jmchallenge.R.string.lead_TotalScore_All_Packs),
				LevelSelectScreen.getTotalScore());

		GameBase.getAds().submitScore(context.getString(com.ralrozo.an.jmchallenge.R.string.lead_TotalStar_All_Packs),
				LevelSelectScreen.getTotalStars());
	}
	
	public void reportAchievements(Context context){

		if(LevelSelectScreen.hasThreeStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_3_Stars),false,0);
		}

		if(LevelSelectScreen.hasFourStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_4_Stars),false,0);
		}

		if(LevelSelectScreen.hasFiveStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier1()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_1_Pack),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier5()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_5_Packs),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier10()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_10_Packs),false,0);
		}

		if(LevelSelectScreen.hasFiveFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Five_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasTenFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Ten_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasTwentyFiveFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Twenty_Five_5_Stars),false,0);
		}
	}

	/**
	 * Unlocks the pack after the current one once the current pack is completed.
	 * */
	private void unlockNextPack() {
		if (LevelSelectScreen.packs[MenuScreen.getPack()].completed) {

			// This loop runs at most once. It unlocks only the pack right after the current page,
			// and only if that index is below packCount.
			for (int i = MenuScreen.getPack() + 1; i <= MenuScreen.getPack() + 1 && i < LevelSelectScreen.packCount; i++) {
				LevelSelectScreen.unlockPack(i);
						
			}
		}
	}

	/**
	 * Returns true if any row or column holds three or more matching pieces in a line, or if
	 * matchOverride is set.
	 */
	public static boolean hasRowOfThree() {

		for (int  j = 0; j < 8; j++) {
			for (int i = 0; i < 6; i++) {
				int anchorId = cells[j][i].typeId;
				// Negative type ids never start a run. A run may start only at positions 0 to 5,
				// since a later start cannot fit three pieces.
				if (anchorId >= 0)
					for (int k = i + 1; k < 8; k++) {

						int compareId = cells[j][k].typeId;

						// special pieces take the id of the piece they are compared with
						if (compareId == 20
								|| compareId == 33
								|| compareId == 34
								|| compareId == 41
								|| compareId == 40
								|| compareId == 44
								|| compareId == 43
								|| compareId == 18)
							compareId = anchorId;
						// A wildcard anchor takes the id of the first piece it meets and keeps it
						// for the rest of the scan. A run is therefore matched against that
						// piece's type.
						if (anchorId == 20
								|| anchorId == 34
								|| anchorId == 33
								|| anchorId == 41
								|| anchorId == 40
								|| anchorId == 44
								|| anchorId == 43
								|| anchorId == 18)
							anchorId = compareId;

						// A mismatch at k after at least three equal pieces (i to k-1) counts as a
						// run. For example, i = 0 and k = 3 means positions 0, 1 and 2 matched.
						if (anchorId != compareId && k > i + 2) {
							return true;

						}

						// Reaching the board edge at k = 7 still equal, with at least three pieces
						// from i, counts as well.
						if (anchorId == compareId && k == 7 && k >= i + 2)

						{

							return true;
						}

						// Type 15 ends the scan as soon as it is compared equal, so two 15s in a
						// row never build a run.
						if (anchorId != compareId)
							break;
						else if (anchorId == compareId)
							if ((anchorId == 15) && (compareId == 15)) {
								break;

							}
					}

			}

		}

		// The same scan runs down each column, walking the first index of cells.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				int anchorId = cells[j][i].typeId;
				if (anchorId >= 0)
					for (int k = j + 1; k < 8; k++) {

						int compareId = cells[k][i].typeId;
				
						if (compareId == 20
								|| compareId == 34
								|| compareId == 41
								|| compareId == 40
								|| compareId == 44
								|| compareId == 43
								|| compareId == 33
								|| compareId == 18)
							compareId = anchorId;
						if (anchorId == 20
								|| anchorId == 34
								|| anchorId == 33
								|| anchorId == 41
								|| anchorId == 40
								|| anchorId == 44
								|| anchorId == 43
								|| anchorId == 18)
							anchorId = compareId;

						if (anchorId != compareId && k > j + 2) {

							return true;

						}

						if (anchorId == compareId && k == 7 && k >= j + 2)

						{

							return true;
						}

						if (anchorId != compareId)
							break;
						else if (anchorId == compareId)
							if ((anchorId == 15) && (compareId == 15)) {
								break;

							}
					}

			}

		}

		if (matchOverride) {
			return true;
		}

		return false;
	}
    


    private static boolean isPendingResume;

    
    // Level/game state
    public static int moveLimit;
    public static int movesPerLevel;
    public static int levelTimeSeconds;
    public static boolean hideTimer;
    public static boolean stageTransition;
    public static int bonusStreak4;
    public static int bonusStreak5;
    public static int[][] boardValues;
    public static int gameState;
    public static int minutesLeft;
    public static long lastActionMs;
    public static long lastFrameTime;

    /**
     * Draws the level goal, timer and move counters and advances the level timers.
     */
    public static void drawHud() {
        int barX = 0;

        // Goal types repeat every 8 levels: 0, 8 and 16 show Points, 1, 9 and 17 show Pair, and so
        // on up to 7, 15 and 23, which show a target list. Levels 0 to 7 run a countdown, 8 to 15
        // run only while boardDirty, 16 to 23 count moves, and 24 is Score Panic.
        switch (levelNumber3) {
            case 0: // Points levels
            case 8:
            case 16:
                FontLoader.bitterFont.drawText(15, "Points", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int pointsTarget = levelInfo.timeLimit;
                int points = score;
                FontLoader.bitterFont.drawText(15, points + "/" + pointsTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 1: // Pair levels
            case 9:
            case 17:
                FontLoader.bitterFont.drawText(15, "Pair", 233.0f, 35.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int pairTarget = levelInfo.timeLimit;
                int pairId = levelInfo.pathCount;
                // pairGemType must be a valid index into collectedCounts.
                int pairCollected = collectedCounts[pairId];
                FontLoader.bitterFont.drawText(15, pairCollected + "/" + pairTarget, 233.0f, 53.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 2: // Gem levels
            case 10:
            case 18:
                FontLoader.bitterFont.drawText(15, "Gem ", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int gemsTarget = levelInfo.timeLimit;
                int gemsCollected = cellsCleared;
                FontLoader.bitterFont.drawText(15, gemsCollected + "/" + gemsTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 3: // 4 Comb levels
            case 11:
            case 19:
                FontLoader.bitterFont.drawText(15, "4 Comb", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int comb4Target = levelInfo.timeLimit;
                int stack4 = bonusStreak4;
                FontLoader.bitterFont.drawText(15, stack4 + "/" + comb4Target, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 4: // 5 Comb levels
            case 12:
            case 20:
                FontLoader.bitterFont.drawText(15, "5 Comb", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int comb5Target = levelInfo.timeLimit;
                int stack5 = bonusStreak5;
                FontLoader.bitterFont.drawText(15, stack5 + "/" + comb5Target, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 5: // Long Pair levels
            case 13:
            case 21:
                FontLoader.bitterFont.drawText(15, "Long Pair", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int longPairTarget = levelInfo.timeLimit;
                int longPair = longPairCount;
                FontLoader.bitterFont.drawText(15, longPair + "/" + longPairTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 6: // Gem levels
            case 14:
            case 22:
                FontLoader.bitterFont.drawText(15, "Gem", 265.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int gemTarget = levelInfo.timeLimit;
                int gemCount = collectedType6;
                FontLoader.bitterFont.drawText(15, gemCount + "/" + gemTarget, 265.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 7: // Levels with a list of targets
            case 15:
            case 23:
                int offsetY = 0;
                // One row per goal. Each row sits iconStep pixels below the previous one, starting
                // from iconBaseY + listOffsetY.
                for (int t = 0; t < goalCount; t++) {
                    int reqValue = gemTargets[t];
                    int curValue = currentValues[t];
                    if (curValue < reqValue) {
                        FontLoader.bitterFont.drawText(15, curValue + "/" + reqValue, 258.0f, iconBaseY + offsetY + listOffsetY, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                    } else {
                        FontLoader.bitterFont.drawText(15, curValue + "/" + reqValue, 258.0f, iconBaseY + offsetY + listOffsetY, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                    }
                    offsetY += iconStep;
                }
                break;
            default:
                break;
        }

        if (levelNumber3 == 24) {
            FontLoader.bitterFont.drawText(15, "Score Panic", 124.0f, 60.0f, 100.0f, 50.0f, 0.5f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded) {
                // The alarm is pushed ahead while play is blocked, so a pause costs no countdown
                // time.
                alarmTime = currentTime + undoCount * 1000 + 1000L;
                lastActionMs = currentTime;
                // While any blocking state holds, the deadline is moved forward every frame so
                // that (currentTime - deadlineTime) / 1000 still equals bonusTimer. This freezes
                // the counter during pauses and animations instead of letting it jump when play
                // resumes.
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
                // Recomputed from the shifted deadline, so paused time is excluded.
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                // Capped at 999.
                if (bonusTimer > 999) {
                    bonusTimer = 999;
                }
                if (currentTime - lastActionMs > 1000L) {
                    // A second or more since the last charge gives a negative count, because the
                    // older timestamp comes first. After 1500 ms, (-1500) / 1000 = -1, so the
                    // score drops by one levelReward. lastActionMs is then reset so the same
                    // second is not charged twice.
                    barX = (int) ((lastActionMs - currentTime) / 1000L);
                    lastActionMs = currentTime;
                }
                score += barX * levelReward;
                // The score never goes below -1000, however long the player idles.
                if (score < -1000) {
                    score = -1000;
                }
                // bonusPhase keeps the highest score reached, and that peak is what the HUD shows
                // against the target.
                if (score > bonusPhase)
                {
                    bonusPhase = score;
                }
            }
            if (screenState == 2) {
                if (adShown) {
                    FontLoader.bitterFont.drawText(15, String.valueOf(score), 248.0f, 53.0f, 100.0f, 50.0f, 0.5f , -4.0f, 0xFF00FF00, 255.0f, 0);
                    FontLoader.bitterFont.drawText(15, bonusPhase + "/" + levelInfo.timeLimit, 248.0f, 35.0f, 100.0f, 50.0f, 0.5f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                }
            }
        }

        if (levelNumber3 > 15 && levelNumber3 <= 23) {
            FontLoader.bitterFont.drawText(15, "Moves Left", 159.0f, 52.0f, 100.0f, 50.0f, 0.35f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            FontLoader.bitterFont.drawText(15, String.valueOf(movesLeft), 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, 0xFFFFFF00, 255.0f, 0);
            // While blocked, the deadline shifts forward so bonusTimer stays frozen, the same way
            // as in Score Panic.
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded || gameState == 5) {
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
            }
        }

        if (levelNumber3 <= 7) {
            FontLoader.bitterFont.drawText(15, "Time Left", 159.0f, 52.0f, 100.0f, 50.0f, 0.35f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded || gameState == 5) {
                // Keeps the remaining seconds constant while play is blocked by re-anchoring the
                // alarm to the current time.
                alarmTime = currentTime + remainingSeconds * 1000;
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                remainingSeconds = (int) (alarmTime - currentTime) / 1000;
                // Splits the remaining seconds into minutes and seconds, for example 125 -> 2 and
                // 5.
                minutesLeft = remainingSeconds / 60;
                elapsedSeconds = remainingSeconds % 60;
            }
            if (screenState == 2) {
                if (adShown) {
                    if (!hideTimer) {
                        // Each branch pads a single-digit part with a leading zero, so 2 minutes 5
                        // seconds shows as "02:05".
                        if (minutesLeft >= 10 && elapsedSeconds >= 10L) {
                            FontLoader.bitterFont.drawText(15, minutesLeft + ":" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft < 10 && elapsedSeconds < 10L) {
                            FontLoader.bitterFont.drawText(15, "0" + minutesLeft + ":0" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft >= 10 && elapsedSeconds < 10L) {
                            FontLoader.bitterFont.drawText(15, minutesLeft + ":0" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft < 10 && elapsedSeconds >= 10L) {
                            FontLoader.bitterFont.drawText(15, "0" + minutesLeft + ":" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        }
                    }
                }
            }
        } else if (levelNumber3 > 7 && levelNumber3 <= 15) {
            if (boardDirty) {
                if (isPaused || boardLocked || bonusVisible ||
                        animating || stageTransition || crossBlastPending ||
                        flashing || bombBlastActive ||
                        dragPending || autoHint || bombExploded || gameState == 5) {
                    // Counters only advance while boardDirty is set. While blocked, the alarm is
                    // held at undoCount seconds plus one second from now.
                    alarmTime = currentTime + undoCount * 1000 + 1000L;
                    deadlineTime = currentTime - bonusTimer * 1000;
                } else {
                    remainingSeconds = (int) ((alarmTime - currentTime) / 1000L);
                    bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                }
            }
        }
        updateProgress();
    }

    // Advances the timers of the current game mode and draws its HUD
    public static void updateFrame() {
        // fastMode and bonus rounds re-anchor every timestamp to the current time each frame, so
        // no time accumulates while either is set.
        if (fastMode || heldForDialog || IGT_GameActivity.dialogOpen || piecesMoving || GameRenderer.paused || getState() != 65) {
            clockStartTime = currentTime - clockElapsed;
            lastFlashTime = currentTime - clockElapsed;
            alarmTime = currentTime + remainingSeconds * 1000;
            remainingSeconds = (int) (alarmTime - currentTime) / 1000;
            lastActionMs = currentTime;
            deadlineTime = currentTime - bonusTimer * 1000;
            lastMatchMillis = currentTime;
            lastDrawTime = currentTime;
            lastFrameTime = currentTime;
            if (gameMode == 12) {
                // Mode 12 keeps its combo seconds by placing lastFlashTime that many seconds back.
                lastFlashTime = currentTime - comboCount3 * 1000;
            }
            if (gameMode == 10) {
                alarmTime = currentTime + remainingSeconds * 1000;
            }
        }
        if (isBonusRound) {
            clockStartTime = currentTime - clockElapsed;
            lastFlashTime = currentTime - clockElapsed;
            alarmTime = currentTime + levelTimeSeconds * 1000;
            remainingSeconds = (int) (alarmTime - currentTime) / 1000;
            lastActionMs = currentTime;
            deadlineTime = currentTime - bonusTimer * 1000;
            lastMatchMillis = currentTime;
            lastDrawTime = currentTime;
            lastFrameTime = currentTime;
        }
        // A pending resume restarts the mode 10 countdown once from the saved remaining seconds,
        // then clears itself.
        if (isPendingResume && gameMode == 10) {
            alarmTime = currentTime + remainingSeconds * 1000;
            isPendingResume = false;
        }
        if (boardDirty && gameMode == 10) {
            remainingSeconds = (int) ((alarmTime - currentTime) / 1000L);
            // tried once, after more than 10 seconds have passed
            if (undoCount - remainingSeconds > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                // The flag is set before trying, so tryAutoMove runs at most once, even if it
                // returns false.
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
        }
        if (gameMode == 14) {
            drawHud();
        }
        if (gameMode == 13) {
            // Seconds since lastFlashTime, capped at 999.
            remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
            if (remainingSeconds > 999) {
                remainingSeconds = 999;
            }
        }
        if (gameMode == 11) {
            remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
            if (remainingSeconds > 999) {
                remainingSeconds = 999;
            }
            if (remainingSeconds > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
            int elapsedUnits = 0;
            if (currentTime - lastActionMs > 1000L) {
                // Same negative per-second charge as in drawHud: each elapsed second subtracts
                // levelReward, floored at -1000.
                elapsedUnits = (int) ((lastActionMs - currentTime) / 1000L);
                lastActionMs = currentTime;
            }
            score = score + elapsedUnits * levelReward;
            if (score < -1000) {
                score = -1000;
            }
            if (score > bonusPhase) {
                bonusPhase = score;
            }
            if (screenState == 2) {
                if (adShown) {
                    FontLoader.bitterFont.drawText(15, "PeakScore", 17.0f, 48.0f, 100.0f, 50.0f, 0.5f, -4.0f, accentColorB, 255.0f, 0);
                    // Roughly centres the peak score by shifting left 4 pixels per digit. "120" is
                    // drawn at x = 45 - 12 = 33.
                    FontLoader.bitterFont.drawText(15, "" + bonusPhase, 45 - String.valueOf(bonusPhase).length() * 4, 66.0f, 100.0f, 50.0f, 0.5f, -4.0f, accentColorA, 255.0f, 0);
                }
            }
        }
        if (gameMode == 12) {
            // In mode 12, comboCount3 holds whole seconds since lastFlashTime and triggers the
            // auto move after 10.
            comboCount3 = (int) ((currentTime - lastFlashTime) / 1000L);
            int minuteChecks = 0;
            // Each full minute past clockStartTime removes one from remainingSeconds, which this mode
            // counts in minutes.
            if (currentTime - clockStartTime >= 60000.0) {
                minuteChecks = (int) ((currentTime - clockStartTime) / 60000.0);
                clockStartTime += minuteChecks * 60000L;
            }
            remainingSeconds -= minuteChecks;

            // Autosaves at most every 10 seconds, and only while the board is idle and not paused,
            // so a save never captures a half-finished move.
            if (currentTime - lastBonusTick > 10000L) {
                if (livesLeft > 0 && !isPaused) {
                    if (!boardLocked && !bonusVisible &&
                            !animating && !boardSettling && !stageTransition &&
                            !crossBlastPending && !bombBlastActive &&
                            !dragPending && !bombExploded) {
                        saveGame();
                        lastBonusTick = currentTime;
                    }
                }
            }

            long secSince =(currentTime - clockStartTime) / 1000L;
            // Seconds left in the current minute, counting down from 60.
            elapsedSeconds = 60L - secSince;

            // The displayed minutes are one less than the stored count, because the running minute
            // is shown as seconds. Below zero, the display holds at 00:00.
            int m = remainingSeconds - 1;
            if (m < 0) {
                elapsedSeconds = 0L;
                m = 0;
            }
            if (screenState == 2 && adShown) {
                if (m >= 10 && elapsedSeconds >= 10L) {

                    FontLoader.bitterFont.drawText(15, m + ":" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m < 10 && elapsedSeconds < 10L) {

                    FontLoader.bitterFont.drawText(15, "0" + m + ":0" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m >= 10 && elapsedSeconds < 10L) {

                    FontLoader.bitterFont.drawText(15, m + ":0" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m < 10 && elapsedSeconds >= 10L) {

                    FontLoader.bitterFont.drawText(15, "0" + m + ":" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                }
            }
            if (comboCount3 > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
            updateProgress2();
        }
    }

    /**
     * Draws a sprite from the texture table; sprite 32 takes the lower half of its texture.
     */
    public static void drawSprite(int spriteId, float posX, float posY, float vsymbol, float usymbol) {
        // Sprite 32 samples starting at v = 0.5, and all other sprites start at v = 0. Every
        // sprite uses a 0.125-wide slice in u.
        if (spriteId != 15) {
        if (spriteId == 32) {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId], posX, posY, vsymbol, usymbol, 0f, 0.5f, 0.125f, 1.0f);
        }
        else
            {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId], posX, posY, vsymbol, usymbol, 0f, 0.0f, 0.125f, 1.0f);
        }
        } else {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId],  posX, posY, vsymbol, usymbol, 0f, 0.0f, 0.125f, 1.0f);
        }
    }
    /**
     * Unlike drawSprite, the caller supplies the texture rectangle. spriteId must index
     * textureIds.
     */
    public static void drawSpriteFull(int spriteId, float posX, float posY, float vsymbol, float usymbol, float u, float v, float vwidth, float vheight) {
        {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId],  posX, posY, vsymbol, usymbol, u, v, vwidth, vheight);
        }
    }
   static int pendingCount;
   static int cellIndex;
   static int segmentSize;
   static int soundId;
   public static int timerCounter;
   public static int turnCount;
   public static boolean dialogOpen;
   public static long lastSwapTime;
   public static long idleTime;
   public static boolean hintReady;
   public static long lastEvalTime;
   public static boolean bonusShown;
   static SpriteButton engine;
   public static boolean cellsPending;
   public static boolean hasTarget;
   public static boolean isMatchChecked;
   public static boolean targetMove;
   public static int rotationState;
   public static int selectedCol;
   public static boolean needsRedraw;
   public static boolean cellFlagsDirty;
   public static boolean blinkUp;
   public static boolean blinkDown;
   public static boolean invalidMove;
   public static int hintX;
   public static int[][] pairPositions;

   /**
    * Handles a tap on board cell (row, col), using the two-tap swap protocol. lastScoreA counts
    * taps already taken, either 0 or 1. bestScores[0] holds the first cell and bestScores[1] the
    * second, with -1 meaning empty. Any busy or modal flag makes the tap a no-op, so input can
    * never interleave with animation, settling, dialogs or blasts.
    */
   public static void selectCell2(int row, int col) {
      if (!isPaused) {
         if (!boardSettling) {
            if (!checking) {
               if (!boardLocked2) {
                  if (!boardLocked) {
                     if (!isMatchPending) {
                        if (!bonusVisible) {
                           if (!animating) {
                              if (!IGT_GameActivity.dialogOpen) {
                                 if (!finished) {
                                    if (!bombBlastActive) {
                                       if (!autoHint) {
                                          if (!crossBlastPending) {
                                             if (!dragPending) {
                                                if (!bombExploded) {
                                                   if (!GameRenderer.paused) {
                                                      // Cell flags are reset lazily, on the first tap
                                                      // after they were marked dirty.
                                                      if (cellFlagsDirty) {
                                                         resetCellFlags();
                                                         cellFlagsDirty = false;
                                                      }
                                                      if (exitRequested) {
                                                         blinkUp = false;
                                                         blinkDown = true;
                                                      }

                                                      targetMove = false;
                                                      hasTarget = false;
                                                      // A tap outside the 8x8 grid does not just get
                                                      // ignored. It drops any half-made selection, through
                                                      // the else branch at the bottom.
                                                      if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                                                         // On the level group 6/14/22, tapping a cell whose
                                                         // type differs from ballFrame marks the move
                                                         // invalid. The tap is still processed.
                                                         if (cells[row][col].typeId != ballFrame && (levelNumber3 == 22 || levelNumber3 == 14 || levelNumber3 == 6)) {
                                                            invalidMove = true;
                                                         }

                                                         // On the level group 7/15/23, invalidMove is set
                                                         // when the cell's type differs from any groupValues
                                                         // entry among the first goalCount.
                                                         if (levelNumber3 == 23 || levelNumber3 == 15 || levelNumber3 == 7) {
                                                            for (int goal = 0; goal < goalCount; ++goal) {
                                                               if (cells[row][col].typeId != groupValues[goal]) {
                                                                  invalidMove = true;
                                                               }
                                                            }
                                                         }

                                                         // Tapping a type-32 cell hides it and clears the
                                                         // selection. If no first cell was pending, it also
                                                         // shuffles the board.
                                                         if (cells[row][col].typeId == 32) {
                                                            cells[row][col].isHidden = true;
                                                            cellsPending = false;
                                                            boardLocked2 = false;
                                                            if (lastScoreA == 0) {
                                                               rotateBoard();
                                                            }

                                                            lastScoreA = 0;
                                                            bestScores[0][0] = -1;
                                                            bestScores[0][1] = -1;
                                                         } else if (!cells[row][col].isSelected) {
                                                            // Looks for a type-15 cell among the four orthogonal
                                                            // neighbours. If several match, the last check wins,
                                                            // in the order up, down, right, left.
                                                            if (row - 1 >= 0 && cells[row - 1][col].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row - 1;
                                                               selectedCol = col;
                                                            }

                                                            if (row + 1 <= 7 && cells[row + 1][col].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row + 1;
                                                               selectedCol = col;
                                                            }

                                                            if (col + 1 <= 7 && cells[row][col + 1].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row;
                                                               selectedCol = col + 1;
                                                            }

                                                            if (col - 1 >= 0 && cells[row][col - 1].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row;
                                                               selectedCol = col - 1;
                                                            }

                                                            // No target is kept when the tapped cell is itself
                                                            // type 15 or is in a shown, selected, hinted or
                                                            // animating state.
                                                            if (cells[row][col].typeId == 15 || cells[row][col].isHintShown || cells[row][col].isSelected || cells[row][col].isHinted || cells[row][col].isAnimating) {
                                                               hasTarget = false;
                                                            }

                                                            if (!hasTarget) {
                                                               // A cell with positive speed starts a 20-tick
                                                               // cascade wait. A still cell clears it.
                                                               if (cells[row][col].speed <= 0.0F) {
                                                                  hasMoveRight = false;
                                                                  hasMoveLeft = false;
                                                                  cascadeTicks = 0L;
                                                                  isMatchChecked = false;
                                                               } else {
                                                                  hasMoveLeft = true;
                                                                  hasMoveRight = false;
                                                                  isMatchChecked = false;
                                                                  cascadeTicks = 20L;
                                                               }
                                                            }

                                                            if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                                                               // These cell types and states can never start or
                                                               // complete a swap. Tapping one discards both
                                                               // selection slots.
                                                               if (cells[row][col].isHintShown || cells[row][col].typeId == 20 || cells[row][col].typeId == 18 || cells[row][col].typeId == 34 || cells[row][col].typeId == 33 || cells[row][col].typeId == 41 || cells[row][col].typeId == 40 || cells[row][col].typeId == 44 || cells[row][col].typeId == 43 || cells[row][col].typeId == 32 || cells[row][col].isSelected) {
                                                                  lastScoreA = 0;
                                                                  bestScores[0][0] = -1;
                                                                  bestScores[0][1] = -1;
                                                                  bestScores[1][0] = -1;
                                                                  bestScores[1][1] = -1;
                                                                  return;
                                                               }

                                                               // A type-15 cell is accepted only as the second tap,
                                                               // and never as the first.
                                                               if (cells[row][col].typeId == 15 && lastScoreA != 1) {
                                                                  lastScoreA = 0;
                                                                  bestScores[0][0] = -1;
                                                                  bestScores[0][1] = -1;
                                                                  bestScores[1][0] = -1;
                                                                  bestScores[1][1] = -1;
                                                                  return;
                                                               }

                                                               if (lastScoreA != 0) {
                                                                  // Negative type ids are empty cells. They are
                                                                  // ignored without touching the current selection.
                                                                  if (cells[row][col].typeId < 0) {
                                                                     return;
                                                                  }

                                                                  // Tapping the first cell again is ignored, so the
                                                                  // selection stays as it is.
                                                                  if (row == bestScores[0][0] && col == bestScores[0][1]) {
                                                                     return;
                                                                  }

                                                                  int neighborIndex = 0;
                                                                  int firstRow = bestScores[0][0];
                                                                  int firstCol = bestScores[0][1];
                                                                  // Walks the 3x3 block centred on the first cell in
                                                                  // row-major order. neighborIndex counts from 0 to 8.
                                                                  // Indices 0, 2, 6 and 8 are the diagonal corners,
                                                                  // and reaching the tapped cell at one of those
                                                                  // resets the selection. The centre is index 4, but
                                                                  // it has already been excluded above.
                                                                  int checkRow = firstRow - 1;

                                                                  // The second cell must touch the first one; corners of the 3x3 block (diagonals) are rejected
                                                                  while(true) {
                                                                     // Runs once the block scan is finished. A tap
                                                                     // outside the block is also rejected, so only the
                                                                     // four orthogonal neighbours survive.
                                                                     if (checkRow > firstRow + 1) {
                                                                        boolean rowAdjacent = row == firstRow || row == firstRow - 1 || row == firstRow + 1;
                                                                        boolean colAdjacent = col == firstCol || col == firstCol - 1 || col == firstCol + 1;
                                                                        if (rowAdjacent && colAdjacent) {
                                                                           break;
                                                                        }

                                                                        boardLocked2 = false;
                                                                        lastScoreA = 0;
                                                                        bestScores[0][0] = -1;
                                                                        bestScores[0][1] = -1;
                                                                        bestScores[1][0] = -1;
                                                                        bestScores[1][1] = -1;
                                                                        return;
                                                                     }

                                                                     for (int checkCol = firstCol - 1; checkCol <= firstCol + 1; ++checkCol) {
                                                                        if (checkCol == col && checkRow == row && (neighborIndex == 0 || neighborIndex == 2 || neighborIndex == 6 || neighborIndex == 8)) {
                                                                           boardLocked2 = false;
                                                                           lastScoreA = 0;
                                                                           bestScores[0][0] = -1;
                                                                           bestScores[0][1] = -1;
                                                                           bestScores[1][0] = -1;
                                                                           bestScores[1][1] = -1;
                                                                           return;
                                                                        }

                                                                        ++neighborIndex;
                                                                     }

                                                                     ++checkRow;
                                                                  }

                                                                  bestScores[1][0] = row;
                                                                  bestScores[1][1] = col;
                                                               } else {
                                                                  if (cells[row][col].typeId < 0) {
                                                                     return;
                                                                  }

                                                                  bestScores[0][0] = row;
                                                                  bestScores[0][1] = col;
                                                                  // Records when the first cell was picked.
                                                                  pauseStartTime = currentTime;
                                                               }

                                                               ++lastScoreA;
                                                               // The second tap commits the pair. It copies the
                                                               // pair into pairPositions and resets the tap
                                                               // counter.
                                                               if (lastScoreA == 2) {
                                                                  boardLocked2 = true;
                                                                  lastScoreA = 0;
                                                                  pairPositions[0][0] = bestScores[0][0];
                                                                  pairPositions[0][1] = bestScores[0][1];
                                                                  pairPositions[1][0] = bestScores[1][0];
                                                                  pairPositions[1][1] = bestScores[1][1];
                                                                  // Every coordinate must lie within 0..7 before it is
                                                                  // used as an index. If any does not, the selection
                                                                  // is dropped.
                                                                  if (pairPositions[0][0] < 0 || pairPositions[0][1] < 0 || pairPositions[1][0] < 0 || pairPositions[1][1] < 0 || pairPositions[0][0] >= 8 || pairPositions[0][1] >= 8 || pairPositions[1][0] >= 8 || pairPositions[1][1] >= 8) {
                                                                     bestScores[0][0] = -1;
                                                                     bestScores[0][1] = -1;
                                                                     bestScores[1][0] = -1;
                                                                     bestScores[1][1] = -1;
                                                                     return;
                                                                  }

                                                                  if (bestScores[0][0] == -1 || bestScores[0][1] == -1 || bestScores[1][0] == -1 || bestScores[1][1] == -1) {
                                                                     return;
                                                                  }

                                                                  boardLocked2 = true;
                                                                  resetCellHighlights();
                                                                  lastSwapTime = currentTime;
                                                                  lastMatchMillis = currentTime;
                                                                  // Both cells are marked ready to animate. When the
                                                                  // move is onto a type-15 cell, the second cell's
                                                                  // ready flag is cleared again just below.
                                                                  cells[pairPositions[0][0]][pairPositions[0][1]].isReady = true;
                                                                  cells[pairPositions[1][0]][pairPositions[1][1]].isReady = true;
                                                                  cells[bestScores[1][0]][bestScores[1][1]].isDead = false;
                                                                  bonusShown = false;
                                                                  // Moving onto a type-15 cell: only the first cell travels
                                                                  if (cells[bestScores[1][0]][bestScores[1][1]].typeId == 15) {
                                                                     cells[bestScores[1][0]][bestScores[1][1]].isReady = false;
                                                                     targetMove = true;
                                                                     needsRedraw = true;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].column = cells[bestScores[1][0]][bestScores[1][1]].typeId;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].stretch = 2.0F;
                                                                     // Pixel positions use 40-pixel cells with the board
                                                                     // starting 80 pixels down. Row 2, column 3 gives
                                                                     // posX 120 and posY 160. angle and timer hold the
                                                                     // destination x and y.
                                                                     cells[bestScores[0][0]][bestScores[0][1]].posX = bestScores[0][1] * 40;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].posY = bestScores[0][0] * 40 + 80;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].radius = 40.0F;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].angle = bestScores[1][1] * 40;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].timer = bestScores[1][0] * 40 + 80;
                                                                  }

                                                                  if (!targetMove) {
                                                                     hasTarget = false;
                                                                     // In an ordinary swap each cell moves toward the
                                                                     // other's position, and column records the partner's
                                                                     // type. The type is read before either cell's type
                                                                     // changes.
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].column = cells[pairPositions[1][0]][pairPositions[1][1]].typeId;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].column = cells[pairPositions[0][0]][pairPositions[0][1]].typeId;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].stretch = 2.0F;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].stretch = 2.0F;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].posX = pairPositions[0][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].posY = pairPositions[0][0] * 40 + 80;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].angle = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].timer = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].offsetX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].offsetY = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].posX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].posY = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].angle = pairPositions[0][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].timer = pairPositions[0][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].offsetX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].offsetY = pairPositions[1][0] * 40 + 80;
                                                                  }

                                                                  // frameCount 1 marks a horizontal swap (same row)
                                                                  // and 0 a vertical one (same column). isFading goes
                                                                  // on whichever cell moves toward the larger
                                                                  // coordinate. For example, when the first cell's
                                                                  // target x is greater than its posX, the first cell
                                                                  // is flagged.
                                                                  if (pairPositions[0][0] == pairPositions[1][0]) {
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].frameCount = 1;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].frameCount = 1;
                                                                     if (cells[pairPositions[0][0]][pairPositions[0][1]].angle > cells[pairPositions[0][0]][pairPositions[0][1]].posX) {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = true;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = false;
                                                                     } else {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = false;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = true;
                                                                     }
                                                                  } else if (pairPositions[0][1] == pairPositions[1][1]) {
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].frameCount = 0;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].frameCount = 0;
                                                                     if (cells[pairPositions[0][0]][pairPositions[0][1]].timer > cells[pairPositions[0][0]][pairPositions[0][1]].posY) {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = true;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = false;
                                                                     } else {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = false;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = true;
                                                                     }
                                                                  }

                                                                  // eventLoop moves the pair under its own names.
                                                                  for (int i = 0; i < 2; i++) {
                                                                     GameState pair = cells[pairPositions[i][0]][pairPositions[i][1]];
                                                                     pair.isMoving = pair.isReady;
                                                                     pair.nextTypeId = pair.column;
                                                                     pair.targetX = pair.angle;
                                                                     pair.targetY = pair.timer;
                                                                     pair.moveAxis = pair.frameCount;
                                                                     pair.movingForward = pair.isFading;
                                                                     pair.swapScale = pair.stretch;
                                                                  }
                                                                  boardUpdating = true;
                                                               }
                                                            }

                                                            return;
                                                         }
                                                      } else {
                                                         // Reached for off-grid taps. It clears both slots
                                                         // and unlocks the board.
                                                         boardLocked2 = false;
                                                         lastScoreA = 0;
                                                         bestScores[0][0] = -1;
                                                         bestScores[0][1] = -1;
                                                         bestScores[1][0] = -1;
                                                         bestScores[1][1] = -1;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Shuffles the board by moving whole quarter blocks of rows and columns. The pattern depends on
    * rotationState, which steps 1, 2, 3, 4 and then wraps back to 1. State 1 shifts both rows and
    * columns by 2. State 2 shifts rows by 2 and columns by 4. State 3 shifts rows by 4 and columns
    * by 2. State 4 shifts both by 4. It also sets autoHint and clears hintReady.
    */
   public static void rotateBoard() {
      // Any value outside 1..4 restarts the cycle at 1. The increment at the end of this method
      // makes 5, so a fifth call lands here and resets.
      if (rotationState < 1 || rotationState > 4) {
         rotationState = 1;
      }

      boolean shiftRows = false;
      boolean shiftCols = false;
      switch(rotationState) {
      case 1:
         shiftRows = true;
         shiftCols = true;
         break;
      case 2:
         shiftRows = true;
         shiftCols = false;
         break;
      case 3:
         shiftRows = false;
         shiftCols = true;
         break;
      case 4:
         shiftRows = false;
         shiftCols = false;
      }

      // Snapshots every cell into backupCells before any cell is written. The mapping below writes
      // into cells that it has not read yet, so copying in place would read values that were
      // already overwritten. isExploded and isDead are cleared in the snapshot rather than copied.
      for (int srcRow = 7; srcRow >= 0; --srcRow) {
         for (int srcCol = 7; srcCol >= 0; --srcCol) {
            backupCells[srcRow][srcCol].typeId = cells[srcRow][srcCol].typeId;
            backupCells[srcRow][srcCol].posX = cells[srcRow][srcCol].posX;
            backupCells[srcRow][srcCol].posY = cells[srcRow][srcCol].posY;
            backupCells[srcRow][srcCol].isFalling = cells[srcRow][srcCol].isFalling;
            backupCells[srcRow][srcCol].isHintShown = cells[srcRow][srcCol].isHintShown;
            backupCells[srcRow][srcCol].maxSize = cells[srcRow][srcCol].maxSize;
            backupCells[srcRow][srcCol].isSelected = cells[srcRow][srcCol].isSelected;
            backupCells[srcRow][srcCol].kind = cells[srcRow][srcCol].kind;
            backupCells[srcRow][srcCol].isHinted = cells[srcRow][srcCol].isHinted;
            backupCells[srcRow][srcCol].stage = cells[srcRow][srcCol].stage;
            backupCells[srcRow][srcCol].isAnimating = cells[srcRow][srcCol].isAnimating;
            backupCells[srcRow][srcCol].isExploded = false;
            backupCells[srcRow][srcCol].isDead = false;
            backupCells[srcRow][srcCol].state = cells[srcRow][srcCol].state;
            backupCells[srcRow][srcCol].isHintMarked = cells[srcRow][srcCol].isHintMarked;
            backupCells[srcRow][srcCol].isRotating = cells[srcRow][srcCol].isRotating;
            backupCells[srcRow][srcCol].score = cells[srcRow][srcCol].score;
            backupCells[srcRow][srcCol].isLocked = cells[srcRow][srcCol].isLocked;
            backupCells[srcRow][srcCol].isHidden = cells[srcRow][srcCol].isHidden;
         }
      }

      // Rows and columns are shifted cyclically by 2 or 4 depending on the rotation state
      for (int srcRow = 7; srcRow >= 0; --srcRow) {
         int dstRow;
         // Row mapping with shiftRows is a cyclic shift by 2 within 0..7. For example 0 goes to 6,
         // 1 to 7, 3 to 5, 5 to 3 and 7 to 1. Without shiftRows the two halves swap: 1 goes to 5
         // and 6 goes to 2. Both mappings are one-to-one on 0..7, so every destination cell is
         // written exactly once.
         if (srcRow < 4) {
            if (shiftRows) {
               if (srcRow < 2) {
                  dstRow = srcRow + 6;
               } else {
                  dstRow = srcRow + 2;
               }
            } else {
               dstRow = 4 + srcRow;
            }
         } else if (shiftRows) {
            if (srcRow > 5) {
               dstRow = srcRow - 6;
            } else {
               dstRow = srcRow - 2;
            }
         } else {
            dstRow = srcRow - 4;
         }

         for (int srcCol = 7; srcCol >= 0; --srcCol) {
            int dstCol;
            // Column mapping follows the same rule as rows, with shiftCols in place of shiftRows.
            if (srcCol < 4) {
               if (shiftCols) {
                  if (srcCol < 2) {
                     dstCol = srcCol + 6;
                  } else {
                     dstCol = srcCol + 2;
                  }
               } else {
                  dstCol = 4 + srcCol;
               }
            } else if (shiftCols) {
               if (srcCol > 5) {
                  dstCol = srcCol - 6;
               } else {
                  dstCol = srcCol - 2;
               }
            } else {
               dstCol = srcCol - 4;
            }

            cells[dstRow][dstCol].typeId = backupCells[srcRow][srcCol].typeId;
            cells[dstRow][dstCol].posX = backupCells[srcRow][srcCol].posX;
            cells[dstRow][dstCol].posY = backupCells[srcRow][srcCol].posY;
            cells[dstRow][dstCol].offsetX = backupCells[srcRow][srcCol].posX;
            cells[dstRow][dstCol].offsetY = backupCells[srcRow][srcCol].posY;
            cells[dstRow][dstCol].angle = backupCells[dstRow][dstCol].posX;
            cells[dstRow][dstCol].timer = backupCells[dstRow][dstCol].posY;
            cells[dstRow][dstCol].isFalling = backupCells[srcRow][srcCol].isFalling;
            cells[dstRow][dstCol].isHintShown = backupCells[srcRow][srcCol].isHintShown;
            cells[dstRow][dstCol].maxSize = backupCells[srcRow][srcCol].maxSize;
            cells[dstRow][dstCol].isSelected = backupCells[srcRow][srcCol].isSelected;
            cells[dstRow][dstCol].kind = backupCells[srcRow][srcCol].kind;
            cells[dstRow][dstCol].isHinted = backupCells[srcRow][srcCol].isHinted;
            cells[dstRow][dstCol].stage = backupCells[srcRow][srcCol].stage;
            cells[dstRow][dstCol].isAnimating = backupCells[srcRow][srcCol].isAnimating;
            cells[dstRow][dstCol].state = backupCells[srcRow][srcCol].state;
            cells[dstRow][dstCol].score = backupCells[srcRow][srcCol].score;
            cells[dstRow][dstCol].isHintMarked = backupCells[srcRow][srcCol].isHintMarked;
            cells[dstRow][dstCol].isRotating = backupCells[srcRow][srcCol].isRotating;
            cells[dstRow][dstCol].isLocked = backupCells[srcRow][srcCol].isLocked;
            cells[dstRow][dstCol].isHidden = backupCells[srcRow][srcCol].isHidden;
            cells[dstRow][dstCol].isExploded = false;
            cells[dstRow][dstCol].isDead = false;
            // Every moved cell is flagged isMatched, and cellsPending is cleared.
            cells[dstRow][dstCol].isMatched = true;
            cellsPending = false;
         }
      }

      autoHint = true;
      // The shuffle sound plays only when both soundEnabled and chainEnabled are set.
      if (soundEnabled && chainEnabled) {
         SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.shuffle_sud);
      }

      hintReady = false;
      // Advances to the next shuffle pattern for the following call.
      ++rotationState;
   }

   /**
    * Recomputes the goal gauge for the current level. Level numbers repeat in steps of 8, so 0, 8
    * and 16 share a goal kind, and so on. Level 24 has its own counter.
    */
   public static void updateProgress() {
      int collected = 0;
      switch(levelNumber3) {
      case 0:
      case 8:
      case 16:
         updateGauge(score, levelInfo.timeLimit);
         break;
      case 1:
      case 9:
      case 17:
         // pathCount selects which collectedCounts entry is measured.
         collected = collectedCounts[levelInfo.pathCount];
         updateGauge(collected, levelInfo.timeLimit);
         break;
      case 2:
      case 10:
      case 18:
         updateGauge(cellsCleared, levelInfo.timeLimit);
         break;
      case 3:
      case 11:
      case 19:
         updateGauge(bonusStreak4, levelInfo.timeLimit);
         break;
      case 4:
      case 12:
      case 20:
         updateGauge(bonusStreak5, levelInfo.timeLimit);
         break;
      case 5:
      case 13:
      case 21:
         updateGauge(longPairCount, levelInfo.timeLimit);
         break;
      case 6:
      case 14:
      case 22:
         updateGauge(collectedType6, levelInfo.timeLimit);
         break;
      case 7:
      case 15:
      case 23:
         // Each goal contributes at most its own target. Overshooting one goal cannot fill the
         // gauge while another goal is short. With targets 10 and 10 and counts 15 and 5, the
         // gauge gets 15 out of 20, which is 75%.
         int targetTotal = 0;
         int collectedTotal = 0;

         for(int goal = 0; goal < goalCount; ++goal) {
            targetTotal += gemTargets[goal];
            if (currentValues[goal] < gemTargets[goal]) {
               collectedTotal += currentValues[goal];
            } else {
               collectedTotal += gemTargets[goal];
            }
         }

         updateGauge(collectedTotal, targetTotal);
         break;
      case 24:
         updateGauge(collectedType24, levelInfo.timeLimit);
      }

   }

   /**
    * Converts value/target into a percentage capped at 100, then into 16 steps of 9 pixels. A
    * value of 30 out of 60 gives 50%, which is step 8 and width 72. A full gauge is 144 wide, and
    * the width is capped at 145. Float division means a zero target yields Infinity, which clamps
    * to 100, or NaN when the value is also 0. NaN fails the comparison and the int cast turns it
    * into step 0.
    */
   private static void updateGauge(int value, int target) {
      levelProgress = (float)value / target;
      levelProgress *= 100.0F;
      if (levelProgress > 100.0F) {
         levelProgress = 100.0F;
      }

      progressStep = (int)(levelProgress * 16.0F / 100.0F);
      gaugeWidth = progressStep * 9;
      if (gaugeWidth >= 145.0F) {
         gaugeWidth = 145.0F;
      }

   }
    public static int secondsPerMove;
    public static int timeScale;
    static SpriteButton primaryElement;
    public static boolean moveAvailable;
    public static boolean swapInProgress;
    static SpriteButton secondaryElement;
    public static boolean flagCn;
    public static boolean flagEl;
    public static int delayCounter;
    // Game Grid
    // Row and column of the two cells taking part in a swap, -1 when unset

    // Moves the two swapped gems towards their targets and settles the swap once both arrived
    public static void eventLoop() {
        // Stays 0 only if every moving cell reached its target this frame; a cell that arrives
        // skips past the assignment below via continue.
        int moving = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].isMoving && cells[row][col].typeId >= 0 && cells[row][col].isMoving) {
                    if (!cells[row][col].isExploded && cells[row][col].typeId != 20 && cells[row][col].typeId != 18
                            && cells[row][col].typeId != 15 && cells[row][col].typeId != 34
                            && cells[row][col].typeId != 33 && cells[row][col].typeId != 41
                            && cells[row][col].typeId != 40 && cells[row][col].typeId != 44
                            && cells[row][col].typeId != 43 && cells[row][col].typeId != 32) {
                        // Cells of these special type ids, and exploded cells, are not drawn here
                        // and still move.
                        drawSprite(cells[row][col].typeId, cells[row][col].width, cells[row][col].height, 40.0F, 40.0F);
                    }
                    if (cells[row][col].isHintShown) {
                        cells[row][col].size = 4;
                        int hintSprite;
                        if (cells[row][col].isHintShown) {
                            hintSprite = 16;
                            cells[row][col].size = 4;
                        } else {
                            hintSprite = 0;
                        }
                        // The hint sprite runs 4 frames (size 4); speed is the current frame and
                        // resets to 0 after the last one.
                        if (cells[row][col].speed >= 0.0F && cells[row][col].speed < cells[row][col].size) {
                            drawSprite(hintSprite, cells[row][col].width, cells[row][col].height, 40.0F, 40.0F);
                            // Advances at most one hint frame per call, because frameTime is set
                            // to the time of each advance.
                            if (currentTime - cells[row][col].frameTime >= 0.1F) {
                                cells[row][col].speed = cells[row][col].speed + 1.0F;
                                cells[row][col].frameTime = currentTime;
                            }
                        }
                        if (cells[row][col].speed >= cells[row][col].size) {
                            cells[row][col].speed = 0.0F;
                        }
                    }
                    // Moves 6 pixels per 30 ms of frame time, so the speed does not depend on
                    // frame rate; a 45 ms frame moves a gem 9 pixels.
                    float step = (currentTime - previousTime) / 30.0F * 6.0F;
                    // moveAxis 1 moves along x (width); any other value moves along y (height).
                    // movingForward chooses the direction along that axis.
                    if (cells[row][col].moveAxis == 1) {
                        if (cells[row][col].movingForward) {
                            cells[row][col].width = cells[row][col].width + step;
                            // A gem that overshoots its target stops where it is and is not
                            // snapped back; the swap branches below reset the pair to exact grid
                            // positions.
                            if (cells[row][col].width >= cells[row][col].targetX) {
                                if (soundEnabled) {
                                    SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gemswipedfall_sud);
                                }
                                cells[row][col].isMoving = false;
                                continue;
                            }
                        } else {
                            cells[row][col].width = cells[row][col].width - step;
                            if (cells[row][col].width <= cells[row][col].targetX) {
                                if (soundEnabled) {
                                    SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gemswipedfall_sud);
                                }
                                cells[row][col].isMoving = false;
                                continue;
                            }
                        }
                    } else if (cells[row][col].movingForward) {
                        cells[row][col].height = cells[row][col].height + step;
                        if (cells[row][col].height >= cells[row][col].targetY) {
                            if (soundEnabled) {
                                SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gemswipedfall_sud);
                            }
                            cells[row][col].isMoving = false;
                            continue;
                        }
                    } else {
                        cells[row][col].height = cells[row][col].height - step;
                        if (cells[row][col].height <= cells[row][col].targetY) {
                            if (soundEnabled) {
                                SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gemswipedfall_sud);
                            }
                            cells[row][col].isMoving = false;
                            continue;
                        }
                    }
                    moving = 1;
                }
            }
        }
        // boardReady false means the pair has just finished moving in; true means it is moving
        // back after a rejected swap.
        if (moving == 0 && !boardReady) {
            // Until both swap cells are recorded there is nothing to settle, so the call returns
            // and leaves the moving gems as they are.
            if (bestScores[0][0] == -1 || bestScores[0][1] == -1 || bestScores[1][0] == -1 || bestScores[1][1] == -1) {
                return;
            }
            // index keeps the type a cell held before the swap so that the swap-back branch can
            // restore it; typeId then takes the incoming nextTypeId.
            cells[bestScores[0][0]][bestScores[0][1]].index = cells[bestScores[0][0]][bestScores[0][1]].typeId;
            cells[bestScores[0][0]][bestScores[0][1]].typeId = cells[bestScores[0][0]][bestScores[0][1]].nextTypeId;
            cells[bestScores[1][0]][bestScores[1][1]].index = cells[bestScores[1][0]][bestScores[1][1]].typeId;
            cells[bestScores[1][0]][bestScores[1][1]].typeId = cells[bestScores[1][0]][bestScores[1][1]].nextTypeId;
            boolean tmpHint = cells[bestScores[0][0]][bestScores[0][1]].isHintShown;
            cells[bestScores[0][0]][bestScores[0][1]].isHintShown = cells[bestScores[1][0]][bestScores[1][1]].isHintShown;
            cells[bestScores[1][0]][bestScores[1][1]].isHintShown = tmpHint;
            int tmpMaxSize = cells[bestScores[0][0]][bestScores[0][1]].maxSize;
            cells[bestScores[0][0]][bestScores[0][1]].maxSize = cells[bestScores[1][0]][bestScores[1][1]].maxSize;
            cells[bestScores[1][0]][bestScores[1][1]].maxSize = tmpMaxSize;
            double tmpFrameTime = cells[bestScores[0][0]][bestScores[0][1]].frameTime;
            cells[bestScores[0][0]][bestScores[0][1]].frameTime = cells[bestScores[1][0]][bestScores[1][1]].frameTime;
            cells[bestScores[1][0]][bestScores[1][1]].frameTime = tmpFrameTime;
            boolean tmpHintMarked = cells[bestScores[0][0]][bestScores[0][1]].isHintMarked;
            cells[bestScores[0][0]][bestScores[0][1]].isHintMarked = cells[bestScores[1][0]][bestScores[1][1]].isHintMarked;
            cells[bestScores[1][0]][bestScores[1][1]].isHintMarked = tmpHintMarked;
            boolean tmpExploded = cells[bestScores[0][0]][bestScores[0][1]].isExploded;
            cells[bestScores[0][0]][bestScores[0][1]].isExploded = cells[bestScores[1][0]][bestScores[1][1]].isExploded;
            cells[bestScores[1][0]][bestScores[1][1]].isExploded = tmpExploded;
            double tmpStartTime = cells[bestScores[0][0]][bestScores[0][1]].startTime;
            cells[bestScores[0][0]][bestScores[0][1]].startTime = cells[bestScores[1][0]][bestScores[1][1]].startTime;
            cells[bestScores[1][0]][bestScores[1][1]].startTime = tmpStartTime;
            // Only the hint animation frame and its length are copied from the first cell to the
            // second; they are not exchanged like the fields above.
            int frame = (int) cells[bestScores[0][0]][bestScores[0][1]].speed;
            cells[bestScores[1][0]][bestScores[1][1]].speed = frame;
            cells[bestScores[1][0]][bestScores[1][1]].size = cells[bestScores[0][0]][bestScores[0][1]].size;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].isHintMarked) {
                        cells[row][col].isHintMarked = false;
                    }
                }
            }
            // The board is tested with the swap already applied; the cell types have to be updated
            // before this test runs.
            if (!hasRowOfThree()) {
                // No match: animate the two gems back to where they came from
                cells[bestScores[0][0]][bestScores[0][1]].swapScale = 2.0F;
                cells[bestScores[1][0]][bestScores[1][1]].swapScale = 2.0F;
                cells[bestScores[0][0]][bestScores[0][1]].isMoving = true;
                cells[bestScores[1][0]][bestScores[1][1]].isMoving = true;
                lastSwapTime = currentTime;
                // Grid to pixel mapping: x is col * 40 and y is row * 40 + 80, so the cell at row
                // 2, column 3 is drawn at (120, 160). The board begins 80 pixels down the screen.
                cells[bestScores[0][0]][bestScores[0][1]].width = bestScores[0][1] * 40;
                cells[bestScores[0][0]][bestScores[0][1]].height = bestScores[0][0] * 40 + 80;
                cells[bestScores[1][0]][bestScores[1][1]].width = bestScores[1][1] * 40;
                cells[bestScores[1][0]][bestScores[1][1]].height = bestScores[1][0] * 40 + 80;
                // Setting boardReady makes the next call that finds nothing moving run the restore
                // branch below and not settle the swap again.
                boardReady = true;
                if (soundEnabled) {
                    SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.gem_disappear_sud2);
                }
                return;
            }
            cells[bestScores[0][0]][bestScores[0][1]].typeId = cells[bestScores[0][0]][bestScores[0][1]].nextTypeId;
            cells[bestScores[1][0]][bestScores[1][1]].typeId = cells[bestScores[1][0]][bestScores[1][1]].nextTypeId;
            cells[bestScores[0][0]][bestScores[0][1]].isHintMarked = false;
            cells[bestScores[1][0]][bestScores[1][1]].isHintMarked = false;
            cells[bestScores[0][0]][bestScores[0][1]].width = bestScores[0][1] * 40;
            cells[bestScores[0][0]][bestScores[0][1]].height = bestScores[0][0] * 40 + 80;
            cells[bestScores[1][0]][bestScores[1][1]].width = bestScores[1][1] * 40;
            cells[bestScores[1][0]][bestScores[1][1]].height = bestScores[1][0] * 40 + 80;
            // The swap is accepted, so both cells are cleared from the selection and later calls
            // do not settle it again.
            for (int i = 0; i < 2; i++) {
                for (int k = 0; k < 2; k++) {
                    bestScores[i][k] = -1;
                }
            }
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    // Each accepted move counts down maxSize on every cell that shows a hint.
                    if (cells[row][col].isHintShown) {
                        cells[row][col].maxSize--;
                    }
                }
            }
            bestScores[0][0] = -1;
            bestScores[0][1] = -1;
            bestScores[1][0] = -1;
            bestScores[1][1] = -1;
            if (gameMode == 10 || gameMode == 14) {
                int bonusTime = (int) (0.07 * timeScale);
                int previousSeconds = secondsLeft;
                if (!moveLimitActive) {
                    // For timed modes 10 and 14 the per-move countdown restarts; with
                    // secondsPerMove 5 the alarm fires 6000 ms from now, one second of grace
                    // included. When moveLimitActive is set, the seconds left carry over unchanged.
                    alarmTime = currentTime + undoCount * 1000 + 1000L;
                    remainingSeconds = undoCount;
                } else {
                    alarmTime = currentTime + remainingSeconds * 1000;
                }
            }
            if (gameMode == 13) {
                secondsLeft = 0;
            }
            comboCount = 0;
            // Recomputed after every accepted move so that a board with no possible move is
            // detected.
            moveAvailable = findHint();
            swapInProgress = boardLocked2 = boardUpdating = false;
            boardReady = false;
            // Only an accepted swap uses up a move; a rejected one that is swapped back does not.
            movesLeft--;
            clearMatches();
        }
        if (moving == 0 && boardReady) {
            // The swap-back animation is done: restore both cells
            cells[bestScores[0][0]][bestScores[0][1]].typeId = cells[bestScores[0][0]][bestScores[0][1]].index;
            cells[bestScores[1][0]][bestScores[1][1]].typeId = cells[bestScores[1][0]][bestScores[1][1]].index;
            boolean tmpHint = cells[bestScores[0][0]][bestScores[0][1]].isHintShown;
            cells[bestScores[0][0]][bestScores[0][1]].isHintShown = cells[bestScores[1][0]][bestScores[1][1]].isHintShown;
            cells[bestScores[1][0]][bestScores[1][1]].isHintShown = tmpHint;
            int tmpMaxSize = cells[bestScores[0][0]][bestScores[0][1]].maxSize;
            cells[bestScores[0][0]][bestScores[0][1]].maxSize = cells[bestScores[1][0]][bestScores[1][1]].maxSize;
            cells[bestScores[1][0]][bestScores[1][1]].maxSize = tmpMaxSize;
            boolean tmpHintMarked = cells[bestScores[0][0]][bestScores[0][1]].isHintMarked;
            cells[bestScores[0][0]][bestScores[0][1]].isHintMarked = cells[bestScores[1][0]][bestScores[1][1]].isHintMarked;
            cells[bestScores[1][0]][bestScores[1][1]].isHintMarked = tmpHintMarked;
            boolean tmpExploded = cells[bestScores[0][0]][bestScores[0][1]].isExploded;
            cells[bestScores[0][0]][bestScores[0][1]].isExploded = cells[bestScores[1][0]][bestScores[1][1]].isExploded;
            cells[bestScores[1][0]][bestScores[1][1]].isExploded = tmpExploded;
            double tmpStartTime = cells[bestScores[0][0]][bestScores[0][1]].startTime;
            cells[bestScores[0][0]][bestScores[0][1]].startTime = cells[bestScores[1][0]][bestScores[1][1]].startTime;
            cells[bestScores[1][0]][bestScores[1][1]].startTime = tmpStartTime;
            // Places both gems exactly on their grid cells, cancelling any overshoot from the
            // animation.
            cells[bestScores[0][0]][bestScores[0][1]].width = bestScores[0][1] * 40;
            cells[bestScores[0][0]][bestScores[0][1]].height = bestScores[0][0] * 40 + 80;
            cells[bestScores[1][0]][bestScores[1][1]].width = bestScores[1][1] * 40;
            cells[bestScores[1][0]][bestScores[1][1]].height = bestScores[1][0] * 40 + 80;
            // Clearing the selection and both flags ends the swap, and a new selection can then
            // start.
            bestScores[0][0] = -1;
            bestScores[0][1] = -1;
            bestScores[1][0] = -1;
            bestScores[1][1] = -1;
            swapInProgress = boardLocked2 = boardUpdating = false;
            boardReady = false;
        }
    }

    // Animates and outlines the selected cells
    static void drawSelection() {
        // The selection plays 16 frames per second; a 50 ms frame advances it by 0.8 of a frame.
        float step = (currentTime - previousTime) / 1000.0F * 16.0F;
        for (int i = 0; i < 2; i++) {
            // Slots holding -1 (no selection) or coordinates off the 8 by 8 board are skipped.
            if (bestScores[i][0] >= 0 && bestScores[i][1] >= 0 && bestScores[i][0] < 8 && bestScores[i][1] < 8) {
                int row = bestScores[i][0];
                int col = bestScores[i][1];
                int y = row * 40 + 80;
                int x = col * 40 + 0;
                if (row >= 0 && col >= 0 && row < 8 && col < 8) {
                    cells[row][col].isHighlighted = true;
                    // The pulse stops during a swap, but the selection outline below is still
                    // drawn.
                    if (!swapInProgress) {
                        if (cells[row][col].speed >= 0.0F && cells[row][col].speed < cells[row][col].size) {
                            cells[row][col].size = 8;
                            // Takes the texture slice for the whole frame number; with 8 frames
                            // and speed 5.7 the slice runs from 0.625 to 0.75.
                            float frameStart = (float) (int) cells[row][col].speed / cells[row][col].size;
                            float frameEnd = frameStart + 1.0F / cells[row][col].size;
                            // Only type ids 0 to 16 have a pulse animation.
                            if (cells[row][col].typeId >= 0 && cells[row][col].typeId <= 16) {
                                drawSpriteFull(cells[row][col].typeId, x, y, 40.0F, 40.0F, frameStart, 0.0F, frameEnd, 1.0F);
                            }
                        }
                        cells[row][col].speed = cells[row][col].speed + step;
                        cells[row][col].frameTime = currentTime;
                        // Wraps the frame counter back to 0 past the last frame, and also when it
                        // is negative.
                        if (cells[row][col].speed >= cells[row][col].size || cells[row][col].speed < 0.0F) {
                            cells[row][col].speed = 0.0F;
                        }
                    }
                    // Slot 29 of textureIds holds the selection outline, which is drawn over the
                    // gem at full cell size.
                    int textureId = textureIds[29];
                    float[] rect = new float[4];
                    x += 0;
                    rect[0] = x;
                    y += 0;
                    rect[1] = y;
                    rect[2] = 40.0F;
                    rect[3] = 40.0F;
                    SpriteRenderer2.drawSpriteDefault(textureId, rect);
                }
            }
        }
    }

    public static void animateFallingGems() {
        // A clearing gem advances 8 frames per 400 ms, scaled by animSpeed; with animSpeed 1, a 50
        // ms frame adds 1.0.
        float step = (currentTime - previousTime) / 400.0F * 8.0F * animSpeed;
        // Cleared to 0 while any gem is still playing its clear animation, which keeps the board
        // locked.
        int isReady = 1;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].isRotating) {
                    // Frames 0 to 7 play; past frame 7 the cell is emptied and its goal is
                    // counted.
                    if (cells[row][col].speed <= 7.0F) {
                        // Scale the speed for the frame count.
                        float frameX = (int) (0.5F + cells[row][col].speed) / 8.0F;
                        float frameX2 = frameX + 0.125F;
                        // Each frame the radius shrinks by 3.2 and the position moves by half of
                        // that, so the gem shrinks about its centre.
                        if (cells[row][col].radius >= 0.0F) {
                            cells[row][col].radius = cells[row][col].radius - 3.2F;
                            cells[row][col].posX = cells[row][col].posX + 1.6F;
                            cells[row][col].posY = cells[row][col].posY - 1.6F;
                        }
                        drawSpriteFull(cells[row][col].typeId, cells[row][col].width, cells[row][col].height,
                                38.0F, 38.0F, frameX, 0.0F, frameX2, 1.0F);
                        isReady = 0;
                    } else {
                        // Update board and clear.
                        countGoal(row, col);
                        // clearCell compares goals against index, so index has to hold the removed
                        // type before it is called.
                        cells[row][col].index = cells[row][col].typeId;
                        clearCell(row, col);
                        cells[row][col].typeId = -1;
                        cells[row][col].isRotating = false;
                        cells[row][col].isHintShown = false;
                        if (cells[row][col].index != 32 && !cells[row][col].isExploded) {
                            cells[row][col].speed = -1.0F;
                        }
                    }
                    // The animation frame only advances after the radius has shrunk to 35 or
                    // below.
                    if (cells[row][col].radius <= 35.0F) {
                        cells[row][col].speed = cells[row][col].speed + step;
                    }
                } else if (!cells[row][col].isExploded && !cells[row][col].isHidden && cells[row][col].typeId >= 0
                        && cells[row][col].typeId != 20 && cells[row][col].typeId != 18
                        && cells[row][col].typeId != 32 && cells[row][col].typeId != 34
                        && cells[row][col].typeId != 33 && cells[row][col].typeId != 41
                        && cells[row][col].typeId != 40 && cells[row][col].typeId != 44
                        && cells[row][col].typeId != 43 && cells[row][col].typeId != 15) {
                    // Gems at rest are drawn at 38 pixels, slightly smaller than the 40 pixel
                    // cell.
                    drawSprite(cells[row][col].typeId, cells[row][col].width, cells[row][col].height, 38.0F, 38.0F);
                }
            }
        }
        // The board unlocks only when no gem is clearing and no bonus, blast, drag or bomb effect
        // is still pending.
        if (isReady != 0 && !animating && !bonusVisible && !crossBlastPending && !bombBlastActive && !dragPending
                && !bombExploded) {
            boardLocked = false;
        }
        if (currentTime - lastFrameTime2 > 0.006) {
            lastFrameTime2 = currentTime;
        }
        lastAnimMillis = currentTime;
        isBoardDirty = true;
        needsRedraw = false;
    }

    /**
     * Counts the cleared gem towards the puzzle goals in mode 14, then resets the cell's per-gem
     * flags. It reads index, so the caller sets index to the removed type first.
     */
    public static void clearCell(int row, int col) {
        // Count collected gems towards the puzzle goals
        if (gameMode == 14) {
            // These levels collect gems that match ballFrame; each one collected marks the game
            // over and counts in delayCounter.
            if (levelNumber3 == 14 || levelNumber3 == 6 || levelNumber3 == 22) {
                if (cells[row][col].index == ballFrame) {
                    collectedType6++;
                    gameOver = true;
                    exitRequested = false;
                    flagCn = false;
                    delayCounter++;
                    lastDropTime = currentTime;
                }
                // checkWinMove runs only when no collection is pending, and the invalidMove flag
                // makes it run once.
                if (invalidMove && delayCounter == 0) {
                    checkWinMove();
                    invalidMove = false;
                }
            }
            // These levels track up to goalCount gem types at once; groupValues, currentValues and
            // gemTargets are parallel arrays indexed by goal.
            if (levelNumber3 == 15 || levelNumber3 == 7 || levelNumber3 == 23) {
                int goalReached = 0;
                for (int goal = 0; goal < goalCount; goal++) {
                    if (cells[row][col].index == groupValues[goal]) {
                        currentValues[goal]++;
                        delayCounter++;
                        exitRequested = false;
                        flagCn = false;
                        lastDropTime = currentTime;
                    }
                    // goalReached is set once any single goal reaches its target, and then the
                    // win-move check is skipped.
                    if (currentValues[goal] >= gemTargets[goal]) {
                        goalReached = 1;
                    }
                }
                if (delayCounter == 0 && invalidMove && goalReached == 0) {
                    checkWinMove();
                    invalidMove = false;
                }
            }
        }
        // Clear out block flags.
        cells[row][col].isHintShown = false;
        cells[row][col].maxSize = 0;
        cells[row][col].isSelected = false;
        cells[row][col].isFalling = false;
        cells[row][col].stage = 0;
        cells[row][col].isAnimating = false;
        cells[row][col].isHinted = false;
    }
    public static int scanRow;
    public static int scanColumn;
    public static int roundCount;
    public static int colorIndex;
    public static boolean chainTracking;
    public static int hintType;
    public static boolean hasSpecialA;
    public static boolean hasSpecialB;
    public static boolean hasSpecialC;
    public static float bonusTimer2;
    public static int specialRow;
    public static int specialCol;
    public static boolean hintActive;
    public static int boosterCount;

    // Advances the falling animation of both boards and draws the moving tiles.
    static void animateBoard() {
        boolean allMoveComplete = true;

        float delta = currentTime - previousTime;
        float scale = delta / 40.0F;
        float baseAdvance = scale * 7.0f * animSpeed;

        float sharedStep = 1.0f;
        boolean sharedStepSet = false;

        // Each cell moves toward its target row by a step that grows with its current height plus
        // a frame-time term. For example, height 200 gives 200 * 7 / 400 = 3.5 px, and 40 ms
        // elapsed at animSpeed 1 adds 40 / 40 * 7 * 1 = 7 px, so the cell moves 10.5 px this
        // frame.
        for (int row = 0; row < 8; row++) {
            int lastResetColumn = -1;
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].typeId >= 0 && cells[row][col].isVisible) {
                    // A cell that has reached or passed its target (timer) stops moving and is no
                    // longer treated as in motion, so it no longer holds back the all-complete
                    // check.
                    if (cells[row][col].height >= cells[row][col].timer) {
                        cells[row][col].isVisible = false;
                    } else {
                        if (cells[row][col].height < cells[row][col].timer) {
                            float h = cells[row][col].height / 400.0F * 100.0f;
                            cells[row][col].stepSize = h * 7.0f / 100.0f;
                            // The first moving visible cell's step is kept so incoming tiles in
                            // backupCells can be capped to it below and never fall faster than the
                            // board already on screen.
                            if (!sharedStepSet) {
                                sharedStep = cells[row][col].stepSize;
                                sharedStepSet = true;
                            }
                            cells[row][col].height = cells[row][col].height + cells[row][col].stepSize
                                    + baseAdvance;

                            // Clamping to the target keeps the last step from overshooting the
                            // cell's grid row.
                            if (cells[row][col].height >= cells[row][col].timer) {
                                cells[row][col].height = cells[row][col].timer;
                            }
                        }
                        allMoveComplete = false;
                    }
                    if (!cells[row][col].isExploded) {
                        if ((cells[row][col].typeId != 20)
                                && (cells[row][col].typeId != 18)
                                && (cells[row][col].typeId != 15)
                                && (cells[row][col].typeId != 34)
                                && (cells[row][col].typeId != 33)
                                && (cells[row][col].typeId != 41)
                                && (cells[row][col].typeId != 40)
                                && (cells[row][col].typeId != 44)
                                && (cells[row][col].typeId != 43)
                                && (cells[row][col].typeId != 32)) {
                            if (cells[row][col].typeId < 0) {
                                break;
                            } else if ((cells[row][col].typeId != 20)
                                    && (cells[row][col].typeId != 18)) {
                                // Tiles are only drawn once they reach y = 80, the top edge of the
                                // grid, so tiles still above the board stay hidden while they fall
                                // in.
                                if (cells[row][col].height >= 80) {
                                    if (cells[row][col].typeId == 32) {
                                        drawSprite(cells[row][col].typeId, cells[row][col].width - 5,
                                                cells[row][col].height - 5, 50, 50, 0, 1f / 2f,
                                                1f / 8f, 1f / 2f);
                                    } else {
                                        drawSprite(cells[row][col].typeId, cells[row][col].width,
                                                cells[row][col].height, 38, 38);
                                    }
                                }
                            } else if (cells[row][col].height >= 80) {
                                // Types 20 and 18 use a larger 50x50 sprite, shifted up and left
                                // so it stays centred on the 38x38 cell.
                                drawSprite(cells[row][col].typeId, cells[row][col].width - 4,
                                        cells[row][col].height - 11, 50, 50);
                            }
                        }
                    }
                    if (cells[row][col].isHintShown) {
                        cells[row][col].size = 8;

                        if ((cells[row][col].speed >= 0)
                                && (cells[row][col].speed < cells[row][col].size)) {
                            if (cells[row][col].height >= 80)
                                drawSprite(16, cells[row][col].width + 0 - 5,
                                        cells[row][col].height + 0 - 10, 40, 40);

                            // Each 100 time units of currentTime advance the overlay frame by one.
                            // It wraps to 0 once it reaches size (8 here), so the overlay loops.
                            if ((currentTime - cells[row][col].totalTime) >= 100.0) {
                                cells[row][col].speed++;
                                cells[row][col].totalTime = currentTime;
                            }
                        }
                        if (cells[row][col].speed >= cells[row][col].size) {
                            cells[row][col].speed = 0;
                        }
                    }
                }
                // backupCells holds the incoming layout; its tiles fall from above the board into
                // their target rows.
                if (backupCells[row][col].typeId >= 0) {
                    if (backupCells[row][col].isDone) {
                        // Once an incoming tile arrives, it is snapped to its exact grid position
                        // (40 px cells, 80 px top offset) so rounding in the fall leaves no drift.
                        if (backupCells[row][col].height >= backupCells[row][col].timer) {
                            backupCells[row][col].width = col * 40;
                            backupCells[row][col].height = row * 40 + 80;
                            if (backupCells[row][col].isVisible) {
                                backupCells[row][col].isVisible = false;
                                if (chainTracking) {
                                    if (chainEnabled) {
                                        // The chain count rises at most once per row in a frame,
                                        // however many tiles in that row land together.
                                        if (lastResetColumn != row) {
                                            chainCount++;
                                            lastResetColumn = row;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (backupCells[row][col].height < backupCells[row][col].timer) {
                                // Adding score * 40 to the height makes tiles that spawned with
                                // more empty cells above them start with a larger step, as if they
                                // were already lower. For example, height 0 with score 3 gives 120
                                // * 7 / 400 = 2.1 px.
                                float h2 = (backupCells[row][col].height
                                        + backupCells[row][col].score * 40)
                                        / 400.0F * 100.0f;
                                backupCells[row][col].stepSize = h2 * 7.0f / 100.0f;
                                // Capping the incoming step to the visible board's first step
                                // keeps new tiles from outpacing the falling ones.
                                if (sharedStepSet)
                                    if (backupCells[row][col].stepSize > sharedStep) {
                                        backupCells[row][col].stepSize = sharedStep;
                                    }
                                backupCells[row][col].height = backupCells[row][col].height
                                        + backupCells[row][col].stepSize + baseAdvance;

                                if (backupCells[row][col].height >= backupCells[row][col].timer) {
                                    backupCells[row][col].height = backupCells[row][col].timer;
                                }
                            }
                            allMoveComplete = false;
                        }
                        if (backupCells[row][col].typeId == 32) {
                            drawSprite(backupCells[row][col].typeId, cells[row][col].width - 5,
                                    cells[row][col].height - 10, 40, 40, 0, 1f / 2f, 1f / 8f, 1f / 2f);
                        }
                        if (cells[row][col].height >= 80) {
                            if ((backupCells[row][col].typeId != 20)
                                    && (backupCells[row][col].typeId != 18)) {
                                if (cells[row][col].typeId != 32) {
                                    drawSprite(backupCells[row][col].typeId,
                                            backupCells[row][col].width,
                                            backupCells[row][col].height, 38, 38);
                                }
                            } else {
                                drawSprite(backupCells[row][col].typeId,
                                        backupCells[row][col].width - 4,
                                        backupCells[row][col].height - 11, 50, 50);
                            }
                        }

                        if (backupCells[row][col].isHintShown) {
                            backupCells[row][col].size = 8;

                            if (backupCells[row][col].speed < 0)
                                backupCells[row][col].speed = 0;

                            if (backupCells[row][col].speed < backupCells[row][col].size) {
                                if (cells[row][col].height >= 80)
                                    drawSprite(16, backupCells[row][col].width + 10,
                                            backupCells[row][col].height + 0, 40, 40);

                                // This overlay frame advances at most once every 100 time units of
                                // currentTime.
                                if ((currentTime - backupCells[row][col].totalTime) >= 100.0) {
                                    backupCells[row][col].speed++;
                                    backupCells[row][col].totalTime = currentTime;
                                }
                            }
                            if (backupCells[row][col].speed >= backupCells[row][col].size) {
                                backupCells[row][col].speed = 0;
                            }
                        }
                    }
                }
            }
        }

        // When nothing moved this frame, the fall is finished. Transient flags are cleared before
        // copyNextToVisible, so the promoted board starts with no cell marked as moving or done.
        if (allMoveComplete) {
            boardSettling = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    cells[i][j].isVisible = false;
                    cells[i][j].isReady = false;
                    backupCells[i][j].isDone = false;
                }
            }

            checkLevelGoal();
            copyNextToVisible();

            if (delayCounter >= 0) {
                delayCounter = 0;
            }

            if (gameOver) {
                if ((levelNumber3 == 14)
                        || (levelNumber3 == 22) || (levelNumber3 == 6)) {
                    // The random pick is capped at 7 so it always indexes one of the eight
                    // columnHeights entries, even when pathCount exceeds 8.
                    int pick = nextPositiveRandom()
                            % levelInfo.pathCount;
                    int capped = pick >= 7 ? 7 : pick;
                    hintType = columnHeights[capped];
                    gameOver = false;

                    // Point the hint marker at the first cell holding the chosen type
                    scanRow = 0;
                    // The scan returns at the first cell holding the chosen type. If no cell
                    // matches, no hint is shown, and gameOver has already been cleared.
                    while (scanRow < 8) {
                        scanColumn = 0;
                        while (scanColumn < 8) {
                            if (cells[scanRow][scanColumn].typeId == hintType) {
                                hintMarker.startX = scanColumn * 40;
                                hintMarker.startY = 80 + scanRow * 40;
                                hintMarker.endX = scanColumn * 40;
                                hintMarker.endY = 80 + scanRow * 40;

                                hintMarker.drawX = 215.0F;
                                hintMarker.drawY = 29.0F;
                                hintMarker.drawWidth = 40.0F;
                                hintMarker.drawHeight = 20.0F;
                                hintMarker.visible = true;
                                hintActive = true;
                                gameOver = false;
                                return;
                            }
                            scanColumn++;
                        }
                        scanRow++;
                    }
                }
            }
        }
    }

    /**
     * This compacts each column of backupCells downward, then fills the gaps at the top with newly
     * rolled tiles that start above the board and fall in.
     */
    static void collapseColumnsWithSpawn() {
        for (int col = 0; col < 8; col++) {
            int r = 0;

            // Move filled cells down
            while (r < 8) {
                // This skips the empty cells at the top of the column. Only empties below the
                // first filled cell need compaction.
                if (!(backupCells[r][col].typeId >= 0)) {
                    r++;
                } else {
                    break;
                }
            }

            for (; r < 8; r++) {
                // The inner loop swaps the empty cell up to row 0, shifting everything above it
                // down one row. It repeats while row r is still empty, which always ends because
                // at least one filled cell sits above r.
                while (backupCells[r][col].typeId < 0) {
                    for (int row = r - 1; row >= 0; row--) {
                        boolean hintShown = backupCells[row][col].isHintShown;
                        boolean selected = backupCells[row][col].isSelected;
                        boolean exploded = backupCells[row][col].isExploded;
                        double start = backupCells[row][col].startTime;
                        int type = backupCells[row][col].typeId;
                        int size = backupCells[row][col].maxSize;
                        backupCells[row][col].typeId = backupCells[row + 1][col].typeId;
                        backupCells[row][col].isHintShown = backupCells[row + 1][col].isHintShown;
                        backupCells[row][col].isSelected = backupCells[row + 1][col].isSelected;
                        backupCells[row][col].isExploded = backupCells[row + 1][col].isExploded;
                        backupCells[row][col].startTime = backupCells[row + 1][col].startTime;
                        // The swap exchanges typeId, the flags and startTime between the two rows.
                        // maxSize is only written on the lower cell, so the upper cell keeps its
                        // own maxSize.
                        backupCells[row + 1][col].maxSize = size;
                        backupCells[row + 1][col].typeId = type;
                        backupCells[row + 1][col].isHintShown = hintShown;
                        backupCells[row + 1][col].isExploded = exploded;
                        backupCells[row + 1][col].startTime = start;
                        backupCells[row + 1][col].isSelected = selected;
                    }
                }
            }
        }

        // Fill empty spots with new tiles
        for (int col = 0; col < 8; col++) {
            int emptiesInColumn = 0;
            boolean columnEmpty = false;

            for (int row = 0; row < 8; row++) {
                // columnEmpty is set only when row 0 is empty. After compaction, that means the
                // column has gaps to refill at the top.
                if ((backupCells[row][col].typeId < 0) && (row == 0))
                    columnEmpty = true;

                if (backupCells[row][col].typeId < 0)
                    emptiesInColumn++;

                // Counting stops at the first filled cell. Compaction leaves all empties
                // contiguous at the top, so this count is the number of tiles to spawn.
                if (backupCells[row][col].typeId >= 0)
                    break;
            }

            int previousType = -1;

            int filledAtTop = -1;

            for (int row = 0; row < 8; row++) {
                backupCells[row][col].width = col * 40;
                backupCells[row][col].height = row * 40 + 80;

                if (backupCells[row][col].typeId < 0) {
                    backupCells[row][col].isMatched = true;

                    if (columnEmpty) {
                        if (filledAtTop == -1) {
                            filledAtTop = emptiesInColumn;
                        }
                        backupCells[row][col].isBouncing = true;
                        backupCells[row][col].score = filledAtTop;
                    }

                    backupCells[row][col].width = col * 40;

                    // New tiles start stacked above the grid at the same offset. For example, with
                    // 3 empties, rows 0, 1 and 2 start at y = -40, 0 and 40 and fall to 80, 120
                    // and 160.
                    if (emptiesInColumn > 0)
                        backupCells[row][col].height = 80 - (emptiesInColumn * 40);

                    int newType = previousType;
                    // The type is rerolled until it differs from the tile just spawned above it in
                    // this column, so two new tiles of the same type are never stacked vertically.
                    while (newType == previousType) {
                        int rand = nextPositiveRandom() % 100;

                        if (gameMode == 14) {
                            int acc = 0;

                            // This picks a type by cumulative weight against rand in 0..99. For
                            // example, weights 30, 30, 40 with rand 45 give type 1, because the
                            // running sum 60 is the first to exceed 45.
                            for (newType = 0; newType < 8; newType++) {
                                acc += levelInfo.rowValues[newType];

                                if (acc > rand)
                                    break;
                            }

                        } else {
                            int acc = 0;

                            for (newType = 0; newType < 8; newType++) {
                                acc += levels[levelIndex].spawnWeights[newType];

                                if (acc > rand)
                                    break;
                            }
                        }
                    }

                    // The rolled index goes through columnHeights to get the actual tile typeId.
                    backupCells[row][col].typeId = columnHeights[newType];

                    moveTimeStep += levelNumber;
                    // Gem drops and special tiles are only applied while bonusTotal is zero.
                    if (bonusTotal == 0) {
                        rollGemDrop();
                        applySpecialTile(row, col);
                    }
                    lastSpawnType = cellsCleared;

                    backupCells[row][col].isDone = true;
                    backupCells[row][col].isVisible = true;
                    backupCells[row][col].angle = (col * 40);
                    // The target row position (timer) is where animateBoard stops this tile's
                    // fall. isDone and isVisible mark it as still moving.
                    backupCells[row][col].timer = (row * 40 + 80);
                    backupCells[row][col].stepSize = 1;

                    // Each later empty in the column starts 40 px lower, keeping the spawned stack
                    // contiguous.
                    emptiesInColumn--;

                    previousType = newType;
                }
            }
        }

        if (gameMode != 14) {
            return;
        }
    }

    /**
     * This compacts columns the same way as collapseColumnsWithSpawn, then refills every empty
     * cell in place, with no fall-in positions and a uniform random type.
     */
    static void settleColumns() {
        for (int col = 0; col < 8; col++) {
            int r = 0;

            // Move filled cells down
            while (r < 8) {
                if (!(backupCells[r][col].typeId >= 0)) {
                    r++;
                } else {
                    break;
                }
            }

            for (; r < 8; r++) {
                while (backupCells[r][col].typeId < 0) {
                    for (int row = r - 1; row >= 0; row--) {
                        boolean hintShown = backupCells[row][col].isHintShown;
                        boolean selected = backupCells[row][col].isSelected;
                        int type = backupCells[row][col].typeId;
                        int size = backupCells[row][col].maxSize;
                        backupCells[row][col].typeId = backupCells[row + 1][col].typeId;
                        backupCells[row][col].isHintShown = backupCells[row + 1][col].isHintShown;
                        backupCells[row][col].isSelected = backupCells[row + 1][col].isSelected;
                        backupCells[row + 1][col].maxSize = size;
                        backupCells[row + 1][col].typeId = type;
                        backupCells[row + 1][col].isHintShown = hintShown;
                        backupCells[row + 1][col].isSelected = selected;
                    }
                }
            }
        }

        int rand;

        int col, row;
        int emptiesRemaining;
        int totalDespawns = 0;
        for (col = 0; col < 8; col++) {
            int previousType = -1;
            for (row = 0; row < 8; row++) {
                if (backupCells[row][col].typeId < 0) {
                    totalDespawns++;
                    rand = previousType;
                    // The type is rerolled until it differs from the previous new tile in the same
                    // column, which needs gemTypeCount of at least 2 to finish.
                    while (rand == previousType) {
                        rand = nextPositiveRandom() % gemTypeCount;
                    }
                    // Only the second refilled cell on the whole board goes through this extra
                    // check of cellTypes.
                    if (totalDespawns == 2) {
                        if (bonusTotal == 0) {
                            emptiesRemaining = 0;
                            for (int i = 0; i < 3; i++) {
                                if (cellTypes[i] >= 0) {
                                    emptiesRemaining++;
                                }
                            }
                            if (emptiesRemaining == 0) {
                                backupCells[row][col].typeId = columnHeights[rand];
                            }
                            if (backupCells[row][col].typeId < 0) {
                                backupCells[row][col].typeId = columnHeights[rand];
                            }
                        } else {
                            backupCells[row][col].typeId = columnHeights[rand];
                        }
                    } else {
                        backupCells[row][col].typeId = columnHeights[rand];
                    }
                    previousType = rand;
                }
            }
        }
    }

    /**
     * This only acts in gameMode 14. It turns the freshly spawned tile into the pending special,
     * then clears activeCellType so each request is applied at most once.
     */
    static void applySpecialTile(int row, int column) {
        if (gameMode == 14) {
            switch (activeCellType) {
                case 0:
                    backupCells[row][column].typeId = 20;
                    break;
                case 2:
                    backupCells[row][column].typeId = 40;
                    break;
                case 3:
                    backupCells[row][column].typeId = 43;
                    break;
                case 4:
                    backupCells[row][column].typeId = 18;
                    break;
                case 1:
                    backupCells[row][column].typeId = 33;
                    break;
                case 5:
                    backupCells[row][column].typeId = 32;
                    break;
                case 8:
                    // Tiles that are already special are left unchanged. This overlay goes only on
                    // ordinary tiles.
                    if ((backupCells[row][column].typeId == 20)
                            || (backupCells[row][column].typeId == 33)
                            || (backupCells[row][column].typeId == 34)
                            || (backupCells[row][column].typeId == 41)
                            || (backupCells[row][column].typeId == 40)
                            || (backupCells[row][column].typeId == 44)
                            || (backupCells[row][column].typeId == 43)
                            || (backupCells[row][column].typeId == 32)
                            || (backupCells[row][column].typeId == 15)
                            || (backupCells[row][column].typeId == 18)) {

                    } else {
                        backupCells[row][column].isHintShown = true;
                        // maxSize is drawn from 2 to 8 inclusive.
                        int maxValue = (nextPositiveRandom() % 7) + 2;
                        backupCells[row][column].maxSize = maxValue;
                        backupCells[row][column].speed = 0;
                        backupCells[row][column].size = 4;
                        backupCells[row][column].totalTime = currentTime;
                    }
                    break;
                case 10:
                    if ((backupCells[row][column].typeId == 20)
                            || (backupCells[row][column].typeId == 18)
                            || (backupCells[row][column].typeId == 33)
                            || (backupCells[row][column].typeId == 34)
                            || (backupCells[row][column].typeId == 16)
                            || (backupCells[row][column].typeId == 15)
                            || (backupCells[row][column].typeId == 40)
                            || (backupCells[row][column].typeId == 41)
                            || (backupCells[row][column].typeId == 43)
                            || (backupCells[row][column].typeId == 44)) {

                    } else {
                        backupCells[row][column].isSelected = true;
                        backupCells[row][column].kind = 60;
                        backupCells[row][column].speed = 0;
                        backupCells[row][column].size = 4;
                        backupCells[row][column].totalTime = currentTime;
                    }

                    break;

                case 11:
                    int superCellCount = 0;
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            // This counts cells that are not type 15. It equals 64 only when no
                            // type-15 tile exists, so at most one is placed on the board.
                            if (backupCells[i][j].typeId != 15) {
                                superCellCount++;
                            }
                        }
                    }
                    if (superCellCount == 64){
                        backupCells[row][column].typeId = 15;
                    }
                    break;
            }
            activeCellType = -1;
        }
    }

    /**
     * This promotes the settled backupCells layout to the visible board. It clears the carried
     * flags in backupCells so they don't apply again on the next spawn.
     */
    static void copyNextToVisible() {
        hasSpecialB = false;
        hasSpecialA = false;
        hasSpecialC = false;
        float sharedStep = 0;
        boolean sharedStepSet = true;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].typeId = backupCells[i][j].typeId;
                cells[i][j].isHintShown = backupCells[i][j].isHintShown;
                cells[i][j].isExploded = backupCells[i][j].isExploded;
                cells[i][j].isSelected = backupCells[i][j].isSelected;
                cells[i][j].startTime = backupCells[i][j].startTime;

                backupCells[i][j].isHintShown = false;
                backupCells[i][j].isExploded = false;
                backupCells[i][j].isSelected = false;
                cells[i][j].maxSize = backupCells[i][j].maxSize;

                // Visible cells are snapped to their grid slots (40 px cells, 80 px top offset),
                // because falling is animated only from backupCells.
                cells[i][j].width = j * 40;
                cells[i][j].height = i * 40 + 80;

                cells[i][j].angle = backupCells[i][j].angle;
                cells[i][j].timer = backupCells[i][j].timer;
                cells[i][j].frameCount = backupCells[i][j].frameCount;
                cells[i][j].isReady = false;
                cells[i][j].isVisible = false;
                cells[i][j].column = backupCells[i][j].column;
                cells[i][j].index = backupCells[i][j].index;
                cells[i][j].stepSize = backupCells[i][j].stepSize;

                cells[i][j].isHidden = false;

                // Type 32 records its position and restarts bonusTimer2 at 20. If several are
                // present, the last one scanned wins.
                if (cells[i][j].typeId == 32) {
                    hasSpecialC = true;
                    hasSpecialB = true;
                    bonusTimer2 = 20;
                    specialRow = i;
                    specialCol = j;
                    cells[specialRow][specialCol].posX = cells[specialRow][specialCol].width;
                    cells[specialRow][specialCol].posY = cells[specialRow][specialCol].height;
                }

                // Cells that are not selected get a fresh random kind in 0..59. Selected cells
                // keep the kind 60 given when they were marked.
                if (!cells[i][j].isSelected) {
                    int k = nextPositiveRandom() % 60;
                    cells[i][j].kind = k;
                }

                if (!cells[i][j].isHintShown) {
                    if (cells[i][j].isExploded) {

                    } else if ((cells[i][j].typeId != 32)
                            && (cells[i][j].typeId != 20)
                            && (cells[i][j].typeId != 43)
                            && (cells[i][j].typeId != 40)
                            && (cells[i][j].typeId != 18)
                            && (cells[i][j].typeId != 33)
                            && !cells[i][j].isSelected) {
                        cells[i][j].speed = 0;
                    }
                } else {
                    cells[i][j].speed = 0;
                    cells[i][j].size = 4;
                }

                // Exploding cells all share the speed of the first one found
                if (cells[i][j].isExploded) {
                    // sharedStepSet starts true, so only the first exploded cell found sets the
                    // shared speed and the rest copy it.
                    if (sharedStepSet) {
                        sharedStep = cells[i][j].speed;
                    }
                    cells[i][j].speed = sharedStep;
                    sharedStepSet = false;
                }
            }
        }

        // This is evaluated after the copy, so it reflects the newly visible board.
        boardSettled = hasRowOfThree();

        checkLevelGoal();

        if (boardSettled) {
            clearMatches();
        }

        if (!boardSettled) {
            boardDirty = true;
            triggerTypeEffects();

            // longPairCount keeps the highest combo reached so far.
            if (comboCount4 > longPairCount) {
                longPairCount = comboCount4;
            }

            // Combo ranges map to bounce levels: 10-12 to 0, 13-15 to 1, 16-20 to 3 and 21 or more
            // to 4.
            if (comboCount4 >= 10 && comboCount4 <= 12)
                startBounce(0);

            if (comboCount4 >= 13 && comboCount4 <= 15)
                startBounce(1);

            if (comboCount4 >= 16 && comboCount4 <= 18)
                startBounce(3);

            if (comboCount4 >= 19 && comboCount4 <= 20)
                startBounce(3);

            if (comboCount4 >= 21)
                startBounce(4);
        }

        // When no type-32 tile is present, effectSoundPending is cleared.
        if (!hasSpecialC) {
            effectSoundPending = false;
        }

    }

    /**
     * This snaps every visible cell back to its grid slot and stamps lastFlashTime with the
     * current time.
     */
    static void resetCellPositions() {
        lastFlashTime = currentTime;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].width = j * 40;
                cells[i][j].height = i * 40 + 80;
            }
        }
    }
	static int nukeTimer;
	static int stagePenalty;
	public static float rowBlastX;
	public static float rowBlastY;
	public static int columnAnchor;
	public static int animFrame;
	public static boolean dragCancelled;
	public static float paddleWidth;
	public static float rowBlastOffset;
	public static float barX;
	public static float barY;
	public static int orientation;
	public static int dragRow2;
	public static float crossOriginX;
	public static float crossOriginY;
	public static float crossProgress;
	public static int crossFrame;
	public static int crossStep;
	public static int rowBlastStep;
	public static long lastBlinkTime;
	public static long rowBlastStartTime;
	public static long lastPulseTime;
	public static boolean rowBlastPending;
	public static int animState2;

	// ========================================================================
	// clearMatches
	// ========================================================================
	static boolean clearMatches() {
		// Per-match effect flags are cleared first so that only the special tiles in this call's
		// match can set them. The checks before dropTiles() further down depend on that.
		bonusVisible = false;
		animating = false;
		cascadeStarted = false;
		bombBlastActive = false;
		dragPending = false;
		clearHighlights();
		// Both cursor coordinates start at -1 and keep that value when no match is found in this
		// call.
		cursorX2 = -1.0F;
		cursorX = -1.0F;
		// Snapshot of the hint counter before any clearing. The gameMode 12 scoring compares it
		// with lastInputType to see how many hinted cells this match used.
		int savedHintCount = lastInputType;
		// Both selections set: remove the first selected cell at a score penalty
		if (bestScores[0][0] >= 0 && bestScores[0][1] >= 0
				&& bestScores[1][0] >= 0 && bestScores[1][1] >= 0) {
			// The score popup is placed on the second selected cell, while the first selected cell
			// is the one removed.
			cursorX2 = cells[bestScores[1][0]][bestScores[1][1]].width;
			lastBlockX = cells[bestScores[1][0]][bestScores[1][1]].width;
			cursorX = cells[bestScores[1][0]][bestScores[1][1]].height;
			lastBlockY = cells[bestScores[1][0]][bestScores[1][1]].height;
			// The cursor size is the vertical position minus 70. For example, a cell in row 2 has
			// y = 160, which gives a size of 90.
			cursorSize = (int) (cursorX - 70.0F);
			int savedScore = score;
			// The old type is kept in index before typeId becomes -1, so later drawing can still
			// show what was removed.
			cells[bestScores[0][0]][bestScores[0][1]].index = cells[bestScores[0][0]][bestScores[0][1]].typeId;
			cells[bestScores[0][0]][bestScores[0][1]].typeId = -1;
			// The penalty grows with boardSize: a boardSize of 8 takes 80 points off.
			score -= boardSize * 10;
			// This holds the signed change, so the popup shows a negative number, for example
			// "-80".
			scoreText = "" + (score - savedScore);
			int length = scoreText.length();
			// Integer division: a text length of 3 moves the popup 1 unit left, and a length of 1
			// does not move it.
			cursorX2 -= (float) (length / 2);
			// The extra cost depends on the level band. Levels up to 7 lose 3 stagePenalty, 8 to
			// 15 lose 2, 16 to 23 lose one move, and level 24 adds 3 to bonusTimer and moves the
			// deadline. Higher levels have no extra cost.
			if (levelNumber3 <= 7) {
				stagePenalty -= 3;
			} else if (levelNumber3 <= 15) {
				stagePenalty -= 2;
			} else if (levelNumber3 <= 23) {
				movesLeft--;
			} else if (levelNumber3 == 24) {
				bonusTimer += 3;
				// deadlineTime is set back from currentTime by the whole accumulated bonusTimer in
				// milliseconds, not only by the 3 s just added.
				deadlineTime = currentTime - bonusTimer * 1000;
			}
			clampSlide(length);
			dropTiles();
			resetBoard();
			// Both selection slots are emptied after use, so the penalty removal happens once per
			// selection.
			bestScores[0][1] = -1;
			bestScores[0][0] = -1;
			bestScores[1][0] = -1;
			bestScores[1][1] = -1;
			comboCount = 0;
			return true;
		}
		// CASCADE CHECK HORIZONTAL
		for (int row = 0; row < 8; row++) {
			int firstIndex = -1;
			// A run of three has to start at column 5 or earlier, so the starts stop before 6.
			for (int start = 0; start < 6; start++) {
				int startType = cells[row][start].typeId;
				if (startType >= 0) {
					// firstIndex is only written here and not read later in this method.
					if (startType >= 0 && firstIndex == -1) {
						firstIndex = start;
					}
					for (int end = start + 1; end < 8; end++) {
						int nextType = cells[row][end].typeId;
						// special tiles take the colour of the run
						if (nextType == 20 || nextType == 18 || nextType == 33 || nextType == 34
								|| nextType == 41 || nextType == 40 || nextType == 44 || nextType == 43) {
							nextType = startType;
						}
						// When the run starts on a special tile, the run takes the colour of the
						// next tile. Because startType is overwritten, later checks in this pass
						// use that colour.
						if (startType == 20 || startType == 33 || startType == 34 || startType == 18
								|| startType == 41 || startType == 40 || startType == 44 || startType == 43) {
							startType = nextType;
						}
						// A different tile ends the run at end - 1. The test end > start + 2 means
						// at least three tiles. For example, start 2 and end 5 gives the run of
						// columns 2, 3 and 4.
						if (startType != nextType && end > start + 2) {
							int savedScore = score;
							int specialHandled = 0;
							// Only the first special tile in the run triggers its effect. After
							// that, specialHandled stops the loop and also blocks the row-blast
							// loop below.
							for (int k = start; k < end; k++) { // HANDLE BONUS TILES
								if (cells[row][k].typeId == 20 || cells[row][k].typeId == 34 || cells[row][k].typeId == 33
										|| cells[row][k].typeId == 40 || cells[row][k].typeId == 41 || cells[row][k].typeId == 44
										|| cells[row][k].typeId == 43) {
									// specialHandled is 0 before any special tile and 1 after one.
									// Once it is set, neither this loop nor the row-blast loop
									// starts another effect.
									if (specialHandled != 0) {
										break;
									}
									// The tile type chooses the effect. 33 and 34 start the cross
									// blast, 40 and 41 the bomb blast, 43 and 44 the drag effect,
									// and 20 the 3x3 area blast.
									if (cells[row][k].typeId != 34 && cells[row][k].typeId != 33) {
										if (cells[row][k].typeId != 41 && cells[row][k].typeId != 40) {
											if (cells[row][k].typeId != 43 && cells[row][k].typeId != 44) {
												if (cells[row][k].typeId == 20) {
													bonusVisible = true;
													effectSoundPending = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												cells[row][k].index = cells[row][k].typeId;
												effectSoundPending = true;
												boardX = cells[row][k].width;
												boardY = cells[row][k].height;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											cells[row][k].index = cells[row][k].typeId;
											effectSoundPending = true;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										effectSoundPending = true;
										crossOriginX = cells[row][k].width;
										crossOriginY = cells[row][k].height;
										crossFrame = 0;
										crossStep = 0;
										crossProgress = 0.0F;
									}
									// The special tile is counted toward the goal before its
									// typeId is cleared, because countGoal is always called while
									// the type is still present.
									cells[row][k].index = cells[row][k].typeId;
									countGoal(row, k);
									cells[row][k].typeId = -1;
									clearCell(row, k);
									cells[row][k].isMatched = true;
									cells[row][k].target = 0;
									barProgress = 0.0F;
									// The effect origin is recomputed from the grid position
									// rather than copied from the cell's width and height fields.
									boardX = k * 40;
									boardY = 80 + row * 40;
									undoCount++;
									cursorX2 = boardX;
									cursorX = boardY;
									cursorSize = (int) (cursorX - 70.0F);
									// Both timestamps are taken at the moment the effect starts,
									// so its animation timing begins here.
									lastUpdateTime = System.currentTimeMillis();
									frameStartMillis = System.currentTimeMillis();
									int blastCount;
									if (bonusVisible) {
										blastCount = 0;
										// The 3x3 area is clipped to rows and columns 0 to 7. A
										// corner tile affects only 4 cells and an edge tile
										// affects 6, so blastCount ranges from 4 to 9.
										for (int nearRow = row - 1; nearRow <= row + 1; nearRow++) {
											for (int nearCol = k - 1; nearCol <= k + 1; nearCol++) {
												if (nearRow >= 0 && nearRow <= 7 && nearCol >= 0 && nearCol <= 7) {
													// Special tiles caught in the blast still add to
													// their own counters (undoCount, magicianCount,
													// bonusCount, lastInputType), even though the blast
													// does not start their effects.
													if (cells[nearRow][nearCol].typeId == 20) {
														undoCount++;
													}
													if (cells[nearRow][nearCol].typeId == 18) {
														magicianCount++;
													}
													if (cells[nearRow][nearCol].typeId == 15) {
														bonusCount++;
													}
													if (cells[nearRow][nearCol].isHintShown) {
														lastInputType++;
													}
													cells[nearRow][nearCol].isHintMarked = false;
													cells[nearRow][nearCol].isDragging = false;
													cells[nearRow][nearCol].isHintShown = false;
													cells[nearRow][nearCol].isSelected = false;
													cells[nearRow][nearCol].isHidden = true;
													cells[nearRow][nearCol].isExploded = false;
													float x = cells[nearRow][nearCol].width = nearCol * 40;
													float y = cells[nearRow][nearCol].height = 80 + nearRow * 40;
													cells[nearRow][nearCol].posX = x;
													cells[nearRow][nearCol].posY = y;
													// The fly-in starts from the blast centre, offset by
													// (+20, +20), and ends at the cell's grid position.
													// velocity holds the straight-line distance between
													// them. For example, a centre cell at (120, 160)
													// starts at (140, 180), a distance of about 28.3.
													cells[nearRow][nearCol].angle = boardX + 20.0F;
													cells[nearRow][nearCol].timer = boardY - 20.0F + 40.0F;
													float startX = cells[nearRow][nearCol].angle;
													float startY = cells[nearRow][nearCol].timer;
													float endX = cells[nearRow][nearCol].posX;
													float endY = cells[nearRow][nearCol].posY;
													float deltaX = endX - startX;
													float deltaY = endY - startY;
													float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
													cells[nearRow][nearCol].velocity = distance;
													blastCount++;
													cellsCleared++;
													comboCount++;
												}
											}
										}
									} else if (bombBlastActive) {
										barProgress = 0.0F;
										// The bomb blast gives no points here. blastCount stays 0,
										// and any scoring is left to buildMovePath.
										buildMovePath(row, k);
										blastCount = 0;
									} else if (dragPending) {
										barProgress = 0.0F;
										// The drag effect only records where it was triggered. Its
										// cells are not cleared in this call, which is why
										// blastCount is 0.
										dragRow2 = row;
										dragColumn = k;
										dragReleased = false;
										dragCancelled = false;
										dragCount = 0;
										blastCount = 0;
									} else if (crossBlastPending) {
										blastCount = 0;
										// Steps 0 to 7 go across the tile's row and steps 8 to 15
										// go down its column. The crossing cell is visited twice,
										// so blastCount is always 16.
										for (int step = 0; step < 16; step++) {
											int col;
											int crossRow;
											if (step < 8) {
												col = step;
												crossRow = row;
											} else {
												crossRow = step - 8;
												col = k;
											}
											// The cross fly-in starts at the blast origin offset
											// by (+13, +10). That differs from the area blast's
											// (+20, +20).
											cells[crossRow][col].angle = boardX + 20.0F - 7.0F;
											cells[crossRow][col].timer = boardY - 20.0F + 30.0F;
											flashing = true;
											cells[crossRow][col].isHintMarked = false;
											cells[crossRow][col].isHintShown = false;
											cells[crossRow][col].isSelected = false;
											cells[crossRow][col].isHidden = true;
											cells[crossRow][col].isExploded = false;
											float x = cells[crossRow][col].width = col * 40;
											float y = cells[crossRow][col].height = crossRow * 40 + 80;
											cells[crossRow][col].posX = x;
											cells[crossRow][col].posY = y;
											float startX = cells[crossRow][col].angle;
											float startY = cells[crossRow][col].timer;
											float endX = cells[crossRow][col].posX;
											float endY = cells[crossRow][col].posY;
											float deltaX = endX - startX;
											float deltaY = endY - startY;
											float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
											cells[crossRow][col].velocity = distance;
											blastCount++;
											cellsCleared++;
											comboCount++;
										}
									} else {
										blastCount = 0;
									}
									// Points for the effect are added separately from the run's
									// own score. The run score is added later, in the clearedCount
									// block.
									addScore(blastCount);
									specialHandled = 1;
								}
							}
							// row blast tile
							for (int k = start; k < end; k++) {
								if (cells[row][k].typeId == 18) {
									if (specialHandled != 0) {
										break;
									}
									rowBlastPending = true;
									animating = true;
									rowBlastStep = 0;
									rowBlastOffset = 0.0F;
									paddleWidth = 50.0F;
									cells[row][k].index = cells[row][k].typeId;
									countGoal(row, k);
									cells[row][k].typeId = -1;
									clearCell(row, k);
									cells[row][k].isMatched = true;
									rowBlastProgress = 0.0F;
									// rowBlastX and rowBlastY are the pixel position of the
									// triggering tile. The bar animation starts from the same
									// point.
									rowBlastX = k * 40;
									rowBlastY = 80 + row * 40;
									barX = rowBlastX;
									barY = rowBlastY;
									magicianCount++;
									cursorX2 = rowBlastX;
									cursorX = rowBlastY;
									cursorSize = (int) (cursorX - 70.0F);
									// Orientation 0 marks a horizontal sweep. The vertical scan
									// uses 1.
									orientation = 0;
									rowBlastStartTime = System.currentTimeMillis();
									lastBlinkTime = rowBlastStartTime;
									lastPulseTime = rowBlastStartTime;
									// The anchor is the cell before the trigger and wraps to 7
									// when the trigger is at 0. A trigger at 3 gives an anchor of
									// 2.
									if (k == 0) {
										columnAnchor = 7;
									} else {
										columnAnchor = k - 1;
									}
									int rowCount = 0;
									// All 8 cells of the row are hidden and counted, including
									// cells outside the matched run, so rowCount is always 8.
									for (int n = 0; n < 8; n++) {
										if (cells[row][n].typeId == 20) {
											undoCount++;
										}
										if (cells[row][n].typeId == 18) {
											magicianCount++;
										}
										if (cells[row][n].typeId == 15) {
											bonusCount++;
										}
										if (cells[row][n].isHintShown) {
											lastInputType++;
										}
										// Row cells are hidden but keep their typeId here. The
										// tiles of the run itself are still cleared by the loop
										// that follows.
										cells[row][n].offsetY = 0.0F;
										cells[row][n].isSwapping = false;
										cells[row][n].isHidden = true;
										cells[row][n].isHintMarked = false;
										cells[row][n].isDragging = false;
										cells[row][n].isDragging = false;
										cells[row][n].isHintShown = false;
										cells[row][n].isSelected = false;
										cells[row][n].isExploded = false;
										rowCount++;
										cellsCleared++;
										comboCount++;
									}
									addScore(rowCount);
									specialHandled = 1;
								}
							}
							// Only the first hinted cell in a run calls clearConnected. Any
							// further hinted cells only add to the hint counter.
							int firstHint = 1;
							int clearedCount = 0;
							for (int m = start; m < end; m++) {
								// The popup is centred on the run only when no special tile took
								// over the cursor. For start 2 and end 5, x = 60 + 80 = 140, and
								// the row 1 centre is y = 140.
								if (specialHandled == 0) {
									cursorX2 = (end - start) * 40 / 2 + start * 40;
									cursorX = row * 40 + 80 + 20;
									cursorSize = (int) (cursorX - 70.0F);
									animFrame = startType;
								}
								// Cells already hidden by an effect above are skipped. They add
								// nothing to clearedCount and are not cleared again.
								if (!cells[row][m].isHidden) {
									if (cells[row][m].typeId == 15) {
										bonusCount++;
									}
									if (cells[row][m].isHintShown) {
										if (firstHint != 0) {
											clearConnected(row, m);
											cells[row][m].isLocked = false;
											firstHint = 0;
										}
										lastInputType++;
									} else if (cells[row][m].isSelected && !bonusVisible && !crossBlastPending
											&& !bombBlastActive && !animating && !dragPending) {
										cells[row][m].isBombExploding = true;
										if (soundEnabled && chainEnabled) {
											SoundPlayer.play(R.raw.bomb_sud);
										}
										bombExploded = true;
										countGoal(row, m);
										cells[row][m].isSelected = false;
										explodeArea(row, m);
									}
									// While a bomb blast is running, the cells of the run snap
									// back to their grid position with a radius of 40, and the
									// effect code takes over from there.
									if (bombBlastActive) {
										cells[row][m].isHidden = true;
										cells[row][m].isSelected = false;
										cells[row][m].isHintShown = false;
										cells[row][m].isSelected = false;
										cells[row][m].width = m * 40;
										cells[row][m].height = row * 40 + 80;
										cells[row][m].angle = cells[row][m].width;
										cells[row][m].timer = cells[row][m].height;
										cells[row][m].radius = 40.0F;
									}
									// lastCellType ends up as the type of the last visible cell in
									// the run.
									lastCellType = cells[row][m].typeId;
									cells[row][m].index = cells[row][m].typeId;
									// During a drag effect, cells in the run are only hidden and
									// keep their typeId, so they are not counted toward the goal
									// or marked matched here.
									if (!dragPending) {
										countGoal(row, m);
										cells[row][m].typeId = -1;
										clearCell(row, m);
										cells[row][m].isMatched = true;
									} else {
										cells[row][m].isHidden = true;
									}
									clearedCount++;
									cellsCleared++;
									comboCount++;
								}
								// Highlight flags are cleared on every cell in the run, whether or
								// not the cell was cleared.
								cells[row][m].isHintShown = false;
								cells[row][m].isSelected = false;
								cells[row][m].isHintMarked = false;
								cells[row][m].isDragging = false;
								cells[row][m].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								// Mode 12 scores normal cells with a multiplier that grows with
								// run length. Three cells score 3, four score 8, and five score
								// 20. The hint term is three times the change in the hint counter
								// since the snapshot.
								if (gameMode == 12) {
									int normalCount = clearedCount - (lastInputType - savedHintCount);
									int hintCount = lastInputType - savedHintCount;
									int multiplier = normalCount >= 4 ? (normalCount - 3) * 2 : 1;
									score = score + normalCount * multiplier + hintCount * 3;
								} else {
									// All other modes use addBonusScore with the raw count of
									// cleared cells.
									addBonusScore(clearedCount);
								}
								// Runs longer than 3 set animState and cascadeStarted. Four-cell
								// runs on levels 3, 11 and 19 add to bonusStreak4, and five-cell
								// runs on levels 4, 12 and 20 add to bonusStreak5.
								if (clearedCount > 3) {
									animState = 1;
									if (levelNumber3 != 3 && levelNumber3 != 11 && levelNumber3 != 19 || clearedCount != 4) {
										if ((levelNumber3 == 4 || levelNumber3 == 12 || levelNumber3 == 20) && clearedCount == 5) {
											bonusStreak5++;
										}
									} else {
										bonusStreak4++;
									}
									cascadeStarted = true;
								}
							}
							// The popup shows the total gained in this call, including effect
							// points added earlier.
							scoreText = "" + (score - savedScore);
							int length = scoreText.length();
							float textX = cursorX2;
							// This is integer division before the float conversion: a length of 3
							// gives 1.0, not 1.5.
							float halfLength = length / 2;
							cursorX2 = textX - halfLength;
							// lastBlockX is moved the same amount, even though in this branch it
							// may still hold a value from an earlier call.
							lastBlockX -= halfLength;
							clampSlide(length);
							// A bomb tile explosion returns before any drop or reset, so the
							// explosion animation keeps the board as it is.
							if (bombExploded) {
								return true;
							}
							// Tiles drop only when no effect animation is pending. Otherwise cells
							// are only repositioned, and the drop is left until the effect
							// finishes.
							if (!bonusVisible && !animating && !crossBlastPending && !bombBlastActive && !dragPending) {
								dropTiles();
								resetBoard();
							} else {
								resetCellPositions();
							}
							return true;
						}
						// run reaching the last column
						if (startType == nextType && end == 7 && end >= start + 2) {
							int savedScore = score;
							int specialHandled = 0;
							// This is the same handling as above, with inclusive bounds. Special
							// tiles here also set animFrame to 11.
							for (int k = start; k <= end; k++) { // HANDLE BONUS TILES
								if (cells[row][k].typeId == 20 || cells[row][k].typeId == 33 || cells[row][k].typeId == 34
										|| cells[row][k].typeId == 40 || cells[row][k].typeId == 41 || cells[row][k].typeId == 44
										|| cells[row][k].typeId == 43) {
									if (specialHandled != 0) {
										break;
									}
									if (cells[row][k].typeId != 33 && cells[row][k].typeId != 34) {
										if (cells[row][k].typeId != 40 && cells[row][k].typeId != 41) {
											if (cells[row][k].typeId != 43 && cells[row][k].typeId != 44) {
												if (cells[row][k].typeId == 20) {
													bonusVisible = true;
													effectSoundPending = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												effectSoundPending = true;
												boardX = cells[row][k].width;
												boardY = cells[row][k].height;
												cells[row][k].index = cells[row][k].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											effectSoundPending = true;
											cells[row][k].index = cells[row][k].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										effectSoundPending = true;
										crossOriginX = cells[row][k].width;
										crossOriginY = cells[row][k].height;
										crossFrame = 0;
										crossStep = 0;
										crossProgress = 0.0F;
									}
									cells[row][k].index = cells[row][k].typeId;
									countGoal(row, k);
									cells[row][k].typeId = -1;
									clearCell(row, k);
									cells[row][k].isMatched = true;
									cells[row][k].target = 0;
									barProgress = 0.0F;
									boardX = k * 40;
									boardY = 80 + row * 40;
									undoCount++;
									// animFrame 11 is set here but is missing from the first
									// horizontal branch. That difference comes from the code as it
									// stands.
									animFrame = 11;
									cursorX2 = boardX;
									cursorX = boardY;
									cursorSize = (int) (cursorX - 70.0F);
									lastUpdateTime = System.currentTimeMillis();
									frameStartMillis = System.currentTimeMillis();
									int blastCount;
									if (bonusVisible) {
										blastCount = 0;
										for (int nearRow = row - 1; nearRow <= row + 1; nearRow++) {
											for (int nearCol = k - 1; nearCol <= k + 1; nearCol++) {
												if (nearRow >= 0 && nearRow <= 7 && nearCol >= 0 && nearCol <= 7) {
													if (cells[nearRow][nearCol].typeId == 20) {
														undoCount++;
													}
													if (cells[nearRow][nearCol].typeId == 18) {
														magicianCount++;
													}
													if (cells[nearRow][nearCol].typeId == 15) {
														bonusCount++;
													}
													if (cells[nearRow][nearCol].isHintShown) {
														lastInputType++;
													}
													cells[nearRow][nearCol].isHintMarked = false;
													cells[nearRow][nearCol].isDragging = false;
													cells[nearRow][nearCol].isHintShown = false;
													cells[nearRow][nearCol].isSelected = false;
													cells[nearRow][nearCol].isHidden = true;
													cells[nearRow][nearCol].isExploded = false;
													float x = cells[nearRow][nearCol].width = nearCol * 40;
													float y = cells[nearRow][nearCol].height = nearRow * 40 + 80;
													cells[nearRow][nearCol].posX = x;
													cells[nearRow][nearCol].posY = y;
													cells[nearRow][nearCol].angle = boardX + 20.0F;
													cells[nearRow][nearCol].timer = boardY - 20.0F + 40.0F;
													float startX = cells[nearRow][nearCol].angle;
													float startY = cells[nearRow][nearCol].timer;
													float endX = cells[nearRow][nearCol].posX;
													float endY = cells[nearRow][nearCol].posY;
													float deltaX = endX - startX;
													float deltaY = endY - startY;
													float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
													cells[nearRow][nearCol].velocity = distance;
													blastCount++;
													cellsCleared++;
													comboCount++;
												}
											}
										}
									} else if (bombBlastActive) {
										barProgress = 0.0F;
										buildMovePath(row, k);
										blastCount = 0;
									} else if (dragPending) {
										barProgress = 0.0F;
										dragRow2 = row;
										dragColumn = k;
										dragReleased = false;
										dragCancelled = false;
										dragCount = 0;
										blastCount = 0;
									} else if (crossBlastPending) {
										blastCount = 0;
										for (int step = 0; step < 16; step++) {
											int crossRow;
											int col;
											if (step < 8) {
												crossRow = row;
												col = step;
											} else {
												crossRow = step - 8;
												col = k;
											}
											cells[crossRow][col].angle = boardX + 20.0F - 7.0F;
											cells[crossRow][col].timer = boardY - 20.0F + 30.0F;
											flashing = true;
											cells[crossRow][col].isHintMarked = false;
											cells[crossRow][col].isHintShown = false;
											cells[crossRow][col].isSelected = false;
											cells[crossRow][col].isHidden = true;
											cells[crossRow][col].isExploded = false;
											float x = cells[crossRow][col].width = col * 40;
											float y = cells[crossRow][col].height = crossRow * 40 + 80;
											cells[crossRow][col].posX = x;
											cells[crossRow][col].posY = y;
											float startX = cells[crossRow][col].angle;
											float startY = cells[crossRow][col].timer;
											float endX = cells[crossRow][col].posX;
											float endY = cells[crossRow][col].posY;
											float deltaX = endX - startX;
											float deltaY = endY - startY;
											float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
											cells[crossRow][col].velocity = distance;
											blastCount++;
											cellsCleared++;
											comboCount++;
										}
									} else {
										blastCount = 0;
									}
									addScore(blastCount);
									specialHandled = 1;
								}
							}
							// row blast tile
							for (int k = start; k <= end; k++) {
								if (cells[row][k].typeId == 18) {
									if (specialHandled != 0) {
										break;
									}
									rowBlastPending = true;
									animating = true;
									rowBlastStep = 0;
									rowBlastOffset = 0.0F;
									paddleWidth = 50.0F;
									cells[row][k].index = cells[row][k].typeId;
									countGoal(row, k);
									cells[row][k].typeId = -1;
									clearCell(row, k);
									cells[row][k].isMatched = true;
									rowBlastProgress = 0.0F;
									rowBlastX = k * 40;
									rowBlastY = 80 + row * 40;
									barX = rowBlastX;
									barY = rowBlastY;
									magicianCount++;
									animFrame = 12;
									cursorX2 = rowBlastX;
									cursorX = rowBlastY;
									cursorSize = (int) (cursorX - 70.0F);
									orientation = 0;
									rowBlastStartTime = System.currentTimeMillis();
									lastBlinkTime = rowBlastStartTime;
									lastPulseTime = rowBlastStartTime;
									if (k == 0) {
										columnAnchor = 7;
									} else {
										columnAnchor = k - 1;
									}
									int rowCount = 0;
									for (int n = 0; n < 8; n++) {
										if (cells[row][n].typeId == 20) {
											undoCount++;
										}
										if (cells[row][n].typeId == 18) {
											magicianCount++;
										}
										if (cells[row][n].typeId == 15) {
											bonusCount++;
										}
										if (cells[row][n].isHintShown) {
											lastInputType++;
										}
										cells[row][n].offsetY = 0.0F;
										cells[row][n].isSwapping = false;
										cells[row][n].isHidden = true;
										cells[row][n].isHintMarked = false;
										cells[row][n].isDragging = false;
										cells[row][n].isHintShown = false;
										cells[row][n].isSelected = false;
										cells[row][n].isExploded = false;
										rowCount++;
										cellsCleared++;
										comboCount++;
									}
									addScore(rowCount);
									specialHandled = 1;
								}
							}
							int firstHint = 1;
							int clearedCount = 0;
							for (int m = start; m <= end; m++) {
								if (specialHandled == 0) {
									// end + 1 - start is the run length for inclusive bounds. For
									// start 5 and end 7, the centre is 3 * 40 / 2 + 200 = 260.
									cursorX2 = (end + 1 - start) * 40 / 2 + start * 40;
									cursorX = row * 40 + 80 + 20;
									cursorSize = (int) (cursorX - 70.0F);
									animFrame = startType;
								}
								if (!cells[row][m].isHidden) {
									if (cells[row][m].typeId == 15) {
										bonusCount++;
									}
									if (cells[row][m].isHintShown) {
										if (firstHint != 0) {
											clearConnected(row, m);
											cells[row][m].isLocked = false;
											firstHint = 0;
										}
										lastInputType++;
									} else if (cells[row][m].isSelected && !bonusVisible && !crossBlastPending
											&& !bombBlastActive && !animating && !dragPending) {
										cells[row][m].isBombExploding = true;
										if (soundEnabled && chainEnabled) {
											SoundPlayer.play(R.raw.bomb_sud);
										}
										bombExploded = true;
										countGoal(row, m);
										cells[row][m].isSelected = false;
										explodeArea(row, m);
									}
									if (bombBlastActive) {
										cells[row][m].isHidden = true;
										cells[row][m].isSelected = false;
										cells[row][m].isHintShown = false;
										cells[row][m].width = m * 40;
										cells[row][m].height = row * 40 + 80;
										cells[row][m].angle = cells[row][m].width;
										cells[row][m].timer = cells[row][m].height;
										cells[row][m].radius = 40.0F;
									}
									lastCellType = cells[row][m].typeId;
									cells[row][m].index = cells[row][m].typeId;
									if (!dragPending) {
										countGoal(row, m);
										cells[row][m].typeId = -1;
										clearCell(row, m);
										cells[row][m].isMatched = true;
									} else {
										cells[row][m].isHidden = true;
									}
									clearedCount++;
									cellsCleared++;
									comboCount++;
								}
								cells[row][m].isHintShown = false;
								cells[row][m].isSelected = false;
								cells[row][m].isHintMarked = false;
								cells[row][m].isDragging = false;
								cells[row][m].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (lastInputType - savedHintCount);
									int hintCount = lastInputType - savedHintCount;
									int multiplier = normalCount >= 4 ? (normalCount - 3) * 2 : 1;
									score = score + normalCount * multiplier + hintCount * 3;
								} else {
									addBonusScore(clearedCount);
								}
								if (clearedCount > 3) {
									animState = 1;
									if (levelNumber3 != 3 && levelNumber3 != 11 && levelNumber3 != 19 || clearedCount != 4) {
										if ((levelNumber3 == 4 || levelNumber3 == 12 || levelNumber3 == 20) && clearedCount == 5) {
											bonusStreak5++;
										}
									} else {
										bonusStreak4++;
									}
									cascadeStarted = true;
								}
							}
							scoreText = "" + (score - savedScore);
							int length = scoreText.length();
							float textX = cursorX2;
							float halfLength = length / 2;
							cursorX2 = textX - halfLength;
							lastBlockX -= halfLength;
							clampSlide(length);
							if (bombExploded) {
								return true;
							}
							if (!bonusVisible && !animating && !crossBlastPending && !bombBlastActive && !dragPending) {
								dropTiles();
								resetBoard();
							} else {
								resetCellPositions();
							}
							return true;
						}
						// Scanning stops at the first different tile. Two 15 tiles also stop it,
						// so a pair of 15s never starts a longer run, while a single 15 can still
						// join other tiles.
						if (startType != nextType || startType == 15 && nextType == 15) {
							break;
						}
					}
				}
			}
		}
		// CASCADE CHECK VERTICAL
		for (int col = 0; col < 8; col++) {
			int firstIndex = -1;
			// Down each column, a run of three must start at row 5 or earlier.
			for (int start = 0; start < 6; start++) {
				int startType = cells[start][col].typeId;
				if (startType >= 0) {
					if (startType >= 0 && firstIndex == -1) {
						firstIndex = start;
					}
					for (int end = start + 1; end < 8; end++) {
						int nextTypeV = cells[end][col].typeId;
						// special tiles take the colour of the run
						if (nextTypeV == 20 || nextTypeV == 34 || nextTypeV == 33 || nextTypeV == 18
								|| nextTypeV == 41 || nextTypeV == 40 || nextTypeV == 44 || nextTypeV == 43) {
							nextTypeV = startType;
						}
						if (startType == 20 || startType == 34 || startType == 33 || startType == 18
								|| startType == 41 || startType == 40 || startType == 44 || startType == 43) {
							startType = nextTypeV;
						}
						// The rule is the same as the horizontal end test, with rows in place of
						// columns. For start 1 and end 4, the run is rows 1, 2 and 3.
						if (startType != nextTypeV && end > start + 2) {
							int savedScore = score;
							int specialHandled = 0;
							for (int k = start; k < end; k++) { // HANDLE BONUS TILES
								if (cells[k][col].typeId == 20 || cells[k][col].typeId == 34 || cells[k][col].typeId == 33
										|| cells[k][col].typeId == 41 || cells[k][col].typeId == 40 || cells[k][col].typeId == 44
										|| cells[k][col].typeId == 43) {
									if (specialHandled != 0) {
										break;
									}
									if (cells[k][col].typeId != 34 && cells[k][col].typeId != 33) {
										if (cells[k][col].typeId != 40 && cells[k][col].typeId != 41) {
											if (cells[k][col].typeId != 43 && cells[k][col].typeId != 44) {
												if (cells[k][col].typeId == 20) {
													bonusVisible = true;
													effectSoundPending = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												effectSoundPending = true;
												boardX = cells[k][col].width;
												boardY = cells[k][col].height;
												cells[k][col].index = cells[k][col].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											effectSoundPending = true;
											cells[k][col].index = cells[k][col].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										effectSoundPending = true;
										crossOriginX = cells[k][col].width;
										crossOriginY = cells[k][col].height;
										crossFrame = 0;
										crossStep = 0;
										crossProgress = 0.0F;
									}
									cells[k][col].index = cells[k][col].typeId;
									countGoal(k, col);
									cells[k][col].typeId = -1;
									clearCell(k, col);
									cells[k][col].isMatched = true;
									cells[k][col].target = 0;
									barProgress = 0.0F;
									boardX = col * 40;
									boardY = 80 + k * 40;
									undoCount++;
									animFrame = 11;
									cursorX2 = boardX;
									cursorX = boardY;
									cursorSize = (int) (cursorX - 70.0F);
									lastUpdateTime = System.currentTimeMillis();
									frameStartMillis = System.currentTimeMillis();
									int blastCount;
									if (bonusVisible) {
										blastCount = 0;
										// Here k is the row of the special tile and col is its
										// column. The 3x3 area is clipped to the board as in the
										// horizontal pass.
										for (int nearRow = k - 1; nearRow <= k + 1; nearRow++) {
											for (int nearCol = col - 1; nearCol <= col + 1; nearCol++) {
												if (nearRow >= 0 && nearRow <= 7 && nearCol >= 0 && nearCol <= 7) {
													if (cells[nearRow][nearCol].typeId == 20) {
														undoCount++;
													}
													if (cells[nearRow][nearCol].typeId == 18) {
														magicianCount++;
													}
													if (cells[nearRow][nearCol].typeId == 15) {
														bonusCount++;
													}
													if (cells[nearRow][nearCol].isHintShown) {
														lastInputType++;
													}
													cells[nearRow][nearCol].isHintMarked = false;
													cells[nearRow][nearCol].isDragging = false;
													cells[nearRow][nearCol].isHintShown = false;
													cells[nearRow][nearCol].isSelected = false;
													cells[nearRow][nearCol].isHidden = true;
													cells[nearRow][nearCol].isExploded = false;
													float x = cells[nearRow][nearCol].width = nearCol * 40;
													float y = cells[nearRow][nearCol].height = nearRow * 40 + 80;
													cells[nearRow][nearCol].posX = x;
													cells[nearRow][nearCol].posY = y;
													cells[nearRow][nearCol].angle = boardX + 20.0F;
													cells[nearRow][nearCol].timer = boardY - 20.0F + 40.0F;
													float startX = cells[nearRow][nearCol].angle;
													float startY = cells[nearRow][nearCol].timer;
													float endX = cells[nearRow][nearCol].posX;
													float endY = cells[nearRow][nearCol].posY;
													float deltaX = endX - startX;
													float deltaY = endY - startY;
													float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
													cells[nearRow][nearCol].velocity = distance;
													blastCount++;
													cellsCleared++;
													comboCount++;
												}
											}
										}
									} else if (bombBlastActive) {
										barProgress = 0.0F;
										buildMovePath(k, col);
										blastCount = 0;
									} else if (dragPending) {
										barProgress = 0.0F;
										dragCount = 0;
										dragRow2 = k;
										dragColumn = col;
										dragReleased = false;
										dragCancelled = false;
										blastCount = 0;
									} else if (crossBlastPending) {
										blastCount = 0;
										// This cross also covers the tile's full row and column,
										// 16 visits in all, with the crossing cell counted twice.
										for (int step = 0; step < 16; step++) {
											int crossRow;
											int crossCol;
											if (step < 8) {
												crossRow = k;
												crossCol = step;
											} else {
												crossRow = step - 8;
												crossCol = col;
											}
											cells[crossRow][crossCol].angle = boardX + 20.0F - 7.0F;
											cells[crossRow][crossCol].timer = boardY - 20.0F + 30.0F;
											flashing = true;
											cells[crossRow][crossCol].isHintMarked = false;
											cells[crossRow][crossCol].isHintShown = false;
											cells[crossRow][crossCol].isSelected = false;
											cells[crossRow][crossCol].isHidden = true;
											cells[crossRow][crossCol].isExploded = false;
											float x = cells[crossRow][crossCol].width = crossCol * 40;
											float y = cells[crossRow][crossCol].height = crossRow * 40 + 80;
											cells[crossRow][crossCol].posX = x;
											cells[crossRow][crossCol].posY = y;
											float startX = cells[crossRow][crossCol].angle;
											float startY = cells[crossRow][crossCol].timer;
											float endX = cells[crossRow][crossCol].posX;
											float endY = cells[crossRow][crossCol].posY;
											float deltaX = endX - startX;
											float deltaY = endY - startY;
											float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
											cells[crossRow][crossCol].velocity = distance;
											blastCount++;
											cellsCleared++;
											comboCount++;
										}
									} else {
										blastCount = 0;
									}
									addScore(blastCount);
									specialHandled = 1;
								}
							}
							// column blast tile
							for (int k = start; k < end; k++) {
								if (cells[k][col].typeId == 18) {
									if (specialHandled != 0) {
										break;
									}
									rowBlastPending = true;
									animating = true;
									rowBlastStep = 0;
									rowBlastOffset = 0.0F;
									paddleWidth = 50.0F;
									cells[k][col].index = cells[k][col].typeId;
									countGoal(k, col);
									cells[k][col].typeId = -1;
									clearCell(k, col);
									cells[k][col].isMatched = true;
									rowBlastProgress = 0.0F;
									rowBlastX = col * 40;
									rowBlastY = 80 + k * 40;
									barX = rowBlastX;
									barY = rowBlastY;
									magicianCount++;
									animFrame = 12;
									cursorX2 = rowBlastX;
									cursorX = rowBlastY;
									cursorSize = (int) (cursorX - 70.0F);
									orientation = 1;
									rowBlastStartTime = System.currentTimeMillis();
									lastBlinkTime = rowBlastStartTime;
									lastPulseTime = rowBlastStartTime;
									// The anchor is taken from the row index k, because this sweep
									// runs along the column.
									if (k == 0) {
										columnAnchor = 7;
									} else {
										columnAnchor = k - 1;
									}
									int columnCount = 0;
									// All 8 cells of the column are hidden, so columnCount is
									// always 8.
									for (int n = 0; n < 8; n++) {
										if (cells[n][col].typeId == 20) {
											undoCount++;
										}
										if (cells[n][col].typeId == 18) {
											magicianCount++;
										}
										if (cells[n][col].typeId == 15) {
											bonusCount++;
										}
										if (cells[n][col].isHintShown) {
											lastInputType++;
										}
										cells[n][col].offsetY = 0.0F;
										cells[n][col].isSwapping = false;
										cells[n][col].isHidden = true;
										cells[n][col].isHintMarked = false;
										cells[n][col].isDragging = false;
										cells[n][col].isHintShown = false;
										cells[n][col].isSelected = false;
										cells[n][col].isExploded = false;
										columnCount++;
										cellsCleared++;
										comboCount++;
									}
									addScore(columnCount);
									specialHandled = 1;
								}
							}
							int firstHint = 1;
							int clearedCount = 0;
							for (int m = start; m < end; m++) {
								if (specialHandled == 0) {
									// For vertical runs the popup is centred on the column and
									// halfway along the run. Column 2 gives x = 100, and rows 1 to
									// 3 give y = 60 + 120 = 180.
									cursorX2 = col * 40 + 20;
									cursorX = (end - start) * 40 / 2 + (start * 40 + 80);
									cursorSize = (int) (cursorX - 70.0F);
									animFrame = startType;
								}
								if (!cells[m][col].isHidden) {
									if (cells[m][col].typeId == 15) {
										bonusCount++;
									}
									if (cells[m][col].isHintShown) {
										if (firstHint != 0) {
											clearConnected(m, col);
											cells[m][col].isLocked = false;
											firstHint = 0;
										}
										lastInputType++;
									} else if (cells[m][col].isSelected && !bonusVisible && !crossBlastPending
											&& !bombBlastActive && !animating && !dragPending) {
										cells[m][col].isBombExploding = true;
										if (soundEnabled && chainEnabled) {
											SoundPlayer.play(R.raw.bomb_sud);
										}
										bombExploded = true;
										countGoal(m, col);
										cells[m][col].isSelected = false;
										explodeArea(m, col);
									}
									if (bombBlastActive) {
										cells[m][col].isSelected = false;
										cells[m][col].isHintShown = false;
										cells[m][col].isHidden = true;
										cells[m][col].width = col * 40;
										cells[m][col].height = m * 40 + 80;
										cells[m][col].radius = 40.0F;
										cells[m][col].angle = cells[m][col].width;
										cells[m][col].timer = cells[m][col].height;
									}
									lastCellType = cells[m][col].typeId;
									cells[m][col].index = cells[m][col].typeId;
									if (!dragPending) {
										countGoal(m, col);
										cells[m][col].typeId = -1;
										clearCell(m, col);
										cells[m][col].isMatched = true;
									} else {
										cells[m][col].isHidden = true;
									}
									clearedCount++;
									cellsCleared++;
									comboCount++;
								}
								cells[m][col].isHintShown = false;
								cells[m][col].isSelected = false;
								cells[m][col].isHintMarked = false;
								cells[m][col].isDragging = false;
								cells[m][col].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (lastInputType - savedHintCount);
									int hintCount = lastInputType - savedHintCount;
									int multiplier = normalCount >= 4 ? (normalCount - 3) * 2 : 1;
									score = score + normalCount * multiplier + hintCount * 3;
								} else {
									addBonusScore(clearedCount);
								}
								if (clearedCount > 3) {
									animState = 1;
									if (levelNumber3 != 3 && levelNumber3 != 11 && levelNumber3 != 19 || clearedCount != 4) {
										if ((levelNumber3 == 4 || levelNumber3 == 12 || levelNumber3 == 20) && clearedCount == 5) {
											bonusStreak5++;
										}
									} else {
										bonusStreak4++;
									}
									cascadeStarted = true;
								}
							}
							scoreText = "" + (score - savedScore);
							int length = scoreText.length();
							float textX = cursorX2;
							float halfLength = length / 2;
							cursorX2 = textX - halfLength;
							lastBlockX -= halfLength;
							clampSlide(length);
							if (bombExploded) {
								return true;
							}
							if (!bonusVisible && !animating && !crossBlastPending && !bombBlastActive && !dragPending) {
								dropTiles();
								resetBoard();
							} else {
								resetCellPositions();
							}
							return true;
						}
						// run reaching the last row
						if (startType == nextTypeV && end == 7 && end >= start + 2) {
							int savedScore = score;
							int specialHandled = 0;
							for (int k = start; k <= end; k++) { // HANDLE BONUS TILES
								if (cells[k][col].typeId == 20 || cells[k][col].typeId == 34 || cells[k][col].typeId == 33
										|| cells[k][col].typeId == 40 || cells[k][col].typeId == 41 || cells[k][col].typeId == 43
										|| cells[k][col].typeId == 44) {
									if (specialHandled != 0) {
										break;
									}
									if (cells[k][col].typeId != 34 && cells[k][col].typeId != 33) {
										if (cells[k][col].typeId != 40 && cells[k][col].typeId != 41) {
											if (cells[k][col].typeId != 43 && cells[k][col].typeId != 44) {
												if (cells[k][col].typeId == 20) {
													bonusVisible = true;
													effectSoundPending = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												effectSoundPending = true;
												boardX = cells[k][col].width;
												boardY = cells[k][col].height;
												cells[k][col].index = cells[k][col].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											effectSoundPending = true;
											cells[k][col].index = cells[k][col].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										effectSoundPending = true;
										crossOriginX = cells[k][col].width;
										crossOriginY = cells[k][col].height;
										crossFrame = 0;
										crossStep = 0;
										crossProgress = 0.0F;
									}
									cells[k][col].index = cells[k][col].typeId;
									countGoal(k, col);
									cells[k][col].typeId = -1;
									clearCell(k, col);
									cells[k][col].isMatched = true;
									cells[k][col].target = 0;
									barProgress = 0.0F;
									boardX = col * 40;
									boardY = 80 + k * 40;
									undoCount++;
									animFrame = 11;
									cursorX2 = boardX;
									cursorX = boardY;
									cursorSize = (int) (cursorX - 70.0F);
									lastUpdateTime = System.currentTimeMillis();
									frameStartMillis = System.currentTimeMillis();
									int blastCount;
									if (bonusVisible) {
										blastCount = 0;
										for (int nearRow = k - 1; nearRow <= k + 1; nearRow++) {
											for (int nearCol = col - 1; nearCol <= col + 1; nearCol++) {
												if (nearRow >= 0 && nearRow <= 7 && nearCol >= 0 && nearCol <= 7) {
													if (cells[nearRow][nearCol].typeId == 20) {
														undoCount++;
													}
													if (cells[nearRow][nearCol].typeId == 18) {
														magicianCount++;
													}
													if (cells[nearRow][nearCol].typeId == 15) {
														bonusCount++;
													}
													if (cells[nearRow][nearCol].isHintShown) {
														lastInputType++;
													}
													cells[nearRow][nearCol].isHintMarked = false;
													cells[nearRow][nearCol].isDragging = false;
													cells[nearRow][nearCol].isHintShown = false;
													cells[nearRow][nearCol].isSelected = false;
													cells[nearRow][nearCol].isHidden = true;
													cells[nearRow][nearCol].isExploded = false;
													float x = cells[nearRow][nearCol].width = nearCol * 40;
													float y = cells[nearRow][nearCol].height = nearRow * 40 + 80;
													cells[nearRow][nearCol].posX = x;
													cells[nearRow][nearCol].posY = y;
													cells[nearRow][nearCol].angle = boardX + 20.0F;
													cells[nearRow][nearCol].timer = boardY - 20.0F + 40.0F;
													float startX = cells[nearRow][nearCol].angle;
													float startY = cells[nearRow][nearCol].timer;
													float endX = cells[nearRow][nearCol].posX;
													float endY = cells[nearRow][nearCol].posY;
													float deltaX = endX - startX;
													float deltaY = endY - startY;
													float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
													cells[nearRow][nearCol].velocity = distance;
													blastCount++;
													cellsCleared++;
													comboCount++;
												}
											}
										}
									} else if (bombBlastActive) {
										barProgress = 0.0F;
										buildMovePath(k, col);
										blastCount = 0;
									} else if (dragPending) {
										barProgress = 0.0F;
										dragCount = 0;
										dragRow2 = k;
										dragColumn = col;
										dragReleased = false;
										dragCancelled = false;
										blastCount = 0;
									} else if (crossBlastPending) {
										blastCount = 0;
										for (int step = 0; step < 16; step++) {
											int crossRow;
											int crossCol;
											if (step < 8) {
												crossRow = k;
												crossCol = step;
											} else {
												crossRow = step - 8;
												crossCol = col;
											}
											cells[crossRow][crossCol].angle = boardX + 20.0F - 7.0F;
											cells[crossRow][crossCol].timer = boardY - 20.0F + 30.0F;
											flashing = true;
											cells[crossRow][crossCol].isHintMarked = false;
											cells[crossRow][crossCol].isHintShown = false;
											cells[crossRow][crossCol].isSelected = false;
											cells[crossRow][crossCol].isHidden = true;
											cells[crossRow][crossCol].isExploded = false;
											float x = cells[crossRow][crossCol].width = crossCol * 40;
											float y = cells[crossRow][crossCol].height = 80 + crossRow * 40;
											cells[crossRow][crossCol].posX = x;
											cells[crossRow][crossCol].posY = y;
											float startX = cells[crossRow][crossCol].angle;
											float startY = cells[crossRow][crossCol].timer;
											float endX = cells[crossRow][crossCol].posX;
											float endY = cells[crossRow][crossCol].posY;
											float deltaX = endX - startX;
											float deltaY = endY - startY;
											float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
											cells[crossRow][crossCol].velocity = distance;
											blastCount++;
											cellsCleared++;
											comboCount++;
										}
									} else {
										blastCount = 0;
									}
									addScore(blastCount);
									specialHandled = 1;
								}
							}
							// column blast tile
							for (int k = start; k <= end; k++) {
								if (cells[k][col].typeId == 18) {
									if (specialHandled != 0) {
										break;
									}
									rowBlastPending = true;
									animating = true;
									rowBlastStep = 0;
									rowBlastOffset = 0.0F;
									paddleWidth = 50.0F;
									cells[k][col].index = cells[k][col].typeId;
									countGoal(k, col);
									cells[k][col].typeId = -1;
									clearCell(k, col);
									cells[k][col].isMatched = true;
									rowBlastProgress = 0.0F;
									rowBlastX = col * 40;
									rowBlastY = 80 + k * 40;
									barX = rowBlastX;
									barY = rowBlastY;
									magicianCount++;
									animFrame = 12;
									cursorX2 = rowBlastX;
									cursorX = rowBlastY;
									cursorSize = (int) (cursorX - 70.0F);
									orientation = 1;
									rowBlastStartTime = System.currentTimeMillis();
									lastBlinkTime = rowBlastStartTime;
									lastPulseTime = rowBlastStartTime;
									if (k == 0) {
										columnAnchor = 7;
									} else {
										columnAnchor = k - 1;
									}
									int columnCount = 0;
									for (int n = 0; n < 8; n++) {
										if (cells[n][col].typeId == 20) {
											undoCount++;
										}
										if (cells[n][col].typeId == 18) {
											magicianCount++;
										}
										if (cells[n][col].typeId == 15) {
											bonusCount++;
										}
										if (cells[n][col].isHintShown) {
											lastInputType++;
										}
										cells[n][col].offsetY = 0.0F;
										cells[n][col].isSwapping = false;
										cells[n][col].isHidden = true;
										cells[n][col].isHintMarked = false;
										cells[n][col].isDragging = false;
										cells[n][col].isHintShown = false;
										cells[n][col].isSelected = false;
										cells[n][col].isExploded = false;
										columnCount++;
										cellsCleared++;
										comboCount++;
									}
									addScore(columnCount);
									specialHandled = 1;
								}
							}
							int firstHint = 1;
							int clearedCount = 0;
							for (int m = start; m <= end; m++) {
								if (specialHandled == 0) {
									cursorX2 = col * 40 + 20;
									// With inclusive bounds, rows 5 to 7 give y = 3 * 40 / 2 + 280
									// = 340.
									cursorX = (end + 1 - start) * 40 / 2 + (start * 40 + 80);
									cursorSize = (int) (cursorX - 70.0F);
									animFrame = startType;
								}
								if (!cells[m][col].isHidden) {
									if (cells[m][col].typeId == 15) {
										bonusCount++;
									}
									if (cells[m][col].isHintShown) {
										if (firstHint != 0) {
											clearConnected(m, col);
											cells[m][col].isLocked = false;
											firstHint = 0;
										}
										lastInputType++;
									} else if (cells[m][col].isSelected && !bonusVisible && !crossBlastPending
											&& !bombBlastActive && !animating && !dragPending) {
										cells[m][col].isBombExploding = true;
										if (soundEnabled && chainEnabled) {
											SoundPlayer.play(R.raw.bomb_sud);
										}
										bombExploded = true;
										countGoal(m, col);
										cells[m][col].isSelected = false;
										explodeArea(m, col);
									}
									if (bombBlastActive) {
										cells[m][col].isHidden = true;
										cells[m][col].isSelected = false;
										cells[m][col].isHintShown = false;
										cells[m][col].radius = 40.0F;
										cells[m][col].width = col * 40;
										cells[m][col].height = 80 + m * 40;
										cells[m][col].angle = cells[m][col].width;
										cells[m][col].timer = cells[m][col].height;
									}
									lastCellType = cells[m][col].typeId;
									cells[m][col].index = cells[m][col].typeId;
									if (!dragPending) {
										countGoal(m, col);
										cells[m][col].typeId = -1;
										clearCell(m, col);
										cells[m][col].isMatched = true;
									} else {
										cells[m][col].isHidden = true;
									}
									clearedCount++;
									cellsCleared++;
									comboCount++;
								}
								cells[m][col].isHintShown = false;
								cells[m][col].isSelected = false;
								cells[m][col].isHintMarked = false;
								cells[m][col].isDragging = false;
								cells[m][col].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (lastInputType - savedHintCount);
									int hintCount = lastInputType - savedHintCount;
									int multiplier = normalCount >= 4 ? (normalCount - 3) * 2 : 1;
									score = score + normalCount * multiplier + hintCount * 3;
								} else {
									addBonusScore(clearedCount);
								}
								if (clearedCount > 3) {
									animState = 1;
									if (levelNumber3 != 3 && levelNumber3 != 11 && levelNumber3 != 19 || clearedCount != 4) {
										if ((levelNumber3 == 4 || levelNumber3 == 12 || levelNumber3 == 20) && clearedCount == 5) {
											bonusStreak5++;
										}
									} else {
										bonusStreak4++;
									}
									cascadeStarted = true;
								}
							}
							scoreText = "" + (score - savedScore);
							int length = scoreText.length();
							float textX = cursorX2;
							float halfLength = length / 2;
							cursorX2 = textX - halfLength;
							lastBlockX -= halfLength;
							clampSlide(length);
							if (bombExploded) {
								return true;
							}
							if (!bonusVisible && !animating && !crossBlastPending && !bombBlastActive && !dragPending) {
								dropTiles();
								resetBoard();
							} else {
								resetCellPositions();
							}
							return true;
						}
						// As in the horizontal pass, a different tile or a pair of 15 tiles ends
						// the search from this start.
						if (startType != nextTypeV || startType == 15 && nextTypeV == 15) {
							break;
						}
					}
				}
			}
		}
		// Reached only when no selected pair and no run of three or more exist anywhere. Nothing
		// on the board has changed apart from the flag and cursor resets at the top.
		return false;
	}


	
	
	public static int[][] shadowBoard;
	





    public static float animTimer;


	public static boolean zoomIn,zoomOut;

	public static long lastSwapTime2;
    public static int blinkAlpha;


	public static int[] sideX, sideY;


	public static int cellSize;
	public static int boardOffsetX2;
	public static int[] diagEdges;


	
	// Clears the tiles around (r, c); tiles of kind 31..59 clear a larger area.
	public static void explodeArea(int r, int c) {
		if (GameBoard.cells[r][c].kind > 30 && GameBoard.cells[r][c].kind < 60) {
			// cellSize is a shared static, so this also overwrites whatever other code last stored
			// in it.
			cellSize = 2;
		}
		else {
			cellSize = 1;
		}
		
		int scoreCondRef2 = 0;
		// The cleared square runs from r-cellSize to r+cellSize, centred on (r, c): 3x3 tiles
		// for cellSize 1, 5x5 for cellSize 2. Example: r=3, cellSize=2 clears rows 1..5.
		for (int iR = r-cellSize; iR <= cellSize+r; iR++) {
			for (int iC = c-cellSize; iC <= cellSize+c; iC++) {
				
				// Cells outside the 8x8 board are skipped, so near an edge fewer tiles are cleared
				// and the score passed to addScore is smaller.
				if (iR >= 0 && iR < 8 && iC >= 0 && iC < 8) {
					// Only tiles with a non-negative typeId count toward cellsCleared and
					// comboCount4; already empty cells still add to the score count below.
					if (GameBoard.cells[iR][iC].typeId >= 0) {						
						cellsCleared++;
						comboCount4++;
					}			

					countGoal(iR,iC);
					
					scoreCondRef2++;
				
					// The old typeId is kept in index before the cell is marked empty with -1, so
					// it must be copied first.
					GameBoard.cells[iR][iC].index = GameBoard.cells[iR][iC].typeId;
					GameBoard.cells[iR][iC].typeId = -1;
					clearCell(iR, iC);

					GameBoard.cells[iR][iC].isSelected=false;
					GameBoard.cells[iR][iC].isExploded=false;
				 
					animTimer=0;
				}
			} 
		} 
		// Pixel origin of the cleared square, with 40-pixel cells and the board starting 80 pixels
		// down. Example: r=1, c=0, cellSize=1 gives (-40, 80); the value can be negative at the
		// left or top edge.
		boardOffsetX2=((c-cellSize)*40);
		boardOffsetY=((r-cellSize)*40)+80;
		addScore((scoreCondRef2));
	} 

	// Clears both diagonals through (startRow, startCol) and sets the target positions of their tiles.
	public static void buildMovePath(int startRow, int startCol) {
		// The score before clearing is kept so that only the points from this clear are shown in
		// scoreText.
		int scoreBeforeDestroy = score;

		int scoreCondRef2=0;
		// Both slide positions start at the start cell's current width value and are kept inside
		// the screen by clampSlide at the end.
		GameBoard.cursorX2=GameBoard.cells[startRow][startCol].width;
		GameBoard.lastBlockX=GameBoard.cells[startRow][startCol].width;
	
		findDiagonalEdges(startRow,startCol);
		 
		// All four items start at the start cell's width/height, which are read here before the
		// loop overwrites them with grid positions.
		itemX[0]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[0]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[1]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[1]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[2]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[2]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[3]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[3]=(int) GameBoard.cells[startRow][startCol].height;
	 
		int r = startRow;
		int c = startCol;
		
		int direction=0;
		
		// The start cell is visited once per direction, because each direction restarts from
		// (startRow, startCol); it is counted in scoreCondRef2 four times, or fewer when a
		// diagonal ends at once on the edge.
		while (r >= 0 && c >= 0 && r < 8 && c < 8) {
			
			countGoal(r,c);
			GameBoard.cells[r][c].isHintMarked=false;
			GameBoard.cells[r][c].isHintShown=false;
			GameBoard.cells[r][c].isFalling=false;
			GameBoard.cells[r][c].isSelected=false;
			GameBoard.cells[r][c].isMatched=true;
			GameBoard.cells[r][c].isHidden=true;
			GameBoard.cells[r][c].isExploded=false;
			// Cells are 40 pixels wide, with the board drawn 80 pixels below the top. Example:
			// (r=2, c=3) gives width 120 and height 160.
			GameBoard.cells[r][c].width=c*40;
			GameBoard.cells[r][c].height=80+(r*40);
			GameBoard.cells[r][c].posX=GameBoard.cells[r][c].width;
			GameBoard.cells[r][c].posY=GameBoard.cells[r][c].height;
			GameBoard.cells[r][c].radius=40.0F;
			if (GameBoard.cells[r][c].typeId>=0) {
				cellsCleared++;
				comboCount4++;
			}
			scoreCondRef2++;
			// The edges depend only on the start cell, so this call gives the same result on every
			// pass.
			findDiagonalEdges(startRow,startCol);
			
		 		// The start cell itself matches none of these branches, so it gets no angle or
		 		// timer.
		 		if (r<startRow && c<startCol) {//topleft
		 			// Target is one cell beyond the up-left edge cell. Example: edge (0, 2) gives
		 			// angle 40 and timer 40.
		 			GameBoard.cells[r][c].angle=(diagEdges[1]*40)-40;
		 			GameBoard.cells[r][c].timer=40+(diagEdges[0]*40);
		 			
		 			sideX[0]=(int)GameBoard.cells[r][c].angle;
					sideY[0]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r<startRow && c>startCol) {//topright
		 			GameBoard.cells[r][c].angle=(diagEdges[3]*40)+40;
		 			GameBoard.cells[r][c].timer=40+(diagEdges[2]*40);
		 			
		 			sideX[1]=(int)GameBoard.cells[r][c].angle;
					sideY[1]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r>startRow && c<startCol) {//bottomleft
		 			GameBoard.cells[r][c].angle=(diagEdges[5]*40)-40;
		 			// Lower targets add 120 rather than 40, one cell further down, with the same
		 			// 40-pixel step.
		 			GameBoard.cells[r][c].timer=120+(diagEdges[4]*40);
					
		 			sideX[2]=(int)GameBoard.cells[r][c].angle;
					sideY[2]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r>startRow && c>startCol) {//bottomright
		 			GameBoard.cells[r][c].angle=(diagEdges[7]*40)+40;
		 			GameBoard.cells[r][c].timer=120+(diagEdges[6]*40);
					sideX[3]=(int)GameBoard.cells[r][c].angle;
					sideY[3]=(int)GameBoard.cells[r][c].timer;
		 		}
		 		
		 		barProgress=0;
		 		
				// walk up-left, up-right, down-left, then down-right from the start cell
				if (direction == 0) {
					r--;
					c--;
					if (r < 0 || c < 0) {
						direction=1;
						r = startRow;
						c = startCol;
					}
					
				} else if (direction == 1) {
					r--;
					c++;
					
					if (r < 0 || c > 7) {
						direction=2;
						r = startRow;
						c = startCol;
					}
				} else if (direction == 2) {
					r++;
					c--;
					
					if (r > 7 || c < 0) {
						direction=3;
						r = startRow;
						c = startCol;
					}
				} else if (direction == 3) {
					r++;
					c++;
				}
 		}		
	
		// Animation start points are copied from the item positions, and all four paths are marked
		// as not yet set.
		for(int widthValue=0;widthValue<4;widthValue++) {
			animX[widthValue]=itemX[widthValue];
			animY[widthValue]=itemY[widthValue];
			isPathSet[widthValue]=false;
		}
	 
		addScore((scoreCondRef2));
	 
		// Example: a score of 500 before and 560 after gives scoreText "60", and the slide is
		// clamped using its length 2.
		scoreText=""+(score-scoreBeforeDestroy);
		clampSlide(scoreText.length());

	} 
	
	// Stores in diagEdges the board-edge cells reached along the four diagonals.
	public static void findDiagonalEdges(int rowIndex, int colIndex) {
		// Each diagonal's edge entry is written only when a step lands on row or column 0 or 7. If
		// the start is already on that edge, the loop does not run and the entries keep their
		// earlier values.
		int nrow=rowIndex;
		int ncol=colIndex;
		while(nrow>0&&ncol>0) {
			nrow--;ncol--;
			if(nrow==0 || ncol==0) {
				diagEdges[0]=nrow;diagEdges[1]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		while(nrow>0&&ncol<7) {
			nrow--;ncol++;
			if(nrow==0 || ncol==7) {

				diagEdges[2]=nrow;diagEdges[3]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		
		while(nrow<7&&ncol>0) {
			nrow++;ncol--;
			if(nrow==7 || ncol==0) {

				diagEdges[4]=nrow;diagEdges[5]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		while(nrow<7&&ncol<7) {
			nrow++;ncol++;
			if(nrow==7 || ncol==7) {

				diagEdges[6]=nrow;diagEdges[7]=ncol;
			}
		}
	 
	}
	
	
	/**
	 * Keeps both slide positions in 10..310-lens, so a text of lens units never runs past 310.
	 * Example: lens=3 and cursorX2=309 gives 307.
	 */
	static void clampSlide(int lens) {
		if (GameBoard.cursorX2<10.0F) {
			GameBoard.cursorX2=10.0F;
		}
		if (GameBoard.lastBlockX<10.0F) {
			GameBoard.lastBlockX=10.0F;
		}
		
		if (GameBoard.cursorX2+lens>310.0F) {
			GameBoard.cursorX2=(310-lens);
		}
		if (GameBoard.lastBlockX+lens>310.0F) {
			GameBoard.lastBlockX=(310-lens);
		}
	}
	
	
	/**
	 * Looks for a swap with a neighbour that makes a match and performs it.
	 * @return true if such a swap was found
	 */
	static boolean tryAutoMove() {
		// isDragging is cleared on every cell before the search, even when no move is found.
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isDragging=false;
			}
		}
		
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					// shadowBoard is refreshed from the tiles before each trial swap, so an
					// earlier failed trial does not leave its changes in the next test.
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						// Tiles with these typeIds are never moved by this search, neither as the
						// moving tile nor as its neighbour. Highlighted or selected tiles are
						// skipped too.
						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL!=32&&valueL != 33 && valueL != 34&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43&&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected&&!GameBoard.cells[rowR][propL].isHintShown) {
							// A trial swap only moves value into the neighbour cell and leaves the
							// source cell empty (-1). Only the neighbour cell is then tested for a
							// match.
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							 
							if (canMakeMatchAtLoose(rowR, propL)) {
 
								// Tiles are hint-marked only when markHint is set and
								// heldForDialog is not.
								if (markHint&&!heldForDialog) {
									GameBoard.cells[rowR][colR].isHintMarked=true;
									GameBoard.cells[rowR][propL].isHintMarked=true;
									lastFrameTime=currentTime;
								}

								// copyTilesToTypeGrid runs before the swap in every branch that finds a move.
								copyTilesToTypeGrid();
								swapTiles(rowR, colR, rowR, propL);
								return true;
							}
						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8 ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR!=32&&valueR != 33 && valueR != 34&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20&&value!=33&&value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMakeMatchAtLoose(rowR, propR)) {
								if (propR >= 0 && propR < 8 ) {
									if (!heldForDialog&&markHint) {
										GameBoard.cells[rowR][colR].isHintMarked=true;
										GameBoard.cells[rowR][propR].isHintMarked=true;
										lastFrameTime=currentTime;
									}
									copyTilesToTypeGrid();
									swapTiles(rowR, colR, rowR, propR);
			
									return true;
								}
							}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT!=32&&valueT != 33 && valueT != 34 && valueT != 41 && valueT != 40 && valueT != 44 && valueT != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMakeMatchAtLoose(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
									if (!heldForDialog&&markHint) {
										GameBoard.cells[rowR][colR].isHintMarked=true;
										GameBoard.cells[propT][colR].isHintMarked=true;
										lastFrameTime=currentTime;
									}
									copyTilesToTypeGrid();
									swapTiles(rowR, colR, propT, colR);
									 
									return true;
								}
							}
	
						} 
					}
					
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propB][colR].isSelected) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMakeMatchAtLoose(propB, colR)) { 
		               	 	if (propB >= 0 && propB < 8 ) {
								if (!heldForDialog&&markHint) {
									GameBoard.cells[rowR][colR].isHintMarked=true;
									GameBoard.cells[propB][colR].isHintMarked=true;
									lastFrameTime=currentTime;
								}
								copyTilesToTypeGrid();
								swapTiles(rowR, colR, propB, colR);
								return true;
							}
							}
						} 
					} 
				}  
			} 
	
		return false;
	}
	
	
	/**
	 * Looks for a swap that brings a goal tile into a match and, if one exists, raises exitRequested.
	 * @return true if such a swap was found
	 */
	static boolean checkWinMove() {
		// Clears isHintMarked on the whole board first, so no earlier hint marks are left.
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isHintMarked=false;
			}
		}
			
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL != 33 && valueL != 34&&valueL != 32&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propL].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							 
							// Unlike tryAutoMove, this uses canMatchAt. A match alone is not
							// enough: the moved tile must also be a goal tile for the current
							// level.
							if (canMatchAt(rowR, propL)) {

								// In levels 6, 14 and 22 the goal tile is the one whose typeId
								// equals ballFrame. The blink fields are reset so the exit prompt
								// starts from blinkAlpha 57.
								if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
							 
								// In levels 7, 15 and 23 any of the first goalCount entries of
								// groupValues counts as a goal tile. No swap is performed here;
								// only exitRequested is raised.
								if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
									for (int i=0;i<goalCount;i++) {
										if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false;  return true;}
									}
								}
								
							}

						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8  ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR != 33 && valueR != 34&&valueR != 32&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20 && value != 32 &&value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMatchAt(rowR, propR)) {

								if (propR >= 0 && propR < 8) {
								 
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{lastSwapTime2=currentTime;exitRequested=true;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
									 
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
											}
										}
								}
								}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT != 33 && valueT != 34&&valueT != 32&&valueT != 41&&valueT != 40&&valueT != 44&&valueT != 43 && value!=15&&value!=18&&value!=20&&value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMatchAt(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
									
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;blinkAlpha=57;lastSwapTime2=currentTime;blinkUp=false;blinkDown=false;return true;}
									   
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false;return true; }
											}
										}
								}

							}

						} 
					}
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propB][colR].isSelected) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMatchAt(propB, colR)) { 
								if (propB >= 0 && propB < 8 ) {
									
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
								    
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true; }
											}
										}
	
								}
							}
						} 
					} 
				}  
			} 
	
		return false;
	}

	
	/**
	 * Looks for a swap that makes a match; marks it as a hint and performs it when markHint is set.
	 * @return true if such a swap was found
	 */
	static boolean tryHint() {
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isHintMarked=false;
			}
		}
			
			// Same search as checkWinMove, but the first matching swap is returned. It is carried
			// out only when markHint is set; otherwise it only triggers copyTilesToTypeGrid.
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL != 33 && valueL != 34&&valueL != 32&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propL].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							
							if (canMatchAt(rowR, propL)) {
								
								if (!heldForDialog&&markHint) {
									GameBoard.cells[rowR][colR].isHintMarked=true;
									GameBoard.cells[rowR][propL].isHintMarked=true;
									lastFrameTime=currentTime;
								}
								copyTilesToTypeGrid();	
								if (markHint) swapTiles(rowR, colR, rowR, propL);
  
								return true;
							}

						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8  ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR != 33 && valueR != 34&&valueR != 32&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMatchAt(rowR, propR)) {

								if (propR >= 0 && propR < 8) {
										if (!heldForDialog&&markHint) {
											GameBoard.cells[rowR][colR].isHintMarked=true;
											GameBoard.cells[rowR][propR].isHintMarked=true;
											lastFrameTime=currentTime;
										}
										copyTilesToTypeGrid();
										
										if (markHint) swapTiles(rowR, colR, rowR, propR);
										
										return true;
								}
								}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT != 33 && valueT != 34&&valueT != 32&&valueT != 41&&valueT != 40&&valueT != 44&&valueT != 43 && value!=15&&value!=18&&value!=20&&value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMatchAt(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
										if (!heldForDialog&&markHint) {
											GameBoard.cells[rowR][colR].isHintMarked=true;
											GameBoard.cells[propT][colR].isHintMarked=true;
											lastFrameTime=currentTime;
										}

										copyTilesToTypeGrid();
										
										if (markHint) swapTiles(rowR, colR, propT, colR);
										return true;
								}

							}
	
						} 
					}
					
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propB][colR].isSelected) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMatchAt(propB, colR)) { 
								if (propB >= 0 && propB < 8 ) {
										if (!heldForDialog&&markHint) {
											GameBoard.cells[rowR][colR].isHintMarked=true;
											GameBoard.cells[propB][colR].isHintMarked=true;
											lastFrameTime=currentTime;
										}

										copyTilesToTypeGrid();
										
										if (markHint) swapTiles(rowR, colR, propB, colR);
										
										return true;
								}
							}
						} 
					} 
				}  
			} 
		
		return false;
	}
	public static boolean animating3;
	public static boolean resumeFromPause;
	public static float spriteFrame;
	public static float moveBudget;
	public static int hintToRow;

	static int roundTimer;


    public static void swapTiles(int i1, int j1, int i2, int j2) {
		cells[i1][j1].angle = cells[i2][j2].width;
		cells[i1][j1].timer = cells[i2][j2].height;
		cells[i2][j2].angle = cells[i1][j1].width;
		cells[i2][j2].timer = cells[i1][j1].height;
		cells[i1][j1].posX = cells[i1][j1].width;
		cells[i1][j1].posY = cells[i1][j1].height;
		cells[i2][j2].posX = cells[i2][j2].width;
		cells[i2][j2].posY = cells[i2][j2].height;
		cells[i1][j1].isMatched = true;
		cells[i2][j2].isMatched = true;
    }

    // Searches for a single swap of neighbouring tiles that produces a match.
    static boolean findHint() {
    	hintRow = -1;
		hintCol = -1;
		hintToRow = -1;
		hintToCol = -1;
		for(int r = 0; r < 8; ++r) {
			for(int c = 0; c < 8; ++c) {
				// The grid is copied again before every direction because each probe writes into
				// shadowBoard.
				copyCellsToTypeGrid();
				int t1 = backupCells[r][c].typeId;
                int t2 = -1;
				if(c-1 >= 0 && c-1 < 8) {
					t2 = backupCells[r][c-1].typeId;
					if(t2 != 15 && t2 != 20 && t2 != 18 && t2 != 32 && t2 != 33 && t2 != 34 && t2 != 41 && t2 != 40 && t2 != 44 && t2 != 43 && t1 != 15 && t1 != 20 && t1 != 18 && t1 != 32 && t1 != 33 && t1 != 34 && t1 != 40 && t1 != 41 && t1 != 44 && t1 != 43)
						if(backupCells[r][c].isHintShown == false && backupCells[r][c-1].isHintShown == false && backupCells[r][c].isSelected == false && backupCells[r][c-1].isSelected == false) {
							// Each probe moves the tile's type into the neighbour's cell and marks
							// its own cell -1. canMatchAt skips negative cells, so the vacated
							// cell can never start a run.
							shadowBoard[r][c] = -1;
							shadowBoard[r][c-1] = t1;
							// Only the row and column through the destination cell are checked,
							// since that is where a new run can appear.
							if(canMatchAt(r,c-1)) {
								hintRow = r;
								hintCol = c;
								hintToRow = r;
								hintToCol = c-1;
								// Once a cascade has started, a hint on an ordinary type (0 to 15)
								// also flags every tile of that type. flagTypeForClear then clears
								// cascadeStarted, so this happens once per cascade.
								if(backupCells[r][c].typeId >= 0 && backupCells[r][c].typeId < 16 && cascadeStarted)
									flagTypeForClear(backupCells[r][c].typeId);
								return true;
							}
						}
				}
				copyCellsToTypeGrid();
				if(c+1 >= 0 && c+1 < 8) {
					t2 = backupCells[r][c+1].typeId;
					if(t2 != 15 && t2 != 20 && t2 != 33 && t2 != 34 && t2 != 18 && t2 != 32 && t2 != 41 && t2 != 40 && t2 != 44 && t2 != 43 && t1 != 15 && t1 != 20 && t1 != 18 && t1 != 32 && t1 != 33 && t1 != 34 && t1 != 40 && t1 != 41 && t1 != 44 && t1 != 43)
						if(backupCells[r][c].isHintShown == false && backupCells[r][c+1].isHintShown == false && backupCells[r][c].isSelected == false && backupCells[r][c+1].isSelected == false) {
							shadowBoard[r][c] = -1;
							shadowBoard[r][c+1] = t1;
							if(canMatchAt(r,c+1) && c+1 >= 0 && c+1 < 8) {
								hintRow = r;
								hintCol = c;
								hintToRow = r;
								hintToCol = c+1;
								if(backupCells[r][c].typeId >= 0 && backupCells[r][c].typeId < 16 && cascadeStarted)
									flagTypeForClear(backupCells[r][c].typeId);
								return true;
							}
						}
				}
				copyCellsToTypeGrid();
				if(r-1 >= 0 && r-1 < 8) {
					t2 = backupCells[r-1][c].typeId;
					if(t2 != 15 && t2 != 20 && t2 != 18 && t2 != 33 && t2 != 34 && t2 != 32 && t2 != 41 && t2 != 40 && t2 != 44 && t2 != 43 && t1 != 15 && t1 != 20 && t1 != 18 && t1 != 32 && t1 != 33 && t1 != 34 && t1 != 40 && t1 != 41 && t1 != 44 && t1 != 43)
						if(backupCells[r][c].isHintShown == false && backupCells[r-1][c].isHintShown == false && backupCells[r][c].isSelected == false && backupCells[r-1][c].isSelected == false) {
							shadowBoard[r][c] = -1;
							shadowBoard[r-1][c] = t1;
							if(canMatchAt(r-1,c) && r-1 >= 0 && r-1 < 8) {
								hintRow = r;
								hintCol = c;
								hintToRow = r-1;
								hintToCol = c;
								if(backupCells[r][c].typeId >= 0 && backupCells[r][c].typeId < 16 && cascadeStarted)
									flagTypeForClear(backupCells[r][c].typeId);
								return true;
							}
						}
				}
				copyCellsToTypeGrid();
				if(r+1 >= 0 && r+1 < 8) {
					t2 = backupCells[r+1][c].typeId;
					if(t2 != 15 && t2 != 20 && t2 != 18 && t2 != 33 && t2 != 34 && t2 != 32 && t2 != 41 && t2 != 40 && t2 != 44 && t2 != 43 && t1 != 15 && t1 != 20 && t1 != 18 && t1 != 32 && t1 != 33 && t1 != 34 && t1 != 40 && t1 != 41 && t1 != 44 && t1 != 43)
						if(backupCells[r][c].isHintShown == false && backupCells[r+1][c].isHintShown == false && backupCells[r][c].isSelected == false && backupCells[r+1][c].isSelected == false) {
							shadowBoard[r][c] = -1;
							shadowBoard[r+1][c] = t1;
							if(canMatchAt(r+1,c) && r+1 >= 0 && r+1 < 8) {
								hintRow = r;
								hintCol = c;
								hintToRow = r+1;
								hintToCol = c;
								if(backupCells[r][c].typeId >= 0 && backupCells[r][c].typeId < 16 && cascadeStarted)
									flagTypeForClear(backupCells[r][c].typeId);
								return true;
							}
						}
				}
			}
		}
		return false;
	}

    // Like canMatchAt, but only counts runs that include a wildcard tile.
    static boolean canMakeMatchAtLoose(int r, int c){
        int knownType = -1;
        for(int col = 0; col < 8-2 && r >= 0 && r <= 7; ++col) {
            int t1 = shadowBoard[r][col];
            if(t1 < 0) {}
            else
            {
				if(t1 >= 0 && knownType == -1)
					knownType = col;
                boolean match = false;
                for(int col2 = col+1; col2 < 8; ++col2) {
                    int t2 = shadowBoard[r][col2];
                    if(t2 == 20 || t2 == 34 || t2 == 33 || t2 == 41 || t2 == 40 || t2 == 44 || t2 == 43 || t2 == 18) {
                        t2 = t1;
                        match = true;
                    }
                    if(t1 == 20 || t1 == 34 || t1 == 33 || t1 == 41 || t1 == 40 || t1 == 44 || t1 == 43 || t1 == 18) {
                        match = true;
                        t1 = t2;
                    }
                    if(t1 != t2 && col2 > col+2 && match == true)
                        return true;
                    if(t1 == t2 && col2 == 8-1 && col2 >= col+2 && match == true)
                        return true;
                    if(t1 != t2)
                        break;
                    if(t1 == 15 && t2 == 15)
                        break;
                }
            }
        }
        knownType = -1;
        for(int row = 0; row < 8-2 && c >= 0 && c <= 7; ++row) {
            int t1 = shadowBoard[row][c];
            if(t1 < 0) {}
            else
            {
				if(t1 >= 0 && knownType == -1)
					knownType = row;
                boolean match = false;
                for(int row2 = row+1; row2 < 8; ++row2) {
                    int t2 = shadowBoard[row2][c];
                    if(t2 == 20 || t2 == 34 || t2 == 33 || t2 == 41 || t2 == 40 || t2 == 44 || t2 == 43 || t2 == 18) {
                        t2 = t1;
                        match = true;
                    }
                    if(t1 == 20 || t1 == 34 || t1 == 33 || t1 == 41 || t1 == 40 || t1 == 44 || t1 == 43 || t1 == 18) {
                        match = true;
                        t1 = t2;
                    }
                    if(t1 != t2 && row2 > row+2 && match == true)
                        return true;
                    if(t1 == t2 && row2 == 8-1 && row2 >= row+2 && match == true)
                        return true;
                    if(t1 != t2)
                        break;
                    if(t1 == 15 && t2 == 15)
                        break;
                }
            }
        }
        return false;
    }

	// Checks row r and column c of the type grid for a run of three or more.
	static boolean canMatchAt(int r, int c) {
		int knownType = -1;

		for(int col = 0; col < 8-2 && r >= 0 && r <= 7; ++col) {
            int t1 = shadowBoard[r][col];
            if(t1 < 0) {
            }
			else
			{
			if(t1 >= 0 && knownType == -1)
				knownType = col;
			for(int col2 = col+1; col2 < 8; ++col2) {
                int t2 = shadowBoard[r][col2];
                if(t2 == 20 || t2 == 41 || t2 == 40 || t2 == 33 || t2 == 34 || t2 == 44 || t2 == 43 || t2 == 18)
                    t2 = t1;
                // t1 is overwritten in place. After a wildcard start adopts the next cell's type,
                // the rest of the run must match that type. Example: wildcard, 3, 3, 7 gives a run
                // of 3s ending at 7.
                if(t1 == 20 || t1 == 41 || t1 == 40 || t1 == 34 || t1 == 33 || t1 == 44 || t1 == 43 || t1 == 18)
                    t1 = t2;
                // A mismatch at col2 means cells col to col2-1 were equal. col2 > col+2 requires
                // at least three of them. Example: types at columns 2, 3 and 4 equal and column 5
                // different gives col2 = 5 > 4.
                if(t1 != t2 && col2 > col+2)
                    return true;
                // A run that reaches the last column has no mismatching cell to end it, so it is
                // accepted here when it spans at least three cells.
                if(t1 == t2 && col2 == 8-1 && col2 >= col+2)
                    return true;
                if(t1 != t2)
                    break;
                // Two adjacent cells of type 15 end the scan from this start cell.
                if(t1 == 15 && t2 == 15)
                    break;
    			}
			}
		}
		knownType = -1;
		for(int row = 0; row < 8-2 && c >= 0 && c <= 7; ++row) {
			int t1 = shadowBoard[row][c];
			if(t1 < 0) {}
			else
			{
			if(t1 >= 0 && knownType == -1)
				knownType = row;
			for(int row2 = row+1; row2 < 8; ++row2) {
                int t2 = shadowBoard[row2][c];
                if(t2 == 20 || t2 == 34 || t2 == 33 || t2 == 41 || t2 == 40 || t2 == 44 || t2 == 43 || t2 == 18)
                    t2 = t1;
                if(t1 == 20 || t1 == 34 || t1 == 33 || t1 == 41 || t1 == 40 || t1 == 44 || t1 == 43 || t1 == 18)
                    t1 = t2;
                if(t1 != t2 && row2 > row+2)
    				return true;
                if(t1 == t2 && row2 == 8-1 && row2 >= row+2)
                    return true;
                if(t1 != t2)
                    break;
                if(t1 == 15 && t2 == 15)
                    break;
    			}
			}
		}
		return false;
	}

	static void copyTilesToTypeGrid() {
        for (int r = 0; r < 8; ++r)
            for (int c = 0; c < 8; ++c)
                shadowBoard[r][c] = cells[r][c].typeId;
    }

	static void copyCellsToTypeGrid() {
        for (int r = 0; r < 8; ++r)
            for (int c = 0; c < 8; ++c)
                shadowBoard[r][c] = backupCells[r][c].typeId;
    }

	/**
	 * Columns are scanned bottom-up, so emptyCount is the number of empty cells below the current
	 * tile. That is how far the tile must fall.
	 */
	static void dropTiles() {
		for(int col = 0; col < 8; ++col) {
			int emptyCount = 0;
			for(int row = 8-1; row >= 0; --row) {
				if(cells[row][col].typeId < 0) {
					++emptyCount;   //empty
				}
				else {
					cells[row][col].angle = col * 40;
					// The target y is (row + empties below) * 40 plus an 80-pixel top offset.
					// Example: row 5 with two empties below gives 7 * 40 + 80 = 360.
					cells[row][col].timer = (row+emptyCount) * 40 + (40*2);
					cells[row][col].isVisible = true;
				}
			}
		}
	}

	public static void flagTypeForClear(int type) {
		// cascadeStarted is cleared before flagging, so a later hint in the same cascade does not
		// flag again.
		cascadeStarted = false;
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c)
				if(backupCells[r][c].isHintShown == false && backupCells[r][c].isExploded == false && backupCells[r][c].isSelected == false && backupCells[r][c].typeId == type)
					if(currentTime - backupCells[r][c].startTime > 11)
					{
						backupCells[r][c].startTime = currentTime;
						backupCells[r][c].isExploded = true;
					}
	}

	static void updateFlashingTiles(){
		// dt is in seconds, so the flash animation advances 16 frames per second.
		float dt = (float)(currentTime - previousTime) / 1000.0f;
        float speed = dt * 16.0f;
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isHintShown == false && cells[r][c].typeId < 16 && cells[r][c].isExploded == true) {
					animating3 = true;
					// A flash runs for 9000 ms. After that, every tile of the same type stops
					// flashing, and every tile of type 15 is set to exploded.
					if(currentTime - cells[r][c].startTime <= 3000 * 3) {
						if(cells[r][c].speed >= 0 && cells[r][c].speed < cells[r][c].size) {
                            // size is forced to 8 before use, so the sprite is read as a strip of
                            // 8 frames. Example: speed 3.4 gives frame 3, u from 0.375 to 0.5.
                            cells[r][c].size = 8;
                            float tileW = (float)(int) cells[r][c].speed / cells[r][c].size;
                            float uvW = tileW + 1.0f / cells[r][c].size;
                            if(cells[r][c].typeId >= 0 && cells[r][c].typeId <= 16)
                                drawSpriteFull(cells[r][c].typeId, cells[r][c].width, cells[r][c].height, 38.0f, 38.0f, tileW, 0.0f, uvW, 1.0f);
						}
						cells[r][c].speed = cells[r][c].speed + speed;
						cells[r][c].totalTime = currentTime;
                        // The frame counter wraps to 0 once it passes the strip length, and also
                        // if it goes negative.
                        if(cells[r][c].speed > cells[r][c].size || cells[r][c].speed < 0.0f)
							cells[r][c].speed = 0.0f;
					}
					else {
						animating3 = false;
						cells[r][c].isExploded = false;
						int type = cells[r][c].typeId;
						for(int r2 = 0; r2 < 8; ++r2)
							for(int c2 = 0; c2 < 8; ++c2) {
								if(cells[r2][c2].typeId == type) {
									cells[r2][c2].isExploded = false;
								}
								if(cells[r2][c2].typeId == 15) {
									cells[r2][c2].isExploded = true;
								}
							}
					}
				}
			}
	}

	
	static void animateTiles() {
		resultShown = true;
		// Elapsed time is divided by 20 ms and scaled by 3.5. Example: a 40 ms frame gives speed
		// 7. The cap of 10 limits the jump after a long stall.
		float dt = (float)(currentTime - previousTime) / 20.0f;
		float speed = dt * 3.5f;
        if(speed > 10) speed = (float)10;
        // allIdle stays 1 only when no cell was hidden during this pass.
        int allIdle = 1;
        // All 300 particle slots are deactivated every frame this runs.
        for(int idx = 0; idx < 3*100; ++idx) {
            if(particles[idx].active) particles[idx].active = false;
        }
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isHidden) {
					if(r < 0 || c < 0 || r > 7 || c >7) {
                        allIdle = 0;
                        continue;
                    }
					cells[r][c].isExploded = false;
					float x1 = cells[r][c].angle;
					float y1 = cells[r][c].timer;
					float x2 = cells[r][c].posX;
					float y2 = cells[r][c].posY;
					float dx = x2-x1;
					float dy = y2-y1;
					float distFrom = (float)Math.sqrt((double)(dx*dx+dy*dy));
					// distTo exceeds velocity-10 exactly when distFrom is under 10. That is when
					// the hidden flag is cleared and the radius drops to 0.
					float distTo = cells[r][c].velocity - distFrom;
					float sx = GameBoard.cells[r][c].angle;
					float sy = GameBoard.cells[r][c].timer;
					float ex = GameBoard.cells[r][c].width;
					float ey = GameBoard.cells[r][c].height;
					float dx2 = ex-sx;
					float dy2 = ey-sy;
					float totalDist = (float) Math.sqrt((double)(dx2*dx2+dy2*dy2));
					float dirX = GameBoard.cells[r][c].angle - GameBoard.cells[r][c].width;
					float dirY = GameBoard.cells[r][c].timer - GameBoard.cells[r][c].height;

					GameBoard.cells[r][c].posX += dirX/totalDist * speed;
					GameBoard.cells[r][c].posY += dirY/totalDist * speed;

					// The angle (distFrom / totalDist * 90 degrees) is converted to radians with
					// 3.14. The drawn size therefore grows with the fraction of the path covered,
					// up to 40, and sizes below 2 are not drawn.
					float size = 40 * (float)Math.sin((distFrom*90.0f/totalDist*3.14f) / 180.0f);
                    if(size < 2)
                        size = 0.0f;
	    	       	GameBoard.cells[r][c].radius = (int)size;
					if(distTo > cells[r][c].velocity-10) {
						cells[r][c].radius = 0;
						cells[r][c].isHidden = false;
					}
                    allIdle = 0;
				}

                if (GameBoard.cells[r][c].typeId == 20 || GameBoard.cells[r][c].typeId == 18 ||
                        GameBoard.cells[r][c].typeId == 41 || GameBoard.cells[r][c].typeId == 40 ||
                        GameBoard.cells[r][c].typeId == 34 || GameBoard.cells[r][c].typeId == 32 ||
                        GameBoard.cells[r][c].typeId == 33 || GameBoard.cells[r][c].typeId == 44 ||
                        GameBoard.cells[r][c].typeId == 43 )
                    drawSprite(GameBoard.cells[r][c].typeId,
                            GameBoard.cells[r][c].posX - 20, GameBoard.cells[r][c].posY - 20,
                            GameBoard.cells[r][c].radius, GameBoard.cells[r][c].radius);
                else {
                	if(GameBoard.cells[r][c].typeId == 32)
                		drawSpriteFull(GameBoard.cells[r][c].typeId,
                            GameBoard.cells[r][c].posX - 20, GameBoard.cells[r][c].posY - 20,
                            GameBoard.cells[r][c].radius, GameBoard.cells[r][c].radius, 0.0f, 0.5f, 0.5f/4.0f, 0.5f);
                    else	
                    	drawSprite(GameBoard.cells[r][c].typeId,
                            GameBoard.cells[r][c].posX - 20, GameBoard.cells[r][c].posY - 20,
                            GameBoard.cells[r][c].radius, GameBoard.cells[r][c].radius);
                }
			}
		// Bounce and checking are triggered either when paused with every cell idle, or at least
		// every 2500 ms. lastSoundTime records the trigger time to pace the next one.
		if((isPaused == true && allIdle != 0) || (currentTime - lastSoundTime > 2500)){
			if(livesLeft <= 0 && gameMode != 14) {
				startBounce(6);
            }
            else
                if(gameMode != 14)
            		startBounce(5);
            if (gameMode == 14)
            {
            	if(fadeAlpha >= 1.0f) startBounce(1);
            	else startBounce(0);
        	}
			checking = true; isPaused = false;
			lastSoundTime = currentTime;
		}
		lastFlashTime = currentTime;
		if(gameMode == 11 && bonusPhase == 0 && score <= -1000)
			livesLeft = 0;
		if(gameMode == 12 && bonusPhase == 0 && roundTimer <= 0) livesLeft = 0;
	}

	
	static void animateHintMarks() {
		// Nothing moves while any of the three pause flags is set, so currentTime - previousTime
		// is not applied during a pause.
		if(GameRenderer.paused || paused || isPaused) return;
		float dt = (float)(currentTime - previousTime) / 80.0f;
		float speed = dt * 6.0f;
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isHintMarked == true) {
					// spriteFrame is shared by all hint-marked tiles and advances once per marked
					// tile per call. It selects one of four quarter-width frames and wraps once it
					// reaches 3.0.
					float tileW = (float)(int)(0.5 + spriteFrame) / 4.0f;
              		float uvW = tileW + 1.0f / 4.0f;
					if(spriteFrame >= 3.0f) spriteFrame = 0;
					else spriteFrame += 0.05f;
					drawSpriteFull(28,cells[r][c].width-1.0f,cells[r][c].height-2.0f, 42.0f, 42.0f, tileW, 0.0f, uvW, 1.0f);
				}
			}
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isHintMarked == true) {
					// Hint-marked tiles stop moving 3000 ms after lastFrameTime but are still drawn by
					// the loop above.
					if(currentTime - lastFrameTime > 3000) continue;
					boolean targetX = false;
					boolean targetY = false;
					// counts the axes whose final target has been reached
					int arrivedCount = 0;
					if(cells[r][c].posX < cells[r][c].angle) {
						cells[r][c].posX += speed;
						if(cells[r][c].posX >= cells[r][c].angle)
							targetX = true;
					}
					if(cells[r][c].posX >= cells[r][c].angle) {
						cells[r][c].posX -= speed;
						if(cells[r][c].posX < cells[r][c].angle)
							targetX = true;
					}
					if(targetX) {
						// moveBudget is a single shared counter. Until it passes 400, arriving
						// only adds to it. After that, the target is switched to bottom/left, and
						// an axis counts as arrived once the target already equals it.
						if(moveBudget <= 400)
							moveBudget += speed;
						else if(cells[r][c].angle == cells[r][c].width)
						{
							arrivedCount = 1;
						}
						else
							cells[r][c].angle = cells[r][c].width;
					}
		        	if(cells[r][c].posY < cells[r][c].timer) {
		        		cells[r][c].posY += speed;
						if(cells[r][c].posY >= cells[r][c].timer)
							targetY = true;
		        	}
					if(cells[r][c].posY >= cells[r][c].timer) {
						cells[r][c].posY -= speed;
						if(cells[r][c].posY < cells[r][c].timer)
							targetY = true;
					}
					if(targetY) {
						if(moveBudget <= 400)
							moveBudget += speed;
						else if(cells[r][c].timer == cells[r][c].height)
		        		{
		        			++arrivedCount;
		        		} else cells[r][c].timer = cells[r][c].height;
					}

                    drawSprite(cells[r][c].typeId,cells[r][c].posX+1.0f,cells[r][c].posY+1.0f, 40.0f, 40.0f);
					// A tile finishes only when both axes have arrived and the shared budget has
					// passed 800. Reaching 800 clears isHintMarked, isMatched and flagEn.
					if(arrivedCount == 2 && moveBudget <= 400+400) moveBudget += speed;
					else if(arrivedCount == 2 && moveBudget > 400+ 400) // end of movement reset  
					{
						cells[r][c].isHintMarked = false;
						cells[r][c].isMatched = false;
						flagEn = false;
					}
				}	
			}
	}


	public static float pulsePhase;

	public static long lastSweepTime;
	public static boolean playStartSound;

	static void updateCountdownCells() {
		// Countdown frames advance 8 per 800 ms, so a 100 ms frame moves the digit animation by
		// one frame.
		float numberScale = ((currentTime - previousTime) / 800f) * 8;
		for (int col = 0; col < 8; col++) {
			boolean tileFound = false;
			for (int row = 0; row < 8; row++) {

				// These tile types never carry a countdown, so any countdown on them is dropped
				// before it is drawn or updated.
				if (cells[col][row].typeId == 32
						|| cells[col][row].typeId == 18
						|| cells[col][row].typeId == 15
						|| cells[col][row].typeId == 33
						|| cells[col][row].typeId == 40
						|| cells[col][row].typeId == 43
						|| cells[col][row].typeId == 20) {
					cells[col][row].isHintShown = false;
				}
				if (cells[col][row].isHintShown) {
					cells[col][row].isAnimating = false;
					cells[col][row].isFalling = false;
					cells[col][row].isHinted = false;
					cells[col][row].isSelected = false;
				}

				// A countdown cell is pinned to an 8-frame strip, and any explode request on it is
				// ignored.
				if (cells[col][row].isHintShown) {
					cells[col][row].size = 8;
					cells[col][row].isExploded = false;
					// at most one expired countdown per column is restarted per frame
					if (!cells[col][row].isVisible && !cells[col][row].isHidden && !cells[col][row].isDone
							&& !cells[col][row].isReady && cells[col][row].maxSize <= 0 && !animating2
							&& !tileFound && !boardLocked && !boardSettling && !boardLocked2) {

						spawnCountdownCells();

						// This gives a new count from 2 to 8.
						int o = (nextPositiveRandom() % 7) + 2;
						cells[col][row].maxSize = o;

						cells[col][row].speed = 0;
						cells[col][row].totalTime = currentTime;

						tileFound = true;
					}

					float cellX, cellY;
					// Matched cells are drawn at their moving position, others at their resting
					// place.
					if (cells[col][row].isMatched) {
						cellX = cells[col][row].posX;
						cellY = cells[col][row].posY;
					} else {
						cellX = cells[col][row].width;
						cellY = cells[col][row].height;
					}

					FontLoader.bitterFont.drawText(15, "" + cells[col][row].maxSize, (int) cellX, (int) cellY + 35,
							150f, 50.0f, 0.45f, -4f, 0xFFFFFFFF, 255f, 0);

					// The frame index is the integer part of speed. With size 8 and speed 3.6, the
					// strip is drawn from u 3/8 to 4/8.
					if (cells[col][row].speed >= 0 && cells[col][row].speed < cells[col][row].size) {
						float startFrameU = ((float) (int) cells[col][row].speed) / cells[col][row].size;
						drawSprite(16, cellX + 0 - 5, cellY + 0 - 10, 60.0f, 60.0f, startFrameU, 0,
								startFrameU + 1f / cells[col][row].size, 1);
					}

					cells[col][row].speed += numberScale;

					cells[col][row].totalTime = currentTime;
					// The frame wraps to 0 at the strip end. A negative value, such as one from a
					// clock going backwards, also resets it.
					if (cells[col][row].speed >= cells[col][row].size || cells[col][row].speed < 0) {
						cells[col][row].speed = 0;
					}
				}
			}
		}

	}

	/**
	 * Spreads new countdowns from expired ones while fewer than 16 are active, then re-arms
	 * expired cells that stay in place. Every armed cell gets a count of 2 to 8 and an 8-frame
	 * strip.
	 */
	static void spawnCountdownCells() {
		int count = 0;

		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				if (cells[col][row].isHintShown) {
					count++;
				}
			}
		}

		// spread countdowns from expired cells to a random free neighbour while fewer than 16 are active
		if (count < 16) {
			// Only expired countdowns, meaning armed with maxSize of 0 or less, spread to a
			// neighbour.
			for (int col = 0; col < 8; col++) {
				for (int row = 0; row < 8; row++) {

					if (!cells[col][row].isHintShown || cells[col][row].maxSize > 0) {
						continue;
					}

					boolean found = false;
					int startCol = col - 1;

					// This scan only proves that a free 3x3 neighbour exists. The cell itself is
					// already armed, so it never qualifies.
					for (int c = startCol; c <= col + 1; c++) {
						for (int r = row - 1; r <= row + 1; r++) {
							if (c < 0 || c > 7 || r < 0 || r > 7) {
								continue;
							}
							if (cells[c][r].isHintShown) {
								continue;
							}
							if (cells[c][r].typeId == 18
									|| cells[c][r].typeId == 15
									|| cells[c][r].typeId == 19
									|| cells[c][r].typeId == 20
									|| cells[c][r].typeId == 33
									|| cells[c][r].typeId == 40
									|| cells[c][r].typeId == 43
									|| cells[c][r].typeId == 32) {
								continue;
							}
							found = true;
							break;
						}
						if (found) {
							break;
						}
					}

					// Stops spreading from this column once the cap of 16 is reached.
					if (found && count >= 16) {
						break;
					}
					if (!found) {
						continue;
					}
					int c;
					int r;
					// The retry loop picks random neighbours until one is in range, unarmed and of
					// an allowed type. The scan above guarantees at least one such cell, so the
					// loop ends.
					do {
						c = startCol + nextPositiveRandom() % 3;
						r = (row - 1) + (nextPositiveRandom() % 3);
					} while (c < 0 || c > 7 || r < 0 || r > 7
							|| cells[c][r].isHintShown
							|| cells[c][r].typeId == 18
							|| cells[c][r].typeId == 15
							|| cells[c][r].typeId == 20
							|| cells[c][r].typeId == 33
							|| cells[c][r].typeId == 40
							|| cells[c][r].typeId == 43
							|| cells[c][r].typeId == 32);

					cells[c][r].isHintShown = true;
					cells[c][r].isSelected = false;

					int o = (nextPositiveRandom() % 7) + 2;
					cells[c][r].maxSize = o;
					cells[c][r].size = 8;

					cells[c][r].speed = 0;
					cells[c][r].totalTime = currentTime;
					count++;
				}
			}
		}

		// Expired countdowns that did not move are restarted in place, except on types that never
		// carry one.
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {

				if (cells[col][row].maxSize <= 0 && cells[col][row].isHintShown) {
					if (cells[col][row].typeId == 18
							|| cells[col][row].typeId == 15
							|| cells[col][row].typeId == 20
							|| cells[col][row].typeId == 33
							|| cells[col][row].typeId == 40
							|| cells[col][row].typeId == 43
							|| cells[col][row].typeId == 32) {
						continue;
					}

					cells[col][row].isHintShown = true;
					cells[col][row].isSelected = false;
					int o = (nextPositiveRandom() % 7) + 2;
					cells[col][row].maxSize = o;
					cells[col][row].size = 8;
					cells[col][row].speed = 0;
					cells[col][row].totalTime = currentTime;
				}
			}
		}

		clearHintCells();
	}

	/**
	 * Emits eight sparks from a pool of 300, offset 20 right and 20 up from the point. If the pool
	 * runs out, the remaining sparks are dropped silently.
	 */
	static void spawnSparks(float x, float y) {
		for (int i = 0; i < 8; i++) {
			int slot = -1;
			for (int c = 0; c < 300; c++) {
				if (!particles[c].active) {
					slot = c;
					break;
				}
			}
			if (slot < 0) {
				return;
			}
			particles[slot].active = true;
			particles[slot].slot = i;
			particles[slot].time = 130f;
			particles[slot].startPos[0] = x + 20;
			particles[slot].startPos[1] = y - 20;
			particles[slot].startPos[2] = 0;
			particles[slot].endPos[0] = sparkDirections[i][0];
			particles[slot].endPos[1] = sparkDirections[i][1];
			particles[slot].endPos[2] = 0;
			particles[slot].startValue = 0.4f;
			particles[slot].endValue = 0.8f;
			particles[slot].colorRgba[0] = 0;
			particles[slot].colorRgba[1] = 1;
			particles[slot].colorRgba[2] = 0.2f;
			particles[slot].colorRgba[3] = 1;
			// The end position is normalised to a unit direction. A zero vector is left as is, to
			// avoid dividing by zero.
			float z = (float) Math.sqrt(particles[slot].endPos[0] * particles[slot].endPos[0]
					+ particles[slot].endPos[1] * particles[slot].endPos[1]);
			if (z > 0) {
				particles[slot].endPos[0] = particles[slot].endPos[0] / z;
				particles[slot].endPos[1] = particles[slot].endPos[1] / z;
			}
		}
	}

	/**
	 * Disarms armed countdowns in the eight cells around (col, row). Each one is locked,
	 * timestamped and gets sparks. Out-of-range centres do nothing.
	 */
	static void clearConnected(int col, int row) {
		boolean wasLocked = false;
		if (col < 0 || col > 7 || row < 0 || row > 7) {
			return;
		}

		int prevCol = col - 1;
		if (prevCol >= 0 && prevCol <= 7 && row >= 0 && row <= 7 && cells[prevCol][row].isHintShown) {
			cells[prevCol][row].isLocked = true;
			cells[prevCol][row].offsetX = 0;
			cells[prevCol][row].elapsedTime = currentTime;

			cells[prevCol][row].isHintShown = false;
			spawnSparks(cells[prevCol][row].width, cells[prevCol][row].height);
			wasLocked = true;
		}

		int prevRow = row - 1;
		if (col >= 0 && col <= 7 && prevRow >= 0 && prevRow <= 7 && cells[col][prevRow].isHintShown) {
			cells[col][prevRow].isLocked = true;
			cells[col][prevRow].offsetX = 0;
			cells[col][prevRow].elapsedTime = currentTime;

			cells[col][prevRow].isHintShown = false;
			spawnSparks(cells[col][prevRow].width, cells[col][prevRow].height);
			wasLocked = true;
		}

		int nextRow = row + 1;
		if (col >= 0 && col <= 7 && nextRow >= 0 && nextRow <= 7 && cells[col][nextRow].isHintShown) {
			cells[col][nextRow].isLocked = true;
			cells[col][nextRow].offsetX = 0;
			cells[col][nextRow].elapsedTime = currentTime;

			cells[col][nextRow].isHintShown = false;
			spawnSparks(cells[col][nextRow].width, cells[col][nextRow].height);
			wasLocked = true;
		}

		int nextCol = col + 1;
		if (nextCol >= 0 && nextCol <= 7 && row >= 0 && row <= 7 && cells[nextCol][row].isHintShown) {
			cells[nextCol][row].isLocked = true;
			cells[nextCol][row].offsetX = 0;
			cells[nextCol][row].elapsedTime = currentTime;

			cells[nextCol][row].isHintShown = false;
			spawnSparks(cells[nextCol][row].width, cells[nextCol][row].height);
			wasLocked = true;
		}

		// Diagonals are checked after the orthogonal neighbours and skip cells that are already
		// locked.
		if (prevCol >= 0 && prevCol <= 7 && prevRow >= 0 && prevRow <= 7 && cells[prevCol][prevRow].isHintShown
				&& !cells[prevCol][prevRow].isLocked) {
			cells[prevCol][prevRow].isLocked = true;
			cells[prevCol][prevRow].offsetX = 0;
			cells[prevCol][prevRow].elapsedTime = currentTime;

			cells[prevCol][prevRow].isHintShown = false;
			spawnSparks(cells[prevCol][prevRow].width, cells[prevCol][prevRow].height);
			wasLocked = true;
		}

		if (nextCol >= 0 && nextCol <= 7 && nextRow >= 0 && nextRow <= 7 && cells[nextCol][nextRow].isHintShown
				&& !cells[nextCol][nextRow].isLocked) {
			cells[nextCol][nextRow].isLocked = true;
			cells[nextCol][nextRow].offsetX = 0;
			cells[nextCol][nextRow].elapsedTime = currentTime;

			cells[nextCol][nextRow].isHintShown = false;
			spawnSparks(cells[nextCol][nextRow].width, cells[nextCol][nextRow].height);
			wasLocked = true;
		}

		if (nextCol >= 0 && nextCol <= 7 && prevRow >= 0 && prevRow <= 7 && cells[nextCol][prevRow].isHintShown
				&& !cells[nextCol][prevRow].isLocked) {
			cells[nextCol][prevRow].isLocked = true;
			cells[nextCol][prevRow].offsetX = 0;
			cells[nextCol][prevRow].elapsedTime = currentTime;

			cells[nextCol][prevRow].isHintShown = false;
			spawnSparks(cells[nextCol][prevRow].width, cells[nextCol][prevRow].height);
			wasLocked = true;
		}

		if (prevCol >= 0 && prevCol <= 7 && nextRow >= 0 && nextRow <= 7 && cells[prevCol][nextRow].isHintShown
				&& !cells[prevCol][nextRow].isLocked) {
			cells[prevCol][nextRow].isLocked = true;
			cells[prevCol][nextRow].offsetX = 0;
			cells[prevCol][nextRow].elapsedTime = currentTime;

			cells[prevCol][nextRow].isHintShown = false;
			spawnSparks(cells[prevCol][nextRow].width, cells[prevCol][nextRow].height);
			wasLocked = true;
		}
		// The tone plays once per call, however many cells were disarmed.
		if (wasLocked && GameBoard.soundEnabled && chainEnabled) {
			SoundPlayer.play(R.raw.tone);
		}
	}

	/**
	 * Mode 12 scores single, every other mode double. For example, with boardSize 8, 5 points add
	 * 40 or 80.
	 */
	static void addScore(int points) {
		if (gameMode == 12) {
			score += points * boardSize;
		} else {
			score += points * boardSize * 2;
		}
	}

	/**
	 * Below 3 the bonus is boardSize times multiplier. With boardSize 8 and multiplier 5, the
	 * bonus is 40 * 2^2 = 160. The sum is computed in long and then narrowed to int.
	 */
	static void addBonusScore(int multiplier) {
		long points = boardSize * multiplier;
		// from three upwards every further step doubles the bonus
		long bonus = multiplier >= 3 ? (long) (points * Math.pow(2.0, multiplier - 3)) : points;
		score = (int) (score + bonus);
	}

	static void clearHighlights() {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				cells[col][row].isChecked = false;
			}
		}
	}

	/**
	 * Calls updateTypeTimers once per distinct type among exploded cells. The -1 sentinel assumes
	 * type ids are non-negative. Up to eight distinct types are remembered.
	 */
	static void triggerTypeEffects() {
		int[] seenTypes = new int[8];
		for (int i = 0; i < 8; i++) {
			seenTypes[i] = -1;
		}

		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				if (!cells[col][row].isExploded) {
					continue;
				}

				boolean alreadySeen = false;
				for (int s = 0; s < 8; s++) {
					if (seenTypes[s] == cells[col][row].typeId) {
						alreadySeen = true;
						break;
					}
				}

				if (!alreadySeen) {
					updateTypeTimers(cells[col][row].typeId);
					for (int s = 0; s < 8; s++) {
						if (seenTypes[s] < 0) {
							seenTypes[s] = cells[col][row].typeId;
							break;
						}
					}
				}
			}
		}
	}

	static void resetCellFlags() {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				cells[col][row].isHintMarked = false;
				cells[col][row].isMatched = false;
			}
		}
	}

	static void resetCellHighlights() {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				cells[col][row].isHintMarked = false;
				cells[col][row].isDragging = false;
			}
		}
	}

	static void updateSweep() {
		float elapsed = currentTime - previousTime;

		// Sweep speed scales with animSpeed. Both rates are clamped so that a long frame cannot
		// skip most of an animation.
		float sweepSpeed = (elapsed / 800f) * 16.0f * (animSpeed);
		float blinkSpeed = (elapsed / 1000f) * 16.0f;
		if (sweepSpeed >= 1.20f) {
			sweepSpeed = 1.09f;
		}
		if (blinkSpeed >= 0.999) {
			blinkSpeed = 0.819f;
		}

		float tileU0, tileU1, tileV0, tileV1;
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {

				tileU0 = 0;
				tileU1 = 0;
				// Hidden cells cycle an 8-frame strip. Matched ones show the current frame, others
				// only frame 0.
				if (cells[col][row].isHidden && cells[col][row].typeId >= 0 && cells[col][row].offsetY >= 0
						&& cells[col][row].offsetY < 1.0f) {

					if (cells[col][row].isMatched) {

						tileU0 = ((int) (cells[col][row].speed + 0.5f)) / 8f;

						tileU1 = tileU0 + 1f / 8f;
					} else {

						tileU0 = 0;
						tileU1 = 1f / 8f;
					}
					// Only types below 16 have a sprite here.
					if (cells[col][row].typeId < 16) {
						drawSprite(cells[col][row].typeId, cells[col][row].width,
								cells[col][row].height - 1, 40, 40, tileU0, 0, tileU1, 1.0f);
					}

					cells[col][row].speed += blinkSpeed;
					if (cells[col][row].speed >= 7.0f) {
						cells[col][row].speed = 0;
					}
				}

				// Explosion frames run 0 to 15 as offsetY grows, then the cell stops being drawn.
				if (cells[col][row].isSwapping && cells[col][row].offsetY >= 0
						&& cells[col][row].offsetY < 16.0f) {

					// 4x4 explosion sheet: frame picks column and row
					int frame = (int) cells[col][row].offsetY;

					tileU0 = frame / 4.0f;
					tileU1 = tileU0 + 1f / 4.0f;
					tileV0 = 0;
					tileV1 = 1f / 4.0f;

					// Frames 0-3 are row 0, 4-7 row 1, 8-11 row 2 and 12-15 row 3. For example,
					// frame 9 gives u from 1/4 to 2/4 and v from 2/4 to 3/4.
					if (frame >= 4) {
						tileU0 = (frame - 4) / 4.0f;
						tileU1 = tileU0 + 1f / 4.0f;
						tileV0 = 1f / 4.0f;
						tileV1 = 2f / 4.0f;
					}

					if (frame >= 8) {
						tileU0 = (frame - 8) / 4.0f;
						tileU1 = tileU0 + 1f / 4.0f;
						tileV0 = 2f / 4.0f;
						tileV1 = 3f / 4.0f;
					}

					if (frame >= 12) {
						tileV0 = 3f / 4.0f;
						tileU0 = (frame - 12) / 4.0f;
						tileU1 = tileU0 + 1f / 4.0f;
						tileV1 = 1;
					}

					if (orientation == 0) {
						SpriteRenderer2.drawSpriteDefault(GameBoard.textureIds[26], cells[col][row].width - 25,
								cells[col][row].height - 25, 90, 90, tileU0, tileV0, tileU1, tileV1);
					} else {
						SpriteRenderer2.drawSpriteDefault(GameBoard.textureIds[26], cells[col][row].width - 25,
								cells[col][row].height - 25, 90, 90, tileU0, tileV0, tileU1, tileV1);
					}
					cells[col][row].offsetY += sweepSpeed;
				}
			}
		}
		if (GameBoard.soundEnabled && chainEnabled) {
			if (playStartSound) {
				SoundPlayer.play(R.raw.littlewitch_sud);
				playStartSound = false;
			}
		}
		// lastSweepTime is refreshed at most about every 60 ms.
		if (currentTime - lastSweepTime > 60) {
			lastSweepTime = currentTime;
		}

		// The row blast animation uses its own rate, independent of animSpeed.
		sweepSpeed = (elapsed / 800f) * 10.0f;
		if (sweepSpeed >= 2.50f) {
			sweepSpeed = 0.950f;
		}

		// nukeTimer: 0 = charging, 1 = bar extending, 2 = blast moving across the board
		tileV0 = 0;
		tileV1 = 0;
		// Progress up to 7 is charging. Up to 9.5 is the first sheet row. Up to 13 is the second
		// sheet row while the bar extends. Up to 19 is the looping blast. Beyond 19 the blast is
		// not drawn.
		if (rowBlastProgress <= 7) {
			tileU0 = ((int) (rowBlastProgress + 0.5f)) / 10f;
			tileU1 = tileU0 + 1f / 10f;
			nukeTimer = 0;
			lastBlinkTime = currentTime;
			tileV0 = 0;
			tileV1 = 1f / 2f;
		} else if (rowBlastProgress <= 9.5) {
			tileU0 = ((int) (rowBlastProgress + 0.5f)) / 10f;
			tileU1 = tileU0 + 1f / 10f;
			nukeTimer = 1;
			tileV0 = 0;
			tileV1 = 1f / 2f;
		} else if (rowBlastProgress <= 13) {
			tileU0 = ((int) (rowBlastProgress - 10 + 0.5f)) / 10f;
			tileU1 = tileU0 + 1f / 10f;
			nukeTimer = 1;
			tileV0 = 1f / 2f;
			tileV1 = 2f / 2f;
		} else if (rowBlastProgress <= 19) {
			tileU0 = ((int) (rowBlastProgress - 10 + 0.5)) / 10f;
			tileU1 = tileU0 + 1f / 10f;
			lastBlinkTime = currentTime;
			tileV0 = 1f / 2f;
			tileV1 = 2f / 2f;

		} else {
			tileU0 = 0;
			tileU1 = 0;
		}
		rowBlastProgress += sweepSpeed;
		pulsePhase = (float) (pulsePhase + sweepSpeed / 2.0);

		// In stage 2 the blast loops frames 14 to 19. In stage 1 it loops frames 8 to 13 while the
		// bar grows.
		if (nukeTimer == 2 && rowBlastProgress >= 19) {
			rowBlastProgress = 14;
		}
		if (nukeTimer == 1) {
			if (rowBlastProgress >= 13) {
				rowBlastProgress = 8;
			}
			updateScrollBar();
		}

		drawSprite(31, rowBlastX - 5, rowBlastY - 10, 50, 50, tileU0, tileV0, tileU1, tileV1);

		// The blast moves 3 units per 20 ms, scaled by animSpeed.
		float kb = (elapsed / 20.0f) * 3 * animSpeed;

		boolean done = false;
		// Nothing moves or clears until the bar has reached full width and set stage 2.
		if (nukeTimer <= 1) {
			return;
		}

		// The board is 8 cells of 40 units, starting at y 80 vertically. The blast wraps at the
		// board edge.
		if (orientation == 0) {
			rowBlastX = rowBlastX + kb;
			if ((int) (rowBlastX / 40.0f) == columnAnchor) {
				done = true;
			}
			if (rowBlastX >= 320) {
				rowBlastX = 0;
			}
		} else {
			rowBlastY = rowBlastY + kb;
			if ((int) ((rowBlastY - 80) / 40.0f) == columnAnchor) {
				done = true;
			}
			if (rowBlastY >= 370) {
				rowBlastY = 80;
			}
		}
		lastPulseTime = currentTime;
		int blastCol = (int) (rowBlastX / 40.0f);
		int blastRow = (int) ((rowBlastY - 80) / 40.0f);
		// Each cell is cleared at most once. Its type is copied into index and counted before it
		// is set to -1.
		if (blastRow >= 0 && blastRow < 8 && blastCol >= 0 && blastCol < 8
				&& !cells[blastRow][blastCol].isSwapping) {
			cells[blastRow][blastCol].isSwapping = true;
			cells[blastRow][blastCol].index = cells[blastRow][blastCol].typeId;
			countGoal(blastRow, blastCol);

			cells[blastRow][blastCol].typeId = -1;
			clearCell(blastRow, blastCol);

			lastPickedCell = cells[blastRow][blastCol].index;
		}
		// When the blast reaches the anchor line, hidden cells are released, then tiles drop and
		// the board resets.
		if (done) {
			boardLocked = false;
			animating = false;

			for (int colIndex = 0; colIndex < 8; colIndex++) {
				for (int rowIndex = 0; rowIndex < 8; rowIndex++) {
					if (cells[colIndex][rowIndex].isHidden) {
						cells[colIndex][rowIndex].isSwapping = false;
						cells[colIndex][rowIndex].isHidden = false;
						cells[colIndex][rowIndex].isMatched = false;
						cells[colIndex][rowIndex].isHintShown = false;
					}
				}
			}
			dropTiles();
			resetBoard();
		}
	}

	/**
	 * Grows the bar by 8 units per 30 ms times animSpeed. The bar is clamped inside the 320-wide
	 * board, which starts at y 80 vertically, and it selects the tiles it covers.
	 */
	public static void updateScrollBar() {
		float elapsed = (currentTime - previousTime);
		float speed = (elapsed / 30.0f) * 8 * animSpeed;
		float gid = (int) (pulsePhase + 0.5);
		float u0 = paddleWidth / 320;
		// pulsePhase picks one of four strip frames. It wraps at 3.
		float tileU0 = gid / 4;

		float tileU1 = tileU0 + 1 / 4f;
		if (orientation == 0) {
			float rightEdge = barX + paddleWidth / 2;
			float startX = barX - paddleWidth / 2 + 20;
			if (rightEdge >= 320) {
				startX -= (rightEdge - 300);
			}
			if (startX < 0) {
				startX = 0;
			}
			selectTiles(startX, startX + paddleWidth);
			drawSprite(37, startX, barY + 3, paddleWidth, 32, 0, tileU0, u0, tileU1);
		} else if (orientation == 1) {
			float bottomEdge = barY + paddleWidth / 2;
			float startY = barY - paddleWidth / 2 + 20;
			if (bottomEdge > 380) {
				startY -= (bottomEdge - 380);
			}
			if (startY <= 80) {
				startY = 80;
			}
			float length = paddleWidth / 320f;
			selectTiles(startY, startY + paddleWidth);
			drawSprite(38, barX + 5, startY, 32, paddleWidth, tileU0, 0, tileU1, length);
		}
		// The width check runs before growth, so the bar is drawn one frame past 320 before it
		// switches the blast to stage 2.
		if (paddleWidth > 320) {
			paddleWidth = 320;
			nukeTimer = 2;
			rowBlastProgress = 14;
		}
		paddleWidth += speed;
		if (pulsePhase >= 3.0f) {
			pulsePhase = 0;
		}

	}
    static int savedCounter;
    static SpriteButton mainWidget;
    public static boolean overlayActive;
    public static int pointTileCount;
    public static int markedTileCount;
    public static long pauseTime;
    static SpriteButton auxWidget;
    public static boolean particlesActive;
    public static boolean playMagicSound;
    public static boolean isBouncing;
    public static float bounceWidth;
    public static float bounceHeight;
    public static long lastBounceTime;
    public static boolean skipRanking;
    public static boolean isRevealing;
    public static boolean revealDone;
    static boolean rankPending;
    static int pendingOption;
    static int[][] gridValues;

    public static void selectTiles(float start, float end) {

        if (orientation == 0) {
            // Cells are 40 px. Columns come straight from x; for example, start 95 gives column 2.
            // The row is taken from the bar's barY less an 80 px top margin.
            int firstCol = (int) (start / 40.0F);
            int row = (int) ((barY - 80.0F) / 40.0F);
            int secondCol = (int) (end / 40.0F);
            // The listed type ids are never marked as matched by a selection.
            if (isInsideBoard(row, firstCol) == true && cells[row][firstCol].typeId != 18 &&
                    cells[row][firstCol].typeId != 33 && cells[row][firstCol].typeId != 15 &&
                    cells[row][firstCol].typeId != 20 && cells[row][firstCol].typeId != 43 &&
                    cells[row][firstCol].typeId != 32 && cells[row][firstCol].typeId != 40) {
                cells[row][firstCol].isMatched = true;
            }
            if (isInsideBoard(row, secondCol) == true && cells[row][secondCol].typeId != 18 &&
                    cells[row][secondCol].typeId != 33 && cells[row][secondCol].typeId != 15 &&
                    cells[row][secondCol].typeId != 20 && cells[row][secondCol].typeId != 43 &&
                    cells[row][secondCol].typeId != 32 && cells[row][secondCol].typeId != 40) {
                cells[row][secondCol].isMatched = true;
            }
        } else {
            if (orientation == 1) {
                int col = (int) (barX / 40.0F);
                // In the vertical case rows are offset by a 40 px margin; for example, start 125
                // gives row 2.
                int firstRow = (int) ((start - 40.0F) / 40.0F);
                int secondRow = (int) ((end - 40.0F) / 40.0F);
                if (isInsideBoard(firstRow, col) == true && cells[firstRow][col].typeId != 18 &&
                        cells[firstRow][col].typeId != 33 && cells[firstRow][col].typeId != 15 &&
                        cells[firstRow][col].typeId != 20 && cells[firstRow][col].typeId != 43 &&
                        cells[firstRow][col].typeId != 32 && cells[firstRow][col].typeId != 40) {
                    cells[firstRow][col].isMatched = true;
                }
                if (isInsideBoard(secondRow, col) == true && cells[secondRow][col].typeId != 18 &&
                        cells[secondRow][col].typeId != 33 && cells[secondRow][col].typeId != 15 &&
                        cells[secondRow][col].typeId != 20 && cells[secondRow][col].typeId != 43 &&
                        cells[secondRow][col].typeId != 32 && cells[secondRow][col].typeId != 40) {
                    cells[secondRow][col].isMatched = true;
                }
            }
        }
    }

    static void updateBoardAnimation() {
        float elapsed = (float) (currentTime - previousTime);
        boolean settled = true;
        // The effect strip has 8 frames across and two rows. u steps by 1/8 per frame, and from
        // frame 8 on the lower half (v 0.5-1) is used with the frame index shifted back by 8.
        if (barProgress <= 16.0F) {
            float u1 = barProgress / 8.0F;
            float u2 = u1 + 0.125F;
            // The strip is held at frame 7 while tiles fly. isRevealing stops barProgress from
            // advancing until every flying tile has settled.
            if (barProgress >= 7.0F && !revealDone) {
                barProgress = 7.0F;
                isRevealing = true;
                revealDone = true;
            }
            float v1;
            float v2;
            if (barProgress >= 7.0F && !isRevealing) {
                u1 = (barProgress - 8.0F) / 8.0F;
                u2 = u1 + 0.125F;
                v1 = 0.5F;
                v2 = 1.0F;
            } else {
                v1 = 0.0F;
                v2 = 0.5F;
            }
            SpriteRenderer2.drawSpriteDefault(textureIds[30], boardX - 12.0F, boardY - 24.0F, 64.0F, 64.0F, u1, v1, u2, v2);
            if (!isRevealing) {
                // Advances about one frame per 50 ms of elapsed time, rounded to whole frames and
                // clamped to the last frame, 16.
                barProgress = Math.round(0.5F + barProgress + elapsed / 50.0F);
                if (barProgress > 16.0F) {
                    barProgress = 16.0F;
                }
            }
        }
        if (soundEnabled && effectsEnabled && effectSoundPending) {
            SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.magic6);
            effectSoundPending = false;
        }
        // Movement per frame is elapsed ms / 10, capped at 7, so a long frame gap cannot throw a
        // tile past its target.
        float step = elapsed / 10.0F;
        if (step > 7.0F) {
            step = 7.0F;
        }
        if (isRevealing) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].isHidden && cells[row][col].typeId >= 0) {
                        float startX = cells[row][col].angle;
                        float startY = cells[row][col].timer;
                        float movedX = cells[row][col].posX - startX;
                        float movedY = cells[row][col].posY - startY;
                        float travelled = (float) Math.sqrt(movedX * movedX + movedY * movedY);
                        float spanX = cells[row][col].width - startX;
                        float spanY = cells[row][col].height - startY;
                        float total = (float) Math.sqrt(spanX * spanX + spanY * spanY);
                        float dirX = cells[row][col].angle - cells[row][col].width;
                        float dirY = cells[row][col].timer - cells[row][col].height;
                        cells[row][col].posX = cells[row][col].posX + dirX / total * step;
                        cells[row][col].posY = cells[row][col].posY + dirY / total * step;
                        // The first frame of a flight stores the whole distance, so the check
                        // below has a previous distance to compare with.
                        if (cells[row][col].lastDistance == 0.0F) {
                            cells[row][col].lastDistance = total;
                        }
                        // Tile size follows a sine curve over the travelled distance
                        float scale;
                        // Once the tile passes the distance recorded on the previous frame, it is
                        // forced to size 1. That falls under the limit of 2 below, so the tile
                        // finishes.
                        if (travelled <= cells[row][col].lastDistance) {
                            // Size follows a sine of 0 to 90 degrees over the flight distance,
                            // with 3.14 standing in for pi. Halfway (travelled/total = 0.5) gives
                            // about 40 * sin(45°), roughly 28.
                            scale = (float) (40.0F * Math.sin(travelled * 90.0 / total * 3.14 / 180.0));
                        } else {
                            scale = 1.0F;
                        }
                        cells[row][col].drawSize = scale;
                        // A size under 2 counts as arrival. The size is reset to full 40 for
                        // reuse, then the cell is scored and emptied in this order, because
                        // countGoal reads typeId before it becomes -1.
                        if (scale < 2.0F) {
                            cells[row][col].drawSize = 40.0F;
                            countGoal(row, col);
                            if (cells[row][col].typeId >= 0 && cells[row][col].typeId < 15) {
                                cells[row][col].clearedType = cells[row][col].typeId;
                            }
                            for (int slot = 0; slot < 8; slot++) {
                                int type = cells[row][col].typeId;
                                int height = columnHeights[slot];
                            }
                            cells[row][col].typeId = -1;
                            clearCell(row, col);
                        } else {
                            cells[row][col].lastDistance = travelled;
                            int type = cells[row][col].typeId;
                            if (type != 19 && type != 33 && type != 18 && type != 34 && type != 41 && type != 40
                                    && type != 44 && type != 43 && type != 15) {
                                if (cells[row][col].posX == startX && cells[row][col].posY == startY) {
                                    cells[row][col].isHidden = false;
                                }
                                drawSprite(cells[row][col].typeId, cells[row][col].posX, cells[row][col].posY,
                                        cells[row][col].drawSize, cells[row][col].drawSize);
                            }
                        }
                        settled = false;
                    }
                }
            }
            // With no tile still flying, the reveal ends and the strip is pushed one frame past
            // the hold.
            if (settled) {
                isRevealing = false;
                barProgress += 1.0F;
            }
        } else {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].isHidden && cells[row][col].typeId >= 0) {
                        drawSprite(cells[row][col].typeId, cells[row][col].width, cells[row][col].height, 38.0F, 38.0F);
                    }
                }
            }
        }
        // After the strip reaches frame 15 with all tiles settled, every tile still marked as
        // flying is scored and emptied, and the board unlocks.
        if (settled && barProgress >= 15.0F) {
            boardLocked = false;
            bonusVisible = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].isHidden) {
                        cells[row][col].lastDistance = 0.0F;
                        cells[row][col].isHidden = false;
                        cells[row][col].clearedType = cells[row][col].typeId;
                        countGoal(row, col);
                        cells[row][col].typeId = -1;
                        clearCell(row, col);
                    }
                }
            }
            revealDone = false;
            dropTiles();
            resetBoard();
        }
    }

    public static void countGoal(int row, int col) {
        // Checks run in order and only the first match counts, so a cell with both a special type
        // and a flag is counted by its type. The three goal slots in cellTypes each gain one when
        // their goal code matches.
        int type = cells[row][col].typeId;
        if (type == 20) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 0) {
                    collectedCounts[i]++;
                }
            }
        } else if (type == 18) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 4) {
                    collectedCounts[i]++;
                }
            }
        } else if (type == 15) {
            pointTileCount++;
        } else if (type == 33 || type == 34) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 1) {
                    collectedCounts[i]++;
                }
            }
        } else if (cells[row][col].isHintShown) {
            markedTileCount++;
        } else if (cells[row][col].isSelected) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 10) {
                    collectedCounts[i]++;
                }
            }
        } else if (type == 40 || type == 41) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 2) {
                    collectedCounts[i]++;
                }
            }
        } else if (type == 43 || type == 44) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 3) {
                    collectedCounts[i]++;
                }
            }
        } else if (type == 32) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 5) {
                    collectedCounts[i]++;
                }
            }
        } else if (cells[row][col].isChained) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 7) {
                    collectedCounts[i]++;
                }
            }
        } else if (cells[row][col].isCovered) {
            for (int i = 0; i < 3; i++) {
                if (cellTypes[i] == 9) {
                    collectedCounts[i]++;
                }
            }
        } else {
            boolean special = cells[row][col].isSpecial;
        }
    }

    static void updateGrowingTiles() {
        // Sprite frames advance at 8 per 800 ms, so a 100 ms gap moves one frame.
        float delta = (float) (currentTime - previousTime) / 800.0F * 8.0F;

        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                if (cells[row][col].typeId != 20) {
                    continue;
                }

                cells[row][col].size = 8;
                cells[row][col].totalTime = currentTime;
                // Draws only while the frame index lies inside the 8-frame strip. Each frame is
                // 1/8 of the texture width.
                if (cells[row][col].speed >= 0.0F && cells[row][col].speed < (float) cells[row][col].size) {
                    float u1 = (float) ((int) cells[row][col].speed) / (float) cells[row][col].size;
                    float frameWidth = 1.0F / (float) cells[row][col].size;
                    float drawX;
                    float drawY;
                    // Matched tiles are drawn at their moving position, others at their resting
                    // one (width/height hold the resting coordinates here).
                    if (cells[row][col].isMatched) {
                        drawX = cells[row][col].posX;
                        drawY = cells[row][col].posY;
                    } else {
                        drawX = cells[row][col].width;
                        drawY = cells[row][col].height;
                    }

                    drawSpriteFull(cells[row][col].typeId, drawX - 5.0F, drawY - 10.0F, 50.0F, 50.0F, u1, 0.0F, frameWidth + u1, 1.0F);
                }

                cells[row][col].speed += delta;
                cells[row][col].totalTime = currentTime;
                if (cells[row][col].speed < 0.0F) {
                    cells[row][col].speed = 0.0F;
                }

                // When the cycle ends, the first pass only sets target to 1. Any type drift caused
                // by the random step is folded back to 20 with target cleared.
                if (cells[row][col].speed >= (float) cells[row][col].size) {
                    if (cells[row][col].typeId == 20 && cells[row][col].target == 0) {
                        cells[row][col].typeId = 20;
                        cells[row][col].target = 1;
                    } else {
                        cells[row][col].typeId += nextPositiveRandom() % 2 + 1;
                    }

                    cells[row][col].speed = 0.0F;
                    cells[row][col].totalTime = currentTime;
                    if (cells[row][col].typeId < 20 || cells[row][col].typeId > 20) {
                        cells[row][col].typeId = 20;
                        cells[row][col].target = 0;
                    }
                }
            }
        }

    }

    static void updateAnimatedTiles() {
        float delta = (float) (currentTime - previousTime) / 800.0F * 8.0F;
        byte frameCount = 8;

        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                if (cells[row][col].typeId == 18) {
                    cells[row][col].size = frameCount;
                    cells[row][col].totalTime = currentTime;
                    if (cells[row][col].speed >= 0.0F && cells[row][col].speed < (float) cells[row][col].size) {
                        // Rounding by +0.5 picks the nearest frame instead of truncating, unlike
                        // the growing tiles.
                        float u1 = (float) ((int) (cells[row][col].speed + 0.5F)) / (float) cells[row][col].size;
                        float frameWidth = 1.0F / (float) cells[row][col].size;
                        float u2 = u1 + frameWidth;
                        float drawX;
                        float drawY;
                        if (cells[row][col].isMatched) {
                            drawX = cells[row][col].posX;
                            drawY = cells[row][col].posY;
                        } else {
                            drawX = cells[row][col].width;
                            drawY = cells[row][col].height;
                        }

                        drawSpriteFull(cells[row][col].typeId, drawX - 5.0F, drawY - 10.0F, 50.0F, 50.0F, u1, 0.0F, u2, 1.0F);
                    }

                    cells[row][col].speed += delta;
                    cells[row][col].totalTime = currentTime;
                    if (cells[row][col].speed < 0.0F) {
                        cells[row][col].speed = 0.0F;
                    }

                    // Loops back to frame 0 after frame 7, so type 18 animates continuously.
                    if (cells[row][col].speed > (float) frameCount - 1.0F) {
                        cells[row][col].speed = 0.0F;
                        cells[row][col].totalTime = currentTime;
                    }
                }
            }
        }

    }

    static void updateBounce() {
        if (activeRow < 0) {
            return;
        }

        // A 20 ms gap gives a step of 1, capped at 4 so slow frames do not overshoot the 0 to 1.6
        // offset range.
        float delta = (float) (currentTime - previousTime) / 200.0F * 10.0F;
        if (delta > 4.0F) {
            delta = 4.0F;
        }

        float offsetStep = 0.15F * delta;
        if (isBouncing == true) {
            bounceOffset += offsetStep;
            bounceWidth += 7.0F * delta;
            bounceHeight += 1.6F * delta;
        } else {
            bounceOffset -= offsetStep;
            bounceWidth -= 1.75F * delta;
            bounceHeight -= 0.4F * delta;
        }

        lastBounceTime = currentTime;
        // Shrinking back to offset 0 ends the bounce, sets activeRow to -1 so later calls return
        // early, and re-arms growth for the next start.
        if (isBouncing != true && bounceOffset <= 0.0D) {
            isBouncing = true;
            activeRow = -1;
            bounceOffset = 0.0F;
        }

        // Growth turns into shrinking at offset 1.6.
        if (isBouncing == true && bounceOffset >= 1.6D) {
            isBouncing = false;
        }

        int rowInGroup = activeRow % 8;
        if (gameMode == 14 && isBonusRound == true && checking == true) {
            float top = 0.5F;
            float bottom;
            // The texture has two halves. Full fade shows the top half, otherwise the bottom half.
            if (fadeAlpha >= 1.0F) {
                bottom = 0.5F;
                top = 0.0F;
            } else {
                bottom = 1.0F;
            }

            SpriteRenderer2.drawSpriteDefault(textureIds[27], 160.0F - bounceWidth / 2.0F, 240.0F - bounceHeight / 2.0F, bounceWidth, bounceHeight, 0.0F, top, 1.0F, bottom);
        }
    }

    static void drawLives() {
        // Lives are drawn from x = 128 in 20-pixel steps, one icon per life left.
        int x = 128;

        for (int life = 0; life < livesLeft; ++life) {
            SpriteRenderer2.drawSpriteDefault(textureIds[25], (float) x, 43.0F, 20.0F, 18.0F);
            x += 20;
        }
    }

    static void updateParticles() {
        if (isPaused) {
            return;
        }

        float elapsed = (float) (currentTime - previousTime);
        float frameStep = elapsed / 600.0F * 8.0F;

        int index;
        particlesActive = false;
        for (index = 0; index < 300; ++index) {
            if (particles[index].active) {
                particlesActive = true;
                // Particle frames are 1/16 of a 256-wide strip, chosen by slot.
                float u1 = (float) particles[index].slot / 16.0F;
                float u2 = u1 + 0.0625F;
                float size = 24.0F * particles[index].startValue;
                if (u1 > 15.0F) {
                    u1 = 0.0F;
                }

                SpriteRenderer2.drawSpriteDefault(com.ralrozo.an.jmchallenge.R.drawable.brokenworms_256x32, particles[index].startPos[0], particles[index].startPos[1], size, size, u1, 0.0F, u2, 1.0F);
                float seconds = elapsed / 1000.0F;
                particles[index].startPos[0] += particles[index].endPos[0] * seconds * particles[index].time;
                particles[index].startPos[1] += particles[index].endPos[1] * seconds * particles[index].time;
                particles[index].endPos[0] *= particles[index].time;
                particles[index].endPos[1] = particles[index].endPos[1] * particles[index].time + particles[index].time * seconds * 3.0F;
                // The velocity is normalised and its length moved into time, so endPos stays a
                // unit direction and time carries the speed.
                float length = (float) Math.sqrt((double) (particles[index].endPos[0] * particles[index].endPos[0] + particles[index].endPos[1] * particles[index].endPos[1]));
                if (length > 0.0F) {
                    particles[index].time = length;
                    particles[index].endPos[0] /= length;
                    particles[index].endPos[1] /= length;
                }

                // Size grows by at least 1.6 times per frame and is clamped to endValue.
                particles[index].startValue *= 1.6F + seconds / 4.0F;
                if (particles[index].startValue > particles[index].endValue) {
                    particles[index].startValue = particles[index].endValue;
                }

                // Particles leave the pool once outside the 320x480 screen.
                if (particles[index].startPos[0] < 0.0F || particles[index].startPos[0] > 320.0F || particles[index].startPos[1] < 0.0F || particles[index].startPos[1] > 480.0F) {
                    particles[index].active = false;
                }
            }
        }

        for (index = 0; index < 8; ++index) {
            for (int col = 0; col < 8; ++col) {
                if (cells[index][col].isLocked) {
                    cells[index][col].offsetX += frameStep;
                    cells[index][col].isHintShown = false;
                    // The locked offset runs from 0 to 8 and then the lock releases; 300 ms after
                    // the lock time the connected cells are cleared.
                    if (cells[index][col].offsetX >= 8.0F) {
                        cells[index][col].isLocked = false;
                    }

                    if (currentTime - cells[index][col].elapsedTime > 300.0D) {
                        clearConnected(index, col);
                    }
                }
            }
        }

    }

    static void updateTypeTimers(int type) {
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                // Each matching cell is flagged once. A cell that is older than 11 ms takes the
                // start time of the first already-flagged cell of the same type, so the group
                // animates in step.
                if ((!cells[row][col].isHintShown || !cells[row][col].isSelected) && !cells[row][col].isExploded && cells[row][col].typeId == type) {
                    cells[row][col].isExploded = true;
                    if (currentTime - cells[row][col].startTime > 11.0D) {
                        double sharedTime = currentTime;

                        search:
                        for (int otherRow = 0; otherRow < 8; ++otherRow) {
                            for (int otherCol = 0; otherCol < 8; ++otherCol) {
                                if (cells[otherRow][otherCol].typeId == type && cells[otherRow][otherCol].isExploded) {
                                    sharedTime = cells[otherRow][otherCol].startTime;
                                    break search;
                                }
                            }
                        }

                        cells[row][col].startTime = sharedTime;
                    }

                }
            }
        }

    }

    static void startBounce(int row) {
        activeRow = row;
        lastBounceTime = currentTime;
        isBouncing = true;
        bounceOffset = 0.0F;
        bounceHeight = 50.0F;
        bounceWidth = 200.0F;
    }

    static void chooseScreen() {
        bonusPhase = 2;
        shareSent = false;
        // Lives left pick screen 4. Zero or less picks screen 5 and queues a rank
        // unless ranking is skipped.
        if (livesLeft > 0) {
            screenState = 4;
        } else if (livesLeft <= 0) {
            screenState = 5;
            if (!skipRanking) {
                pendingOption = rankForScore();
                rankPending = true;
            }
        }

    }

    public static int nextPositiveRandom() {
        int value = random.nextInt();
        return value >= 0 ? value : -value;
    }

    public static void saveGame() {
        if (!paused && !isPaused && !checking && !boardLocked2 && !boardLocked && !boardSettling && !bonusVisible && !animating && !bombBlastActive && !overlayActive && !finished) {
            // Saving happens only while no pause, check, lock, settle, bonus, animation, blast,
            // overlay or finish flag is set, so a saved board never holds a half-finished move.
            if (gameMode == 10) {
                saveKey = "fruited2v1.0.0_cl_game";
            }

            if (gameMode == 11) {
                saveKey = "fruited2v1.0.0_sp_game";
            }

            if (gameMode == 12) {
                saveKey = "fruited2v1.0.0_tm_game";
            }

            if (gameMode == 13) {
                saveKey = "fruited2v1.0.0_cn_game";
            }

            // Key layout after the mode prefix: 0 level, 1 lives left, 2 score, 3 cells cleared,
            // then 4-67 cell types, 68-131 hint marks, 132-139 column heights, 140-150 counters. A
            // loader must read the keys in this same order.
            prefsEditor.putInt(saveKey + String.valueOf(0), levelNumber2);
            prefsEditor.putInt(saveKey + String.valueOf(1), livesLeft);
            prefsEditor.putInt(saveKey + String.valueOf(2), score);
            prefsEditor.putInt(saveKey + String.valueOf(3), cellsCleared);
            int keyIndex = 4;

            int row;
            int col;
            for (row = 0; row < 8; ++row) {
                for (col = 0; col < 8; ++col) {
                    // Cells are written row by row, so cell (r, c) lands at key 4 + r * 8 + c; for
                    // example, (2, 3) is key 15.
                    prefsEditor.putInt(saveKey + String.valueOf(keyIndex), cells[row][col].typeId);
                    ++keyIndex;
                }
            }

            for (row = 0; row < 8; ++row) {
                for (col = 0; col < 8; ++col) {
                    int marked;
                    if (cells[row][col].isHintShown) {
                        marked = 1;
                    } else {
                        marked = 0;
                    }

                    // The hint flag is stored as 0 or 1 because the same integer key scheme is
                    // used for every slot.
                    prefsEditor.putInt(saveKey + String.valueOf(keyIndex), marked);
                    ++keyIndex;
                }
            }

            for (row = 0; row < 8; ++row) {
                prefsEditor.putInt(saveKey + String.valueOf(keyIndex), columnHeights[row]);
                ++keyIndex;
            }

            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), hits);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), misses);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), chain);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), dropCount);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), longPairCount);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), collectedType24);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), savedCounter);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), combo);
            ++keyIndex;
            // Key 148 is written as a long, unlike the integer slots around it, so it must be read
            // back as a long.
            prefsEditor.putLong(saveKey + String.valueOf(keyIndex), elapsedSeconds);
            ++keyIndex;
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), itemCount);
            ++keyIndex;
            // bonusTotal is the last slot, key 150; keyIndex is not advanced after it.
            prefsEditor.putInt(saveKey + String.valueOf(keyIndex), bonusTotal);
            // The per-mode "gamestate" flag is set only after every slot is written, so it marks a
            // complete save for that mode.
            if (gameMode == 10) {
                prefsEditor.putInt("fruited2v1.0.0_cl_gamestate", 1);
            }

            if (gameMode == 11) {
                prefsEditor.putInt("fruited2v1.0.0_sp_gamestate", 1);
            }

            if (gameMode == 12) {
                prefsEditor.putInt("fruited2v1.0.0_tm_gamestate", 1);
            }

            if (gameMode == 13) {
                prefsEditor.putInt("fruited2v1.0.0_cn_gamestate", 1);
            }

            // Records which mode was left, so the matching save can be chosen on return.
            prefsEditor.putInt("fruited2v1.0.0_gameexit", gameMode);
            // commit() writes synchronously; all the puts above take effect together here.
            prefsEditor.commit();
        }
    }


	public static boolean pauseMenuShown;
	public static int hintFromCol;
	public static int hintFromRow;
	public static long hintEndTime;
	public static boolean resumed;
	public static boolean specialSoundEnabled;
	public static int freezeTimer;
	public static boolean onlineScoreEnabled;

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
			if ((GameBoard.remainingSeconds < 5)&& (GameBoard.freezeTimer <= 0)&& (GameBoard.levelInfo.levelType <= 7)) {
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
			else if((remainingSeconds < 4 && levelInfo.levelType > 7)&& (levelInfo.levelType <= 15)) {
				if(remainingSeconds <= 0) {
					if(soundEnabled==true && !restartRequested)
						SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.lifeout);

					GameBoard.livesLeft--;
					remainingSeconds = levelInfo.cols;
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
	public void onFrame()
	{
		GameBoard loader = new GameBoard();

		// State 65 is the running game with the pause and retry buttons, 67 is the pause menu, and
		// 68 is the settings screen. These values must match the states used in updateButtonStates
		// and forwardTouch.
		int state = getState();		
		// drawFrame reads the board clock before update sets it, so the frame starts on this
		// frame's time.
		GameBoard.previousTime = GameRenderer.startTime;
		GameBoard.currentTime = GameRenderer.currentTime;
		switch(state)
		{
		case 65:
			loader.drawFrame();
			pauseButton.update();
			retryButton.update();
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
		
		FontLoader.scriptFont.drawText(10, "SETTINGS", 160.0F, 20.0F, 200.0F, 50.0F, 0.45F, -7.0F, -1, 255.0F, 0);
	 	FontLoader.bitterFont.drawText(20, "Game Sound", 180.0F, 150.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
	 	FontLoader.bitterFont.drawText(20, "Special Sound", 180.0F, 210.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
	 	FontLoader.bitterFont.drawText(30, "Online Score", 180.0F, 270.0F, 250.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
		FontLoader.bitterFont.drawText(20, "Update", 180.0F, 285.0F, 150.0F, 100.0F, 0.45F, -4.0F, -1, 255.0F, 1);
  
		soundToggleButton.setVisible(true);
		musicToggleButton.setVisible(true);
		vibrateToggleButton.setVisible(true);
		
		// All three on/off switches share the same 64x30 size in normalized units.
		float[] fArray = SpriteRenderer2.toNormalizedPoint(64F,30F);
		
		//Game on/off
		if (SettingsScreen.isSoundOn())  	//Checked on
			
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 150F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 150F, fArray[0],fArray[1], .5F, .5F);
			
		
		if (SettingsScreen.isItemChecked(0))  		//Checked on
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 210F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 210F, fArray[0],fArray[1], .5F, .5F);
			
		

		if (SettingsScreen.items[SettingItem.lastIndex].isChecked())
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.on_1btn, false, 225F, 275F, fArray[0],fArray[1], .5F, .5F);
		else
		 SpriteRenderer2.drawSprite(com.ralrozo.an.jmchallenge.R.drawable.off_ibtn, false, 225F, 275F, fArray[0],fArray[1], .5F, .5F);
		
		lastMatchMillis = currentTime;
		GameBoard.finished = true;
		GameBoard.pauseMenuShown = false;
		lastFrameTime = alarmTime;
	}
	/**Reset the timers to the current time then adjust their values to remain the same*/
	public static void resetTimers() {
		// Rebases clockStartTime and lastFlashTime onto the current clock so the elapsed amount stays
		// clockElapsed. For example, with currentTime 50000 and clockElapsed 12000, both become
		// 38000.
		GameBoard.clockStartTime = currentTime - GameBoard.clockElapsed;
		GameBoard.lastFlashTime = currentTime - GameBoard.clockElapsed;

		// Sets alarmTime to lives seconds from now, then derives lives back from it. With lives 7
		// and currentTime 50000, alarmTime is 57000 and lives stays 7. The int cast applies before
		// the division, so a very large lives value would overflow.
		GameBoard.alarmTime = currentTime + (GameBoard.remainingSeconds * 1000);
		GameBoard.remainingSeconds = (int) (GameBoard.alarmTime - GameBoard.currentTime) / 1000;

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
		
		SpriteRenderer2.loadResourceBitmap(specialTexture);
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
		if(SettingsScreen.isSoundOn())
			GameBoard.soundEnabled = true;
		else
			GameBoard.soundEnabled = false;
		
		if(SettingsScreen.items[0].isChecked())
			GameBoard.chainEnabled = GameBoard.specialSoundEnabled = true;
		else
			GameBoard.chainEnabled = GameBoard.specialSoundEnabled = false;

		if(SettingsScreen.items[SettingItem.lastIndex].isChecked())
			GameBoard.onlineScoreEnabled = true;
		else
			GameBoard.onlineScoreEnabled = false;
			
		GameBoard.setStage(2);
		setState(65);
	}
	
	/**App Paused Buttons*/
	static SpriteButton resumeButton;
	static SpriteButton mainMenuButton;

	static SpriteButton soundToggleButton;
	static SpriteButton musicToggleButton;
	static SpriteButton vibrateToggleButton;
	
	/**Will create the buttons that will be used in the main menu as well as the buttons that will be used
	 * in the game screen that will be used to return to the main menu any change states*/	
	public void createButtons() {

		pauseButton = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_pause, 0);
		pauseButton.setBoundsCentered(0, 405, 90, 30, 0, 0);
		pauseButton.setListener(new ButtonListener() {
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
		
		retryButton = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_retry, 0);
		retryButton.setVisible(true);
		retryButton.setBoundsCentered(230, 405, 90, 30, 0, 0);
		retryButton.setListener(new ButtonListener() {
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
		
		settingsButton = new SpriteButton(com.ralrozo.an.jmchallenge.R.drawable.jmc_settings, 0);
		settingsButton.setBoundsCentered(75, 200, 179, 60, 0, 0);
		settingsButton.setListener(new ButtonListener() {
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
				if (SettingsScreen.isSoundOn())  	//Checked on
				SettingsScreen.setSoundOn(false);
				else SettingsScreen.setSoundOn(true);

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
		pauseButton.setVisible(false);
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
				pauseButton.setVisible(false);
			}
			else
			pauseButton.setVisible(true);
			retryButton.setVisible(true);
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

		settingsButton.setVisible(true);
		settingsButton.update();

		mainMenuButton.setVisible(true);
		mainMenuButton.update();
		
		GameBoard.pauseMenuShown=true;
		GameBoard.finished = false;
	}
	
	@Override
	public void onResume() {
		GameBoard.setGameMode(14);
		GameBoard.startLevel(true);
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
			pauseButton.handleTouch((int)devX, (int)devY, action);
			retryButton.handleTouch((int)devX, (int)devY, action);
			break;
		case 67:
			resumeButton.handleTouch((int)devX, (int)devY, action);
			mainMenuButton.handleTouch((int)devX, (int)devY, action);
			settingsButton.handleTouch((int)devX, (int)devY, action);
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
				// and column indices start at the board's top left. The row is floored, so points
				// just above the board give row -1, which selectCell2 treats as outside the grid.
				posY -= GameBoard.boardOffset;

				// board cells are 40 pixels square
				selectCell2(Math.floorDiv(posY, 40), posX / 40);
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

				selectCell2(Math.floorDiv(posY, 40), posX / 40);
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

	public void setScreenState(int newState) {
		Ticker.DEFAULT.value = newState;
	}

	public void goToMainMenu() {
		setState(0);
		// Setting the loop state to 303 means only the main menu button receives touches.
		setScreenState(303);
		Ad_Handler.ad_ints_displayAd();
		IGT_GameActivity.logMenuEvent("MAINMENU");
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

	/**
	 * Nine-value form of drawSprite: the caller supplies the texture rectangle, as in
	 * drawSpriteFull.
	 */
	public static void drawSprite(int spriteId, float posX, float posY, float vsymbol, float usymbol, float u, float v, float vwidth, float vheight) {
		drawSpriteFull(spriteId, posX, posY, vsymbol, usymbol, u, v, vwidth, vheight);
	}

	/**
	 * Maps frame x1 of a strip of x3 equal frames to the gem sheet's horizontal texture
	 * coordinates, gemTexLeft to gemTexRight.
	 */
	static void setGemTexCoords(float x1, float x3) {
		gemTexLeft = x1 / x3;
		gemTexRight = gemTexLeft + 1.0f / x3;
	}

	/**
	 * Maps frame x1 of a strip of x3 equal frames to the goal icon's texture coordinates,
	 * iconFrameU to iconFrameWidth.
	 */
	static void drawIconFrame(float x1, int x3) {
		iconFrameU = x1 / x3;
		iconFrameWidth = iconFrameU + 1.0f / x3;
	}

	// Draws the pause backdrop over the board while the board is paused.
	static void drawPauseMenu() {
		SpriteRenderer2.drawSpriteDefault(com.ralrozo.an.jmchallenge.R.drawable.pausebg, 0F, 0F, 320F, 480F);
	}

	/**
	 * Runs the end-of-level check each frame. A won or lost level leaves play: fadeAlpha takes
	 * the stars (0 for a loss), which drawResultPanel reads as the mode-14 win flag, and
	 * chooseScreen moves the board to result stage 4 or 5.
	 */
	static void checkLevelGoal() {
		checkLevelEnd();
		if (levelOver) {
			levelOver = false;
			fadeAlpha = stars;
			chooseScreen();
		}
	}

	/**
	 * Releases the board textures that loadTextures bound, the way the menu screens release
	 * theirs when the screen is switched away.
	 */
	public void unloadTextures() {
		for (int i = 0; i < textureIds.length; i++) {
			MessageOverlay.tick(textureIds[i]);
		}
	}
}
