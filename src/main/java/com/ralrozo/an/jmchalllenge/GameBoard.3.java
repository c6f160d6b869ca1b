package com.ralrozo.an.jmchalllenge;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import com.ralrozo.an.gllibrary.graphics.TextureRenderer;
import com.ralrozo.about.App;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;
import java.util.Random;

public class GameBoard extends GameBase implements Ticker {
	static Random random;
	static int comboCount;
	static int comboCount3;
	static int eventCount;
	public static int selectedLevel;
	static int levelNumber;
	static int remainingSeconds;
	public static int gemTarget;
	public static int levelSeconds;
	public static int bonusSeconds;
	public static boolean gameOver;
	public static int goalScore;
	static SpriteButton renderer;
	public static long clockSeconds;
	public static boolean dropping;
	public static boolean clearing;
	public static boolean paused;
	public static boolean isPaused;
	public static int hintCount;
	public static int bonusCount;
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
	public static boolean swapping;
	public static boolean swappingBack;
	public static boolean matchFound;
	public static long lastTickTime;
	public static long lastSecondTime;
	public static long panicStartTime;
	public static long deadlineTime;
	public static long currentTime;
	public static long previousTime;
	public static boolean noMovesShown;
	public static boolean movesChecked;
	public static long lastUpdateTime;
	public static long lastMoveCheckTime;
	public static long lastIntroTime;
	public static long introStartTime;
	public static int gemsCollected;
	public static int screenPhase;
	public static long lastLifeLostTime;
	public static int panicTarget;
	public static long pausedDuration;
	public static int score;
	public static boolean inputReady;
	public static boolean timerResetPending;
	public static boolean checkingMoves;
	public static boolean hasMove;
	public static boolean soundEnabled;
	public static long roundEndTime;
	public static int totalPairs;
	public static int totalGems;
	public static int totalCombos4;
	public static int totalCombos5;
	public static boolean moveCheckRequested;
	public static int startDelay;
	public static boolean suspended;
	static SpriteButton backgroundSprite;
	public static int goalCount;
	public static int stageIndex;
	public static int worldIndex;
	public static int clockMinutes;
	public static boolean hudVisible;
	public static boolean bombBlastActive;
	public static boolean crossBlastPending;
	public static boolean bombExploded;
	public static boolean comboAnimating;
	public static boolean panicFinished;
	public static int combo4Count;
	public static int combo5Count;
	public static int specialGemCount;
	public static int movesLeft;
	public static int challengeType;
	public static int panicSeconds;
	public static boolean dragPending;
	public static int challengeSeconds;
	static Bundle messageBundle;
	static boolean introShown;
	public static boolean keepRemainingTime;
	public static float hintScale;
	public static boolean hintAnimating;
	public static int introTexture;
	public static boolean moveCheckPending;
	private static int clockColor = -256;
	public static int levelColor = -1;
	public static int scoreColor = -256;
	static Paint paint;
	public static int screenState;
	public static int gameMode;
	public static int iconBaseY;
	public static int iconOffsetX;
	public static int iconStep;
	public static int listOffsetY;
	public static int listOffsetX;
	static GameState[][] cells;
	static GameAssets assets;
	static int[] columnHeights;
	static int[][] cellGroups;
	static int[] textureIds;
	public static int[][] bestScores;
	public static int[] totalPairCounts;
	public static LevelInfo levelInfo;
	public static int[] pairCounts;
	public static int[] currentValues;
	public static int[] gemTargets;
	public static int timerColor;
	int frameDelay = 15;

	static void tick(long currentTime, long previousTime) {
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
					resetHints();
					// With hints enabled, a hint move is tried first and any move is the fallback.
					// Without hints, only the general search runs.
					if (hintsEnabled()) {
						hasMove = findHintMove();
						if (!hasMove) {
							hasMove = findAnyMove();
						}
					}
					if (!hintsEnabled()) {
						hasMove = findAnyMove();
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
					resetHints();
					hasMove = findAnyMove();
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
							refreshBoard();
						} else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
							refreshBoard();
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
							cells[row][col].swapping = false;
							cells[row][col].selected = false;
							cells[row][col].falling = false;
							// Gem types run 2..8: seven kinds offset by 2, so 0 and 1 are never
							// produced here.
							int gemIndex = nextPositiveRandom() % 7;
							cells[row][col].gemType = gemIndex + 2;
							cells[row][col].matched = false;
							cells[row][col].highlighted = false;
							cells[row][col].hinted = false;
							cells[row][col].specialType = 0;
							cells[row][col].horizontalMatch = false;
							cells[row][col].verticalMatch = false;
							cells[row][col].exploding = false;
							cells[row][col].bonusGem = false;
							cells[row][col].frozen = false;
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
						saveProgress();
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
							cells[row][col].selected = false;
							cells[row][col].falling = false;
							cells[row][col].swapping = false;
							int gemIndex = nextPositiveRandom() % 7;
							cells[row][col].gemType = gemIndex + 2;
							cells[row][col].matched = false;
							cells[row][col].highlighted = false;
							cells[row][col].hinted = false;
							cells[row][col].specialType = 0;
							cells[row][col].horizontalMatch = false;
							cells[row][col].verticalMatch = false;
							cells[row][col].exploding = false;
							cells[row][col].frozen = false;
							cells[row][col].marked = false;
							// Unlike the gem-target reset, this one also calls resetCell and
							// leaves bonusGem as it was.
							resetCell(row, col);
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
					resetHints();
					hasMove = findAnyMove();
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
						refreshBoard();
					}
					moveCheckRequested = false;
				}
				if (screenPhase == 0) {
					inputReady = true;
				}
				// The level starts only after startDelay has gone below zero.
				if (startDelay < 0 && levelStarting) {
					levelStarting = false;
					startLevel();
				}
				drawBoard();
				updateEffects();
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
				introStartTime = GameBoard.currentTime;
				lastMoveCheckTime = GameBoard.currentTime;
				drawIntroBoard();
				FontLoader.bitterFont.drawText(15, "" + (worldIndex + 1), 96.0F, 23.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
				FontLoader.bitterFont.drawText(15, "" + (stageIndex + 1), 96.0F, 50.0F, 100.0F, 50.0F, 0.45F, -4.0F, levelColor, 255.0F, 0);
				TextureRenderer.drawTexture(introTexture, 33.0F, 160.0F, 256.0F, 128.0F);
			}
		} else {
			deadlineTime = GameBoard.currentTime + remainingSeconds;
		}
		if (levelStarting || gameOver || roundOver) {
			deadlineTime = GameBoard.currentTime + levelSeconds * 1000 + 1000L;
		}
		afterUpdate();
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
}
