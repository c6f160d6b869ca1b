package com.ralrozo.an.jmchalllenge;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.GameImage;
import com.ralrozo.about.LevelSelectScreen;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.Ticker;

import java.util.Random;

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
	static GameImage backgroundImage;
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
	public static int difficulty;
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
	public static long elapsedTime;
	static GameImage boardImage;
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
	static GameImage gemsImage;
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
	static GameImage tilesImage;
	public static float scoreX;
	public static float scoreY;
	public static float timerX;
	public static float timerY;
	public static int timerWidth;
	public static float timerScale;
	public static int bonusTimer;
	public static int panelX;
	public static int panelY;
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
	static GameImage effectsImage;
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
	static GameImage buttonsImage;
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
	static GameImage overlayImage;
	static GameImage fontImage;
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
	static Cell[][] cells;
	static Cell[][] backupCells;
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
	public static LevelInfo levelInfo;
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
		cells = new Cell[8][8];
		backupCells = new Cell[8][8];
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
		levelInfo = new LevelInfo();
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
	}

	public GameBoard(){
		linePaint = new Paint();
		linePaint.setColor(Color.YELLOW);
		linePaint.setTextSize(20);

	}
    
    
	/**
	 * setStage and getStage store and read screenState. setLives and getLives store and read
	 * gameMode.
	 */
	public static void setStage(int x){
		screenState = x;
	}
	
	public static void setLives(int x){
		
		gameMode = x;
		// Marks the mode as changed so the next update can react to the new gameMode.
		modeChanged = true;
	
	}
	public static int getStage(){
		return screenState;
	}
	
	public static int getLives(){
		
		return gameMode;
	}

	
	public static void initLevel() {
		paint = new Paint();
		isBonusRound = false;
		gameOver = false;
		levelComplete = false;
		// undoCount and remainingMoves start from the level data and defaults. They may be
		// replaced further down depending on the level number.
		undoCount = levelInfo.undoLimit;
		
    	// This default of 20 stays only for levels that none of the later branches change.
    	remainingMoves = 20;
		cellsCleared = 0;
		GameRenderer.paused  = false;
		GameBoard.lastDropTime = currentTime;

		comboCount4 = 0;
		bonusTimer = 0;
		collectedType6 = 0;
		fadeAlpha = 0f;
		movesLeft = 0;
		GameBoard.levelNumber3 = levelInfo.levelNumber;
		GameBoard.moveCount = levelInfo.moveCount;
		boardSize = levelInfo.boardSize;
		
		difficulty = levelInfo.difficulty;
		movesAtFinish = GameBoard.difficulty;
			
		// Timed mode is on only when the level's difficulty equals 1. movesAtFinish holds that
		// same value.
		if (movesAtFinish == 1) {
			isTimedMode = true;
		} else {
			isTimedMode = false;
		}
	
		goalCount = levelInfo.goalCount;
		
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
			
			remainingMoves = 0;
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
			cellsOrTypes[u] = levelInfo.cellTypes[u];
		}
	
		if (levelNumber3 == 15 || levelNumber3 == 23 || levelNumber3 == 7) {
			
			for (int u = 0; u < goalCount; u++) {
				currentValues[u] = 0;
				// The goal gem index is mapped through columnHeights, the same lookup used for the
				// board layout below, so goal types and board gems use one numbering.
				groupValues[u] = columnHeights[levelInfo.goalGemIndices[u]];
				// and the target scores
				gemTargets[u] = levelInfo.goalTargets[u];
			}
		}

		if (levelNumber3 == 14 || levelNumber3 == 22 || levelNumber3 == 6) {
		
			  // Picks a random goal slot below goalCount. The clamp to 7 keeps the index inside
			  // columnHeights, which has 9 entries. A goalCount of 0 would throw on the modulo.
			  int qrx=nextPositiveRandom()%levelInfo.goalCount;				   
			  if(qrx>=7){ qrx=7;}
					  
			  
			ballFrame = columnHeights[qrx];
						
			
			
		}

		for (int row = 0; row < 8; row++) {
			for (int i = 0; i < 8; i++) {
																
			
				// Every one of the 8x8 cells must already exist, because this only assigns the
				// type. A layout value outside 0..8 would overflow columnHeights.
				cells[row][i].gemType = columnHeights[levelInfo.gemLayout[row][i]];
			}
		}
		// Special tiles are applied after the base layout is filled, so their gem types and flags
		// overwrite the plain layout values.
		applyTileFlags();
		  if(levelNumber3==11||levelNumber3==3||levelNumber3==19||levelNumber3==12||levelNumber3==4||levelNumber3==20){
  			specialLevelMode=true;  			
  		}
		
		// The checks on level number run in order, so a level at or below 7 never reaches the
		// later branches. Once the bonus round is set, levels up to 15 skip both move-limit
		// branches and fall through to the movesAllowed branch when the level is 23 or lower.
		if(GameBoard.levelNumber3 <=7 && isBonusRound==false){
			remainingMoves = levelInfo.undoLimit;
			moveLimitActive = true;
		} else if(GameBoard.levelNumber3 <=15&& isBonusRound==false){
			undoCount = levelInfo.undoLimit;
			remainingMoves = levelInfo.undoLimit;
			fastMode = false;
		} else if(GameBoard.levelNumber3 <=23){
			movesLeft = levelInfo.movesAllowed;
		    
		}
		levelReady = true;
		// The goal count is capped at 4 only on these three levels, and only after the random goal
		// pick above has already used the larger value.
		if(levelInfo.goalCount>4){
		if (levelNumber3 == 14|| levelNumber3 == 6|| levelNumber3 == 22) {
			levelInfo.goalCount = 4;			
		}}
      // The stored score for this level picks how many of the largest gem counts absorb the
      // smallest ones. Above 3 up to 5 merges one pair, above 5 up to 7 merges two, and above 7
      // merges three. A score of 3 or less leaves the counts unchanged.
      if(LevelSelectScreen.getLevelScore(savedSeed,savedDifficulty)>3&&LevelSelectScreen.getLevelScore(savedSeed,savedDifficulty)<=5){
		  distributePoints(1);     	 
       }else if(LevelSelectScreen.getLevelScore(savedSeed,savedDifficulty)>5&&LevelSelectScreen.getLevelScore(savedSeed,savedDifficulty)<=7){    			
 		  distributePoints(2);
    		    }else if(LevelSelectScreen.getLevelScore(savedSeed,savedDifficulty)>7){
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
    				if (levelInfo.gemCounts[r] <= levelInfo.gemCounts[c]) {
    					temp = levelInfo.gemCounts[r];
    					levelInfo.gemCounts[r] = levelInfo.gemCounts[c];
    					levelInfo.gemCounts[c] = temp;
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
         		levelInfo.gemCounts[ww] = levelInfo.gemCounts[ww]+ levelInfo.gemCounts[startIndex-ww];
         		levelInfo.gemCounts[startIndex-ww] = 0;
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
            int page = MenuScreen.getPage();
            weights[i] = LevelSelectScreen.pageData[page].timeWeights[i - 1];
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
		messageText = levelInfo.title;
				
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
		int count = levelInfo.specialTileCount;
		for (int i = 0; i < count; i++) {
			// x indexes the first array dimension and y the second. Both must be in 0..7.
			int x = levelInfo.specialTiles[i].x;
			int y = levelInfo.specialTiles[i].y;
			activeCellType = levelInfo.specialTiles[i].type;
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
			    cells[x][y].gemType = backupCells[x][y].gemType;
				break;
			case 7:
				cells[x][y].hasTimer = true;				
				cells[x][y].timerValue = (levelInfo.specialTiles[i].value);
				break;
			case 8:
				cells[x][y].hasChain = true;
				cells[x][y].chainCount = (levelInfo.specialTiles[i].value);
				break;
			case 9:
				cells[x][y].isBlocked = true;

				break;
			case 10:
				cells[x][y].hasBonus = true;
				cells[x][y].bonusValue = (levelInfo.specialTiles[i].value);

				break;
			case 12:
				cells[x][y].isFrozen = true;
				break;
			}
			cells[x][y].isSpecial = true;

		}

	}
		
		}
