package com.ralrozo.an.jmchalllenge;

import android.graphics.Color;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.LocalImage;
import com.ralrozo.about.TextRenderer;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
    static int bonusLevel;
    static int matchCount;
    static int chainLength;
    static int hintCount;
    static int levelIndex = 1;
    static int comboCount;
    static int timeLeft;
    public static int bestScore;
    public static int totalScore;
    static LocalImage tileImage;
    public static long seconds;
    public static boolean paused;
    public static int bombClears;
    public static int movesLeft;
    public static boolean shuffling;
    public static long startTime;
    public static long currentTime;
    public static long previousTime;
    public static boolean checkPending;
    public static float popupY;
    public static float popupX;
    public static int popupStopY;
    public static int gemsCleared;
    public static int bonusScore;
    public static long lastTickTime;
    public static int score;
    public static boolean boardChanged;
    static LocalImage backgroundImage;
    public static int movesAtFinish;
    public static int goalCount;
    public static int minutes;
    public static boolean boardReady;
    public static boolean flipTriggered;
    public static boolean flipForward;
    public static boolean flipActive;
    public static boolean flipHeld;
    public static boolean showTimeBonus;
    public static boolean inputLocked;
    public static float timePopupY;
    public static float timePopupX;
    public static boolean levelOver;
    public static int lineClears;
    public static int specialClears;
    public static int chainClears;
    public static float stars;
    public static int turnsLeft;
    public static int levelNumber;
    public static int timeTaken;
    public static int shuffleSpeed;
    public static int flipRow;
    public static int flipCol;
    public static long flipHoldTicks;
    public static String popupText;
    public static boolean timedGoal;
    public static boolean timePenalty;
    public static int backgroundColor = -12303292;
    public static int screenState;
    static Cell[][] cells;
    static Level[] levels;
    static Overlay overlay;
    static int[][] matchGrid;
    static int[] typeWeights;
    static int[] activeTypes;
    public static int[][] selectedCells;
    public static Goal goal;
    public static int[] collectedCounts;
    public static int[] currentValues;
    public static int[] gemTargets;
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
        cells[selectedCells[0][0]][selectedCells[0][1]].size = cells[selectedCells[0][0]][selectedCells[0][1]].size - step;
        if (cells[selectedCells[0][0]][selectedCells[0][1]].typeId >= 0 && cells[selectedCells[0][0]][selectedCells[0][1]].moving) {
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
                    cells[selectedCells[0][0]][selectedCells[0][1]].moving = false;
                }
            } else {
                cells[selectedCells[0][0]][selectedCells[0][1]].x = cells[selectedCells[0][0]][selectedCells[0][1]].x - step;
                if (cells[selectedCells[0][0]][selectedCells[0][1]].x <= cells[selectedCells[0][0]][selectedCells[0][1]].targetX) {
                    cells[selectedCells[0][0]][selectedCells[0][1]].moving = false;
                }
            }
        } else if (cells[selectedCells[0][0]][selectedCells[0][1]].forward) {
            cells[selectedCells[0][0]][selectedCells[0][1]].y = cells[selectedCells[0][0]][selectedCells[0][1]].y + step;
            if (cells[selectedCells[0][0]][selectedCells[0][1]].y >= cells[selectedCells[0][0]][selectedCells[0][1]].targetY) {
                cells[selectedCells[0][0]][selectedCells[0][1]].moving = false;
            }
        } else {
            cells[selectedCells[0][0]][selectedCells[0][1]].y = cells[selectedCells[0][0]][selectedCells[0][1]].y - step;
            if (cells[selectedCells[0][0]][selectedCells[0][1]].y <= cells[selectedCells[0][0]][selectedCells[0][1]].targetY) {
                cells[selectedCells[0][0]][selectedCells[0][1]].moving = false;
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
                Cell cell = GameBoard.cells[row][col];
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
                        detonateBomb(row, col);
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
            resolveBoard();
            updateHud();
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
        if (levelNumber <= 7) {
            if (timeLeft <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber <= 15) {
            if (movesLeft <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber <= 23) {
            if (turnsLeft <= 0) {
                levelOver = true;
                stars = 0.0F;
            }
        } else if (levelNumber == 24 && score <= -1000) {
            levelOver = true;
            stars = 0.0F;
        }
        // The win goal repeats every eight levels, so for example levels 1, 9 and 17 share the
        // collect goal. Level 24 has its own bonus goal.
        switch (levelNumber) {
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
                if (gemsCleared >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 3:
            case 11:
            case 19:
                if (lineClears >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 4:
            case 12:
            case 20:
                if (specialClears >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 5:
            case 13:
            case 21:
                if (bombClears >= goal.target) {
                    levelOver = true;
                    movesAtFinish = movesLeft;
                    stars = 1.0F;
                }
                break;
            case 6:
            case 14:
            case 22:
                if (chainClears >= goal.target) {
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
                if (bonusScore >= goal.target) {
                    levelOver = true;
                    stars = 1.0F;
                }
                break;
            default:
                break;
        }
        // Stars are rated only for a win. A loss keeps stars at 0 and submits no score.
        if (stars > 0.0F && levelOver) {
            computeStars();
        }
    }

    // Rates a won level from 1 to 5 stars against the goal's par and the star factors.
    public static void computeStars() {
        int levelNumber = GameBoard.levelNumber;
        int star = 1;
        // For the timed band, the time spent is compared with par divided by the star factors.
        // Reaching or exceeding par gives 5 stars.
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
        } else if (GameBoard.levelNumber <= 15) {
            // In the moves band, a timed goal rates timeTaken against par multiplied by the
            // factors. Otherwise, moves left at finish map to 5, 3 or 1 stars.
            if (timedGoal) {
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
        } else if (GameBoard.levelNumber <= 23) {
            // The turns band rewards turns left. Reaching par gives 5 stars, and fewer turns are
            // rated against par divided by each factor.
            if (turnsLeft < goal.par) {
                for (; star < 5; star++) {
                    if (turnsLeft >= Math.round(goal.par / starFactors[star])) {
                        float range = Math.round(goal.par / starFactors[star - 1]) - Math.round(goal.par / starFactors[star]);
                        stars = (int) (5 - star + (turnsLeft - goal.par / starFactors[star]) / range);
                        break;
                    }
                }
            } else {
                stars = 5.0F;
            }
        } else if (GameBoard.levelNumber == 24) {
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
            thresholds[index] = com.ralrozo.about.ScoreBoard.tables[com.ralrozo.about.Difficulty.current()].thresholds[index - 1];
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
        com.ralrozo.about.ScoreBoard.submit(baseScore + (5000 - (penalty >= 5000 ? 5000 : penalty)));
    }

    // Draws the rising popup text and, on screen 14, the time bonus or penalty text.
    static void drawPopupText() {
        int popupColor = Color.argb(255, 240, 220, 10);
        int penaltyColor = Color.argb(255, 125, 15, 10);
        Color.argb(255, 0, 0, 0);
        // An empty popup text draws nothing, including the time bonus or penalty text.
        if (popupText.length() <= 0) {
            return;
        }
        // Popups rise at 6 pixels per 100 ms and stop once they reach popupStopY.
        float step = (currentTime - previousTime) / 100.0F * 6.0F;
        if (screenState == 14) {
            // The penalty text shows only on timed levels 0 to 7. The bonus text shows only on
            // level 24. Both use the same dark red colour.
            if (showTimeBonus && timePenalty && levelNumber <= 7 && timePopupY > popupStopY) {
                timePopupY -= step;
                TextRenderer.instance.drawText(15, "-3 Sec", (int) timePopupX - 20, (int) (timePopupY + 20.0F + 7.0F), 100.0F, 50.0F, 0.45F, -4.0F, penaltyColor,
                        255.0F, 0);
            }
            if (showTimeBonus && levelNumber == 24 && timePopupY > popupStopY) {
                timePopupY -= step;
                TextRenderer.instance.drawText(15, "+3 Sec", (int) timePopupX - 20, (int) (timePopupY + 20.0F + 7.0F), 100.0F, 50.0F, 0.45F, -4.0F, penaltyColor,
                        255.0F, 0);
            }
            // On screen 14, the rising popup is drawn only for the score-goal levels 0, 8, 16 and
            // 24.
            if (levelNumber != 8 && levelNumber != 0 && levelNumber != 16 && levelNumber != 24) {
                return;
            }
        }
        if (popupY > popupStopY) {
            popupY -= step;
            TextRenderer.instance.drawText(15, popupText, (int) popupX - 20, (int) (popupY + 20.0F), 100.0F, 50.0F, 0.45F, -4.0F, popupColor, 255.0F, 0);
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
                int roll = nextRandom() % 100;
                int typeIndex = 0;
                int cumulative = 0;
                for (; typeIndex < 8; typeIndex++) {
                    cumulative += levels[levelIndex].spawnWeights[typeIndex];
                    if (cumulative > roll) {
                        break;
                    }
                }
                cells[row][col].typeId = activeTypes[typeIndex];
                // Cells sit on a 40-pixel grid below an 80-pixel top margin. Row 2, column 3 is at
                // (120, 160).
                cells[row][col].x = col * 40;
                cells[row][col].y = row * 40 + 80;
            }
        }
        // Any run of three in a row or column is broken by rerolling its third cell. The rerolled
        // type may repeat a match, so the loop scans again until none remain.
        while (hasMatches()) {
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
                                    int reroll = nextRandom() % 100;
                                    int typeIndex = 0;
                                    int cumulative = 0;
                                    for (; typeIndex < 8; typeIndex++) {
                                        cumulative += levels[levelIndex].spawnWeights[typeIndex];
                                        if (cumulative > reroll) {
                                            break;
                                        }
                                    }
                                    cells[row][index].typeId = activeTypes[typeIndex];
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
                                    int reroll = nextRandom() % 100;
                                    int typeIndex = 0;
                                    int cumulative = 0;
                                    for (; typeIndex < 8; typeIndex++) {
                                        cumulative += levels[levelIndex].spawnWeights[typeIndex];
                                        if (cumulative > reroll) {
                                            break;
                                        }
                                    }
                                    cells[index][col].typeId = activeTypes[typeIndex];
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
            if (!hasPossibleMove()) {
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        int roll = nextRandom() % 100;
                        int typeIndex = 0;
                        int cumulative = 0;
                        for (; typeIndex < 8; typeIndex++) {
                            cumulative += levels[levelIndex].spawnWeights[typeIndex];
                            if (cumulative > roll) {
                                break;
                            }
                        }
                        cells[row][col].typeId = activeTypes[typeIndex];
                        cells[row][col].x = col * 40;
                        cells[row][col].y = row * 40 + 80;
                    }
                }
            }
        }
    }
}
