package com.ralrozo.an.jmchalllenge;

import android.graphics.Paint;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;
import java.util.Random;

public class GameBoard extends GameBase implements Ticker {
	static Random random;
	static int eventCount;
	static int itemCount;
	public static int goalScore;
	public static int difficulty;
	static int nukeTimer;
	static int stagePenalty;
	public static int levelNumber2;
	public static int boardSize;
	public static int boardOffsetX;
	static SpriteButton backgroundSprite;
	public static boolean animating;
	public static boolean bonusVisible;
	public static int comboCount;
	public static int magicianCount;
	public static int undoCount;
	public static int bonusCount;
	public static int lastInputType;
	public static int comboCount4;
	public static boolean isPaused;
	public static long lastUpdateTime;
	public static long elapsedTime;
	public static long deadlineTime;
	public static long currentTime;
	public static boolean boardDirty;
	public static long frameStartMillis;
	public static boolean chainEnabled;
	public static boolean cascadeStarted;
	public static float barProgress;
	public static float boardX;
	public static float boardY;
	public static float rowBlastX;
	public static float rowBlastY;
	public static int columnAnchor;
	public static float cursorX;
	public static float cursorX2;
	public static int animFrame;
	public static int cursorSize;
	public static int cellsCleared;
	public static int score;
	public static boolean soundEnabled;
	static SpriteButton renderer;
	public static boolean crossBlastPending;
	public static boolean bombBlastActive;
	public static boolean dragPending;
	public static boolean dragReleased;
	public static boolean dragCancelled;
	public static boolean flashing;
	public static float lastBlockY;
	public static float lastBlockX;
	public static int bonusStreak4;
	public static int bonusStreak5;
	public static int movesLeft;
	public static int levelNumber3;
	public static float paddleWidth;
	public static float rowBlastOffset;
	public static float barX;
	public static float barY;
	public static int orientation;
	public static float rowBlastProgress;
	public static int bonusTimer;
	public static int lastCellType;
	public static int dragCount;
	public static int dragRow2;
	public static int dragColumn;
	public static boolean crossBlastQueued;
	public static boolean bombExploded;
	public static float crossOriginX;
	public static float crossOriginY;
	public static float crossProgress;
	public static int crossFrame;
	public static int crossStep;
	public static int rowBlastStep;
	public static int bombTimer;
	public static String scoreText;
	public static long lastBlinkTime;
	public static long rowBlastStartTime;
	public static long lastPulseTime;
	public static boolean rowBlastPending;
	public static boolean animating4;
	public static int animState;
	static Paint paint;
	public static boolean gameOver;
	public static int gameMode;
	public static int animState2;
	static GameState[][] cells;
	static int[][] cellGroups;
	static int[] columnHeights;
	public static int[][] bestScores;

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
				// deadlineTime is set back from currentTime by the whole accumulated bonusTimer,
				// not only by the 3 just added.
				deadlineTime = currentTime - bonusTimer;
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
													animating4 = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												cells[row][k].index = cells[row][k].typeId;
												animating4 = true;
												boardX = cells[row][k].width;
												boardY = cells[row][k].height;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											cells[row][k].index = cells[row][k].typeId;
											animating4 = true;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										animating4 = true;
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
													cells[nearRow][nearCol].isFlipped = false;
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
										// and any scoring is left to startBombBlast.
										startBombBlast(row, k);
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
											cells[crossRow][col].isFlipped = false;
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
										cells[row][n].isFlipped = false;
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
								cells[row][m].isFlipped = false;
								cells[row][m].isDragging = false;
								cells[row][m].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								// Mode 12 scores normal cells with a multiplier that grows with
								// run length. Three cells score 3, four score 8, and five score
								// 20. The hint term is three times the change in the hint counter
								// since the snapshot.
								if (gameMode == 12) {
									int normalCount = clearedCount - (savedHintCount - lastInputType);
									int hintCount = savedHintCount - lastInputType;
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
													animating4 = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												animating4 = true;
												boardX = cells[row][k].width;
												boardY = cells[row][k].height;
												cells[row][k].index = cells[row][k].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											animating4 = true;
											cells[row][k].index = cells[row][k].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										animating4 = true;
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
													cells[nearRow][nearCol].isFlipped = false;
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
										startBombBlast(row, k);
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
											cells[crossRow][col].isFlipped = false;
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
										cells[row][n].isFlipped = false;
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
								cells[row][m].isFlipped = false;
								cells[row][m].isDragging = false;
								cells[row][m].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (savedHintCount - lastInputType);
									int hintCount = savedHintCount - lastInputType;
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
													animating4 = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												animating4 = true;
												boardX = cells[k][col].width;
												boardY = cells[k][col].height;
												cells[k][col].index = cells[k][col].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											animating4 = true;
											cells[k][col].index = cells[k][col].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										animating4 = true;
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
													cells[nearRow][nearCol].isFlipped = false;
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
										startBombBlast(k, col);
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
											cells[crossRow][crossCol].isFlipped = false;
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
										cells[n][col].isFlipped = false;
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
								cells[m][col].isFlipped = false;
								cells[m][col].isDragging = false;
								cells[m][col].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (savedHintCount - lastInputType);
									int hintCount = savedHintCount - lastInputType;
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
													animating4 = true;
													barProgress = 0.0F;
												}
											} else {
												dragPending = true;
												if (soundEnabled && chainEnabled) {
													SoundPlayer.play(R.raw.gne_sud);
												}
												animating4 = true;
												boardX = cells[k][col].width;
												boardY = cells[k][col].height;
												cells[k][col].index = cells[k][col].typeId;
											}
										} else {
											bombBlastActive = true;
											bombTimer = 0;
											animating4 = true;
											cells[k][col].index = cells[k][col].typeId;
										}
									} else {
										crossBlastPending = true;
										crossBlastQueued = true;
										animating4 = true;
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
													cells[nearRow][nearCol].isFlipped = false;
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
										startBombBlast(k, col);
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
											cells[crossRow][crossCol].isFlipped = false;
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
										cells[n][col].isFlipped = false;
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
								cells[m][col].isFlipped = false;
								cells[m][col].isDragging = false;
								cells[m][col].isExploded = false;
							}
							if (clearedCount > 0) { // ADD SCORE
								if (gameMode == 12) {
									int normalCount = clearedCount - (savedHintCount - lastInputType);
									int hintCount = savedHintCount - lastInputType;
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
}
