package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.gllibrary.render.Renderer;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.GameElement;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
    static int secondsLeft;
    public static int score;
    public static int secondsPerMove;
    public static int timeScale;
    public static boolean isRunning;
    public static int level;
    static GameElement primaryElement;
    public static long lastDropTime;
    public static boolean bonusVisible;
    public static boolean animating;
    public static long lastSwapTime;
    public static boolean boardReady;
    public static int comboCount;
    public static boolean moveAvailable;
    public static int highScore;
    public static boolean hintVisible;
    public static boolean musicEnabled;
    public static boolean boardLocked;
    public static boolean swapInProgress;
    public static long startTime;
    public static long alarmTime;
    public static long currentTime;
    public static long previousTime;
    public static long lastAnimMillis;
    public static boolean soundEnabled;
    static GameElement secondaryElement;
    public static int goalCount;
    public static int ballFrame;
    public static boolean crossBlastPending;
    public static boolean bombBlastActive;
    public static boolean dragPending;
    public static boolean flagCn;
    public static int collectedType6;
    public static int movesLeft;
    public static int levelNumber3;
    public static boolean bombExploded;
    public static int animSpeed;
    static boolean isBoardDirty;
    public static boolean needsRedraw;
    public static boolean flagEl;
    public static boolean invalidMove;
    public static boolean exitRequested;
    public static int delayCounter;
    public static int backgroundColor = -12303292;
    public static boolean gameOver;
    public static long lastFrameTime2;
    public static int gameMode;
    public static int targetScore;
    // Game Grid
    static GameState[][] cells;
    static GameState2 assets;
    static int[] textureIds;
    // Row and column of the two cells taking part in a swap, -1 when unset
    public static int[][] bestScores;
    public static int[] groupValues;
    public static int[] currentValues;
    public static int[] gemTargets;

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
            boolean tmpFlipped = cells[bestScores[0][0]][bestScores[0][1]].isFlipped;
            cells[bestScores[0][0]][bestScores[0][1]].isFlipped = cells[bestScores[1][0]][bestScores[1][1]].isFlipped;
            cells[bestScores[1][0]][bestScores[1][1]].isFlipped = tmpFlipped;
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
                    if (cells[row][col].isFlipped) {
                        cells[row][col].isFlipped = false;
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
            cells[bestScores[0][0]][bestScores[0][1]].isFlipped = false;
            cells[bestScores[1][0]][bestScores[1][1]].isFlipped = false;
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
                if (!flagEl) {
                    // For timed modes 10 and 14 the per-move countdown restarts; with
                    // secondsPerMove 5 the alarm fires 6000 ms from now, one second of grace
                    // included. When flagEl is set, the seconds left carry over unchanged.
                    alarmTime = currentTime + secondsPerMove * 1000 + 1000L;
                    secondsLeft = secondsPerMove;
                } else {
                    alarmTime = currentTime + secondsLeft * 1000;
                }
            }
            if (gameMode == 13) {
                secondsLeft = 0;
            }
            comboCount = 0;
            // Recomputed after every accepted move so that a board with no possible move is
            // detected.
            moveAvailable = hasAvailableMove();
            swapInProgress = false;
            boardReady = false;
            // Only an accepted swap uses up a move; a rejected one that is swapped back does not.
            movesLeft--;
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
            boolean tmpFlipped = cells[bestScores[0][0]][bestScores[0][1]].isFlipped;
            cells[bestScores[0][0]][bestScores[0][1]].isFlipped = cells[bestScores[1][0]][bestScores[1][1]].isFlipped;
            cells[bestScores[1][0]][bestScores[1][1]].isFlipped = tmpFlipped;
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
            swapInProgress = false;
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
                    Renderer.drawTexture(textureId, rect);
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
                        if (cells[row][col].typeId != 32 && !cells[row][col].isExploded) {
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
}
