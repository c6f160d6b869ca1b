package com.ralrozo.an.jmchalllenge;
import android.graphics.Color;
import android.graphics.Paint;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.gllibrary.text.FontAtlas;
import com.ralrozo.about.App;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.SettingItem;
import com.ralrozo.about.SettingsScreen;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

import java.io.IOException;
import java.util.Random;

public class GameBoard extends GameBase implements Ticker {
	static Random random;
	static int boardOriginX;
	static int boardOriginY;
	static int gemSheetTexture;
	static int targetFrameTexture;
	public static int bestLevel;
	public static int itemCount;
	static int gemSet;
	static int scoreUnit;
	static int currentScoreUnit;
	static int levelIndex = 1;
	static int levelNumber2;
	static int timeRemaining;
	public static int targetScore;
	public static int undoCount;
	public static int boardSize;
	public static int streakCount;
	public static int barLength;
	public static boolean isRunning;
	public static int bonusCount;
	static SpriteButton menuSprite;
	public static long elapsedA;
	public static long lastDropTime;
	public static boolean shuffleDone;
	public static boolean shuffleStarted;
	public static boolean hintVisible;
	public static boolean hintRequested;
	public static int matchCount;
	public static int hintRowStart;
	public static int hintColStart;
	public static int hintRowEnd;
	public static int hintColEnd;
	public static boolean swapping;
	public static int lastComboSize;
	public static int longPairCount;
	public static int bestMatched;
	public static int magicianCount;
	public static int dragRow;
	public static int levelDrops;
	public static int lastInputType;
	public static float lastBlockX;
	public static float lastBlockY;
	public static boolean boardDirty;
	public static int gemTypeCount;
	public static int baseWeightA;
	public static int baseWeightB;
	public static int baseWeightC;
	public static int baseWeightD;
	public static int difficulty;
	public static boolean swapPending;
	public static boolean swapReverting;
	public static boolean matchFound;
	public static boolean gemsFalling;
	public static boolean refillPending;
	public static long frameStartMillis;
	public static long lastMoveTime;
	public static long lastSpawnTime;
	public static long lastHintTime;
	public static long currentTime;
	public static boolean levelComplete;
	public static boolean canSwap;
	public static long lastComboTime;
	public static long lastBonusTime;
	public static long idleStartTime;
	public static long lastSoundTime;
	public static int totalWeight;
	public static long levelStartMillis;
	public static long lastUpdateMillis;
	public static int levelReward;
	static int combo;
	public static boolean vibrationEnabled;
	public static int chainCount;
	public static boolean bombTriggered;
	public static boolean lightningTriggered;
	public static boolean fireTriggered;
	public static boolean iceTriggered;
	public static int bannerOffset;
	public static int selectedGem;
	public static boolean bonusAwarded;
	public static float bounceOffset;
	public static float panelX;
	public static float panelY;
	public static int slideStep;
	public static int panelTop;
	public static int bonusPhase;
	public static float gaugeWidth;
	public static int comboStep;
	public static long pauseStartTime;
	public static int score;
	public static boolean inputEnabled;
	public static boolean firstMove;
	public static boolean levelEnded;
	public static boolean gamePaused;
	public static boolean soundEnabled;
	public static int hits;
	public static int misses;
	public static int dropCount;
	public static int chain;
	public static boolean bonusActive;
	public static int pendingGem;
	public static boolean comboShown;
	static SpriteButton backgroundSprite;
	public static int pairTargetCount;
	public static int missionStage;
	public static int missionWorld;
	public static int activeCellType;
	public static boolean doublePoints;
	public static boolean triplePoints;
	public static boolean quadruplePoints;
	public static boolean extraTime;
	public static boolean doubleBonus;
	public static boolean extraMoves;
	public static boolean freeHint;
	public static boolean autoShuffle;
	public static boolean timeUp;
	public static boolean targetReached;
	public static boolean showIntro;
	public static boolean levelStarted;
	public static boolean bronzeStar;
	public static boolean silverStar;
	public static boolean goldStar;
	public static boolean resultShown;
	public static boolean bonusEventShown;
	public static boolean bonusEventActive;
	public static float popupX;
	public static float popupY;
	public static boolean isBonusRound;
	public static int secondsLeft;
	public static int levelType;
	public static int baseWeightE;
	public static int pointsMultiplier;
	public static int bonusMultiplier;
	public static String messageText;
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
	public static boolean gameOver;
	public static boolean exitRequested;
	static boolean autoHint;
	static Paint paint;
	public static boolean loaded;
	public static int gameMode;
	public static int viewWidth;
	public static int viewHeight;
	public static int frameCount;
	static int[][] gemOwners;
	static GameState[][] cells;
	static GameState[][] backupCells;
	static Level[] levels;
	static GameState2 assets;
	static int[] textures;
	static int[][] gemSets;
	static int[] gemSetSizes;
	static int[] levelGems;
	public static int[][] bestScores;
	public static int[] weight;
	public static int[] cellTypes;
	public static int[] equippedItems;
	public static int[] totalCollected;
	public static LevelInfo levelInfo;
	public static int[] collectedCounts;
	public static int[] pairGemTypes;
	public static int[] pairTargets;
	int textSize = 15;
	char[] messageChars = new char[100];
	Paint linePaint = new Paint();

	/**
	 * Draws the pre-level panel. levelType falls into bands of eight (0-7 timed, 8-15 lives, 16-23
	 * seconds countdown), and levelType % 8 picks the goal row drawn in the switch below.
	 */
	public void drawLevelIntro() {
		drawWrappedMessage();
		FontLoader.font.drawText(15, "Target", 160.0F, 230.0F, 100.0F, 50.0F, 0.45F, -4.0F, -256, 255.0F, 0);
		if (levelType <= 7) {
			// Example: timeRemaining 125 gives minutes 2 and seconds 5, shown as "2:05".
			int minutes = timeRemaining / 60;
			int seconds = timeRemaining % 60;
			// pad single-digit seconds with a leading zero
			if (seconds < 10) {
				FontLoader.font.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.font.drawText(15, " : " + minutes + ":0" + seconds, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
			} else {
				FontLoader.font.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.font.drawText(15, " : " + minutes + ":" + seconds, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
			}
		} else if (levelType <= 15) {
			FontLoader.font.drawText(15, "Life Left  : ", 172.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
			// One life icon per point of difficulty, spaced 20 pixels apart starting at x 175.
			for (int life = 0; life < difficulty; life++) {
				SpriteRenderer2.draw(textures[25], 175 + life * 20, 250.0F, 20.0F, 20.0F);
			}
		} else if (levelType <= 23) {
			FontLoader.font.drawText(15, "Time Left", 155.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
			FontLoader.font.drawText(15, " : " + secondsLeft, 160.0F, 258.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
		}
		switch (levelType) {
			case 0:
			case 8:
			case 16:
				FontLoader.font.drawText(15, "Points", 155.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.font.drawText(15, " : " + levelInfo.target, 160.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
				break;
			case 1:
			case 9:
			case 17:
				{
					FontLoader.font.drawText(15, "Pair : " + levelInfo.target, 87.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
					// The goal gem is looked up through cellTypes, so targetGemSlot indexes that
					// array, not the gem sheet.
					float gem = cellTypes[levelInfo.targetGemSlot];
					// gems 0-7 sit in the top half of the sheet, the rest in the bottom half
					if (gem < 8.0F) {
						setGemTexCoords(gem, 8.0F);
						SpriteRenderer2.draw(gemSheetTexture, 130.0F, 261.0F, 33.0F, 33.0F, gemTexLeft, 0.0F, gemTexRight, 0.5F);
						break;
					}
					// Example: gem 10 uses column 2 of the lower row, with v running from 0.5 to
					// 1.0.
					setGemTexCoords(gem - 8.0F, 8.0F);
					SpriteRenderer2.draw(gemSheetTexture, 130.0F, 261.0F, 33.0F, 33.0F, gemTexLeft, 0.5F, gemTexRight, 1.0F);
					break;
				}
			case 2:
			case 10:
			case 18:
				FontLoader.font.drawText(15, "Pair Gem", 155.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 1);
				FontLoader.font.drawText(15, " : " + levelInfo.target, 160.0F, 286.0F, 100.0F, 50.0F, 0.43F, -4.0F, -1, 255.0F, 2);
				break;
			case 6:
			case 14:
			case 22:
				{
					// Entries of levelGems past gemTypeCount stay -1 from startNewLevel, so the
					// shown gem depends on targetGemIndex landing on a filled slot.
					int gem = levelGems[targetGemIndex];
					SpriteRenderer2.draw(targetFrameTexture, 90.0F, 264.0F, 140.0F, 75.0F, 0.0F, 0.0F, 1.0F, 1.0F);
					drawGem(gem, 162.0F, 290.0F, 20.0F, 20.0F);
					// cycle the shown target gem once a second
					if (currentTime - targetGemChangeTime > 1000L) {
						// The next index is random in 0-7 and may equal the current one, so the
						// shown gem can stay the same for more than a second.
						targetGemIndex = nextPositiveRandom() % 8;
						targetGemChangeTime = currentTime;
					}
					FontLoader.font.drawText(30, "NOTE : Target gem changes.", 160.0F, 335.0F, 200.0F, 100.0F, 0.25F, -4.0F, -1, 255.0F, 0);
					break;
				}
			case 7:
			case 15:
			case 23:
				FontLoader.font.drawText(15, "Pair", 155.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 1);
				// Each pair goal takes its own row, 25 pixels below the previous one. pairTargets
				// and pairGemTypes are read in step for the first pairTargetCount entries.
				for (int pair = 0; pair < pairTargetCount; pair++) {
					FontAtlas font = FontLoader.font;
					String text = " : " + pairTargets[pair] + " ";
					int offsetY = pair * 25;
					font.drawText(15, text, 160.0F, 286 + offsetY, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 2);
					drawGem(pairGemTypes[pair], 200.0F, 274 + offsetY, 22.0F, 22.0F);
				}
				break;
			case 24:
				FontLoader.font.drawText(15, "Peak Score", 155.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 1);
				FontLoader.font.drawText(15, " : " + levelInfo.target, 160.0F, 286.0F, 100.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 2);
				break;
			default:
				break;
		}
		FontLoader.font.drawText(15, "Tap to continue...", 161.0F, 350.0F, 200.0F, 100.0F, 0.33F, -4.0F, Color.rgb(0, 255, 0), 255.0F, 0);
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
			}
		}
		int offsetY = 0;
		// lineIndex starts at 0, so lines 0 through lineCount are drawn.
		for (; lineIndex <= lineCount; lineIndex++) {
			FontLoader.font.drawText(15, lines[lineIndex], 160.0F, 157 + offsetY, 300.0F, 100.0F, 0.35F, -4.0F, -16711681, 255.0F, 0);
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
		difficulty = 1;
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
		assets.active = false;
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

		gameMode = getLives();
		lastDropTime = currentTime;

		combo = IGT_GameActivity.getLevel();
		for (int i = 0; i < 3; i++) {
			updateGemTypeFlags(i);
		}
		if (gameMode == 10) {
			timeRemaining = undoCount;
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
			timeRemaining = undoCount;
			boardSize = levelNumber2 * 100;
			difficulty = 1;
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
		if (SettingsScreen.isEnabled(0)) {
			vibrationEnabled = true;
		} else {
			vibrationEnabled = false;
		}
		if (SettingsScreen.options[SettingItem.selected].isChecked()) {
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
				cells[row][col].angle = 0.0;
				cells[row][col].moveStep = 0;
				cells[row][col].isGlowing = false;
				cells[row][col].isLocked = false;
				gemOwners[row][col] = -1;
			}
		}
		// The cells must be reset before the board is generated, and the fly-in setup below must
		// come after it.
		generateBoard();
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
			}
		}
		levelStartMillis = System.currentTimeMillis();
		frameStartMillis = System.currentTimeMillis();
		lastUpdateMillis = System.currentTimeMillis();
		isRunning = true;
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
			missionStage = MenuScreen.getStage();
			missionWorld = MenuScreen.getWorld();
			try {
				levelInfo.load(App.getContext(), missionWorld, missionStage);
			} catch (IOException e) {
				e.printStackTrace();
			}
			setupMission();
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

}
