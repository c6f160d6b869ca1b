package com.ralrozo.an.jmchalllenge;

import android.graphics.Paint;
import com.ralrozo.an.gllibrary.render.SpriteRenderer;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
	static SpriteButton backgroundSprite;
	public static int targetScore;
	public static int boardSize;
	static GameState[][] cells;
	static GameState2 assets;
	static int[] textureIds;
	static int[][] cellGroups;
	static int[] activeTypes;
	static int[] columnHeights;
	static int levelNumber;
	static int moveCount;
	static int eventCount;
	static int comboCount;

	static int comboCount2;
	public static boolean animating;
	public static boolean finished;
	public static boolean animating2;
	public static boolean boardSettling;
	public static boolean boardLocked;
	public static boolean boardLocked2;
	public static long elapsedTime;
	public static long currentTime;
	public static long previousTime;
	public static boolean fastMode;
	public static boolean boardDirty;
	public static long lastActionMs;
	public static long lastMoveTime;
	public static long lastBonusTick;
	public static long lastMatchMillis;
	public static long lastDrawTime;
	public static boolean chainEnabled;
	public static float rowBlastX;
	public static float rowBlastY;
	public static int columnAnchor;
	public static int score;
	public static boolean soundEnabled;
	static SpriteButton renderer;
	static TweenState[] particles;
	static float[][] sparkDirections;
	public static float paddleWidth;

	public static float pulsePhase;

	public static float barX;
	public static float barY;
	public static int orientation;
	public static float rowBlastProgress;
	public static int animSpeed;
	public static int nukeTimer;
	public static int lastPickedCell;
	public static long lastBlinkTime;
	public static long lastPulseTime;
	public static long lastSweepTime;
	public static boolean playStartSound;
	static Paint paint;
	public static boolean gameOver;
	public static int gameMode;
	public static int bonusPoints;
	public static int iconSizeW;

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

						// With a non-negative random value this gives a new count from 2 to 8.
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

					FontLoader.instance.drawText(15, "" + cells[col][row].maxSize, (int) cellX, (int) cellY + 35,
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
				cells[col][row].isFlipped = false;
				cells[col][row].isMatched = false;
			}
		}
	}

	static void resetCellHighlights() {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				cells[col][row].isFlipped = false;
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
					int frame = (int) (0.5 + cells[col][row].offsetY);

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
						SpriteRenderer.draw(GameBoard.textureIds[26], cells[col][row].width - 25,
								cells[col][row].height - 25, 90, 90, tileU0, tileV0, tileU1, tileV1);
					} else {
						SpriteRenderer.draw(GameBoard.textureIds[26], cells[col][row].width - 25,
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

			lastPickedCell = cells[blastRow][blastCol].typeId;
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
		float u0 = ((float) paddleWidth) / 320;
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
			float w = paddleWidth;
			selectTiles(startX, startX + w);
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
			selectTiles(startY, startY - paddleWidth);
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

}
