package com.ralrozo.an.jmchalllenge;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.GameScreen;
import com.ralrozo.about.SpriteSet;

public class GameBoard extends GameBase implements GameScreen {

	static int auxCounter, eventCount, hudTextureB, moveCount, levelNumber, moveTimeStep, levelIndex = 1, levelNumber2, roundSeconds, levelNumber3;
	public static int scorePanelX, scorePanelY, itemCount, targetScore, moveSeconds, boardSize, boardOffset, boardOffsetX, chainCount;
	public static int cursorCol, choiceCount, hintCol, comboTotal, hintToCol, comboCount4, longPairCount, bestMatched, magicianCount, undoCount, bonusCount, lastInputType;
	public static int gemTypeCount, baseWeightA, baseWeightB, baseWeightC, baseWeightD, difficulty, sprintGoal, bonusHits, bonusTotal, lastSpawnType;
	public static int cursorRow, cursorSize, collectedPoints, bonusPhase, collectedType24, score, bonusesEarned, hits, misses, dropCount, chain, activeRow;
	public static int goalTypeCount, ballFrame, challengeType, lastPickedCell, animState, screenState, gameMode, iconBaseY, iconWidth, iconHeight, iconStep, layoutMargin;

	public static float swipeStartX, swipeStartY, barProgress, cursorX, cursorX2, gaugeWidth, lastBlockY, lastBlockX;
	static float iconFrameU, iconFrameWidth;

	public static boolean paused, animating, bonusVisible, bonusAwarded, finished, boardReady, gaugeFull, isPaused, checking, boardSettling, boardLocked, boardUpdating,
			fastMode, boardDirty, shuffleSoundPending, comboFlag, chainFlag, blastFlag, lineFlag, cascadeStarted, touchHandled, inputEnabled, confirmExit,
			soundOn, soundEnabled, boardSettled, gameEnded, movesLocked, shuffleActive, overlayShown, canSwap, adShown, crossBlastPending, bombBlastActive,
			dragPending, dragReleased, piecesMoving, tileAnimating, specialPending, specialActive, moverStopped, timedLevel, endPending, gemsFrozen, initialized;
	public static boolean backgroundReady = true;
	static boolean swipeActive;

	public static long lastTimerTick, lastHintTime, elapsedSeconds, frameStartMillis, lastFlashTime, elapsedTime, deadlineTime, alarmTime, currentTime, lastDropTime,
			lastMoveTime, lastBonusTick, lastMatchMillis, lastAnimMillis, levelStartMillis, lastUpdateTime, bonusStartTime, lastFrameTime2;

	public static String scoreText;

	private static boolean levelLoaded;
	private static float levelProgress;
	private static int progressStep;
	private static boolean resultShown;

	static SpriteSet primarySprites;
	static TweenState[] particles;

	static SharedPreferences prefs2;
	static SharedPreferences.Editor prefsEditor;
	static String saveKey;

	static int[] backgroundTextures = new int[9];
	static int[][] gemOwners;
	static GameState[][] cells, backupCells;
	static Level[] levels;
	static GameState2 assets;
	static int[] textureIds, activeTypes, columnHeights;
	public static int[][] bestScores;
	public static int[] cellTypes;
	public static LevelLoader levelInfo;
	public static int[] groupValues, currentValues, gemTargets;

	int levelCount = 15;

	static void initLevel() {
		// Reset level state, board arrays, and bonus tracking for a new game.
		bonusesEarned = 2;
		piecesMoving = false;
		overlayShown = false;
		gemsFrozen = false;
		specialPending = false;
		specialActive = false;
		assets.moving = false;
		currentTime = System.currentTimeMillis();

		gameMode = getLives();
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
		difficulty = prefs2.getInt(saveKey + 1, 0);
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
				// maxSize falls in 2..8 when nextRandom() is non-negative; a negative result from
				// nextRandom() would make the remainder negative.
				int gemC = nextRandom() % 7;
				cells[rowc][colc].maxSize = gemC + 2;
				cells[rowc][colc].isReady = false;
				cells[rowc][colc].isDone = false;
				cells[rowc][colc].isBouncing = false;
				cells[rowc][colc].score = 0;
				cells[rowc][colc].isFlipped = false;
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
			levels[m].savedWeightA = levels[m].weightA;
			levels[m].savedWeightB = levels[m].weightB;
			levels[m].savedWeightC = levels[m].weightC;
			levels[m].savedWeightD = levels[m].weightD;
			levels[m].usedA = false;
			levels[m].usedB = false;
			levels[m].usedC = false;
			levels[m].usedD = false;
		}

		// The loop leaves the settings of level min(levelNumber2, 15) - 1; levels beyond 15 reuse
		// the last entry, and a level of 0 or below leaves the previous values in place.
		for (int i = 0; i < levelNumber2; i++) {
			if (i < 15) {
				moveSeconds = levels[i].undoAllowance;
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
		confirmExit = false;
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
		// elapsedTime is backdated by one minute and moved forward by the saved seconds, so the
		// timed progress computation resumes where the save left off.
		elapsedTime = currentTime - 60000L + (elapsedSeconds * 1000L);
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
		selectCell2Reset();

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
				resetCellFlagsPass();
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
			levelProgress = ((levelNumber3 - roundSeconds) * 60 + (currentTime - elapsedTime) / 1000.0f) / (levelNumber3 * 60);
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
				SpriteRenderer2.drawBatch(2, 0, 0.0f, 320f, 480f);

				if (gameMode == 10) {
					drawLives();
				}

				if (gameMode == 14) {
					if ((challengeType == 14) || (challengeType == 6) || (challengeType == 22)) {

						if (!assets.moving) {
							drawSprite(ballFrame, 210, 23, 30, 30);
						} else {
							if (!moverStopped) {
								moveMover();
							}
						}
						drawBlinkAll();

					} else if ((challengeType == 9) || (challengeType == 1) || (challengeType == 17)) {

						float cellTypes2 = (float) cellTypes[levelInfo.pathCount];

						if (cellTypes2 < 8) {

							drawIconFrame(cellTypes2, 8);

							SpriteRenderer2.drawSpriteDefault(eventCount, 253, 23, 30, 30, iconFrameU, 0, iconFrameWidth, 0.5f);

						} else {
							drawIconFrame(cellTypes2 - 8, 8);

							SpriteRenderer2.drawSpriteDefault(eventCount, 250, 23, 30, 30, iconFrameU, 0.5f, iconFrameWidth, 1f);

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
						drawBlinkAll();
					}

					if ((challengeType > 7) && (challengeType <= 15)) {
						drawLives();
					}

					animateBonusTiles();
				}

				if (!paused && !isPaused && !checking) {

					if (crossBlastPending) {
						drawBanner();
						updateWitchPieces();
					}

					if (boardUpdating && !boardSettling && !shuffleActive) {
						updateBoard();
					}

					// Both branches push the alarm forward from the current time, so the countdown
					// restarts on every board animation.
					if (boardSettling && !boardLocked) {
						if (!timedLevel) {
							alarmTime = currentTime + (moveSeconds * 1000) + 1000L;
						} else {
							alarmTime = currentTime + (roundSeconds * 1000);
						}
						animateBoard();
					}

					if (boardUpdating && !boardSettling && shuffleActive) {
						handleTouch();
					}

					if (boardLocked && animState > 0) {
						drawCells();
					}

					if (boardLocked && animState == 0) {
						if (!timedLevel) {
							alarmTime = currentTime + (moveSeconds * 1000) + 1000L;
						} else {
							alarmTime = currentTime + (roundSeconds * 1000);
						}
						animateFallingGems();
					}

					if (!movesLocked && piecesMoving) {
						movePieces();
					}

					animateBonusCells();

					animateSweepAll();

					animateTileFrames();

					updateCountdowns();
					updateCellAnimations();

					updateHighlights();
					updateFlashingTiles();
					animateBonusCells2();
					updateEffects();
					animateBonusTiles();

				}

				if (!resultShown) {
					animateSelection();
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
						confirmSelection();
					}
				}

				if (paused) {
					drawPauseMenu();
				}

				if (isPaused) {
					animateTiles();
				}

				drawFloatingText();
				drawResultPanel2();
				checkLevelGoal();

				// The flag is cleared only while nothing is animating or waiting on the player.
				if (!paused && !isPaused && !checking && !boardSettling && !boardLocked && !boardUpdating && !crossBlastPending && !bonusVisible
						&& !tileAnimating && !animating && !shuffleActive && !endPending && !confirmExit && bonusPhase != 5 && bonusPhase != 4
						&& !dragPending && !bombBlastActive && !specialPending && !boardReady && !specialActive && !piecesMoving && !overlayShown
						&& !assets.moving) {
					GameBase.adsEnabled = false;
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

}
