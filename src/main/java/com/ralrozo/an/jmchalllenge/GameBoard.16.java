package com.ralrozo.an.jmchalllenge;
import android.graphics.Paint;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
	static GameState[][] cells;
	static GameState[][] backupCells;
	static TweenState[] particles;
    public static long lastUpdateTime;
	static int eventCount;
	public static boolean cascadeStarted, animating3;
	static int comboCount;
	static int[] columnHeights;
	public static long lastFlashTime;
	public static long elapsedTime;
	public static boolean resumeFromPause;
	public static float fadeAlpha;
	public static boolean checking;
	public static int boardOffset;
	public static int selectedRow;
	public static int selectedCol;
	public static int difficulty;
	public static int score;
	public static int bonusPhase;
	public static long currentTime;
	public static long previousTime;
	public static boolean gameOver;
	public static boolean paused;
	public static float spriteFrame;
	public static boolean isPaused;
	public static long alarmTime;
	public static long deadlineTime;
	public static long lastFrameTime;
	public static long lastSoundTime;
	public static float moveBudget;
	public static int hintCol,hintRow,hintToCol,hintToRow;

	static int roundTimer;
	public static int gameMode;
	static SpriteButton backgroundSprite;
	static SpriteButton adTracker;
	public static int[][] shadowBoard;

	public static boolean flagEn;
	private static boolean resultShown;
	static Paint paint;

    public static void swapTiles(int i1, int j1, int i2, int j2) {
		cells[i1][j1].angle = cells[i2][j2].bottom;
		cells[i1][j1].timer = cells[i2][j2].left;
		cells[i2][j2].angle = cells[i1][j1].bottom;
		cells[i2][j2].timer = cells[i1][j1].left;
		cells[i1][j1].posX = cells[i1][j1].bottom;
		cells[i1][j1].posY = cells[i1][j1].left;
		cells[i2][j2].posX = cells[i2][j2].bottom;
		cells[i2][j2].posY = cells[i2][j2].left;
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
                                drawSpriteFull(cells[r][c].typeId, cells[r][c].bottom, cells[r][c].left, 38.0f, 38.0f, tileW, 0.0f, uvW, 1.0f);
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
					float ex = GameBoard.cells[r][c].bottom;
					float ey = GameBoard.cells[r][c].left;
					float dx2 = ex-sx;
					float dy2 = ey-sy;
					float totalDist = (float) Math.sqrt((double)(dx2*dx2+dy2*dy2));
					float dirX = GameBoard.cells[r][c].angle - GameBoard.cells[r][c].bottom;
					float dirY = GameBoard.cells[r][c].timer - GameBoard.cells[r][c].left;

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
			if(difficulty <= 0 && gameMode != 14) {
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
			difficulty = 0;
		if(gameMode == 12 && bonusPhase == 0 && roundTimer <= 0) difficulty = 0;
	}

	
	static void animateBonusTiles() {
		// Nothing moves while any of the three pause flags is set, so currentTime - previousTime
		// is not applied during a pause.
		if(GameRenderer.paused || paused || isPaused) return;
		float dt = (float)(currentTime - previousTime) / 80.0f;
		float speed = dt * 6.0f;
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isFlipped == true) {
					// spriteFrame is shared by all flipped tiles and advances once per flipped
					// tile per call. It selects one of four quarter-width frames and wraps once it
					// reaches 3.0.
					float tileW = (float)(int)(0.5 + spriteFrame) / 4.0f;
              		float uvW = tileW + 1.0f / 4.0f;
					if(spriteFrame >= 3.0f) spriteFrame = 0;
					else spriteFrame += 0.05f;
					drawSpriteFull(28,cells[r][c].bottom-1.0f,cells[r][c].left-2.0f, 42.0f, 42.0f, tileW, 0.0f, uvW, 1.0f);
				}
			}
		for(int r = 0; r < 8; ++r)
			for(int c = 0; c < 8; ++c) {
				if(cells[r][c].isFlipped == true) {
					// Flipped tiles stop moving 3000 ms after lastFrameTime but are still drawn by
					// the loop above.
					if(currentTime - lastFrameTime > 3000) continue;
					boolean targetX = false;
					boolean targetY = false;
					// counts the axes whose final target has been reached
					int arrivedCount = 0;
					if(cells[r][c].posX < cells[r][c].angle) {
						cells[r][c].posX += speed;
						if(cells[r][c].posX >= (float)cells[r][c].angle)
							targetX = true;
					}
					if(cells[r][c].posX >= (float)cells[r][c].angle) {
						cells[r][c].posX -= speed;
						if(cells[r][c].posX < (float)cells[r][c].angle)
							targetX = true;
					}
					if(targetX) {
						// moveBudget is a single shared counter. Until it passes 400, arriving
						// only adds to it. After that, the target is switched to bottom/left, and
						// an axis counts as arrived once the target already equals it.
						if(moveBudget <= 400)
							moveBudget += speed;
						else if(cells[r][c].angle == cells[r][c].bottom)
						{
							arrivedCount = 1;
						}
						else
							cells[r][c].angle = cells[r][c].bottom;
					}
		        	if(cells[r][c].posY < cells[r][c].timer) {
		        		cells[r][c].posY += speed;
						if(cells[r][c].posY >= (float)cells[r][c].timer)
							targetY = true;
		        	}
					if(cells[r][c].posY >= (float)cells[r][c].timer) {
						cells[r][c].posY -= speed;
						if(cells[r][c].posY < (float)cells[r][c].timer)
							targetY = true;
					}
					if(targetY) {
						if(moveBudget <= 400)
							moveBudget += speed;
						else if(cells[r][c].timer == cells[r][c].left)
		        		{
		        			++arrivedCount;
		        		} else cells[r][c].timer = cells[r][c].left;
					}

                    drawSprite(cells[r][c].typeId,cells[r][c].posX+1.0f,cells[r][c].posY+1.0f, 40.0f, 40.0f);
					// A tile finishes only when both axes have arrived and the shared budget has
					// passed 800. Reaching 800 clears isFlipped, isMatched and flagEn.
					if(arrivedCount == 2 && moveBudget <= 400+400) moveBudget += speed;
					else if(arrivedCount == 2 && moveBudget > 400+ 400) // end of movement reset  
					{
						cells[r][c].isFlipped = false;
						cells[r][c].isMatched = false;
						flagEn = false;
					}
				}	
			}
	}

}
