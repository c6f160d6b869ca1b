package com.ralrozo.an.jmchalllenge;
import android.content.SharedPreferences;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.Ticker;
import com.ralrozo.about.Widget;
import java.util.Random;

/**
 * Board-wide game state kept in static fields and shared by every update and draw step; the grid
 * is always 8 by 8 cells indexed [row][col].
 */
public class GameBoard extends GameBase implements Ticker {
    static Random random;
    static int comboCount;
    public static int itemCount;
    static int levelNumber2;
    static int savedCounter;
    public static int undoCount;
    public static int lastInputType;
    public static int choiceCount;
    public static boolean paused;
    static Widget mainWidget;
    public static long elapsedTime;
    public static long lastDropTime;
    public static long elapsedSeconds;
    public static boolean animating;
    public static boolean bonusVisible;
    public static boolean overlayActive;
    public static boolean finished;
    public static int bonusCount;
    public static int longPairCount;
    public static int pointTileCount;
    public static int markedTileCount;
    public static int difficulty;
    public static boolean isPaused;
    public static boolean checking;
    public static boolean boardSettling;
    public static boolean boardLocked;
    public static boolean boardLocked2;
    public static long startTime;
    public static long currentTime;
    public static long previousTime;
    public static long pauseTime;
    static int combo;
    public static boolean effectsEnabled;
    public static int bonusTotal;
    public static float barProgress;
    public static float effectX;
    public static float effectY;
    public static int cellsCleared;
    public static int bonusPhase;
    public static int collectedType24;
    public static int score;
    public static boolean soundEnabled;
    public static int hits;
    public static int misses;
    public static int dropCount;
    public static int chain;
    public static int activeRow;
    static Widget auxWidget;
    public static boolean bombBlastActive;
    public static boolean particlesActive;
    static Particle[] particles;
    public static boolean isBonusRound;
    public static float fadeAlpha;
    public static float boardX;
    public static float boardY;
    public static int orientation;
    public static boolean playMagicSound;
    public static boolean isBouncing;
    public static float bounceOffset;
    public static float bounceWidth;
    public static float bounceHeight;
    public static long lastBounceTime;
    public static boolean skipRanking;
    public static boolean isRevealing;
    public static boolean revealDone;
    static boolean rankPending;
    static int pendingOption;
    static SharedPreferences.Editor prefsEditor;
    static String saveKey;
    public static boolean gameOver;
    public static int screenState;
    public static int gameMode;
    static GameState[][] cells;
    static int[] textureIds;
    static int[][] gridValues;
    static int[] columnHeights;
    public static int[][] bestScores;
    public static int[] cellTypes;
    public static int[] collectedCounts;

    public static void selectTiles(float start, float end) {

        if (orientation == 0) {
            // Cells are 40 px. Columns come straight from x; for example, start 95 gives column 2.
            // The row is taken from boardY less an 80 px top margin.
            int firstCol = (int) (start / 40.0F);
            int row = (int) ((boardY - 80.0F) / 40.0F);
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
                int col = (int) (boardX / 40.0F);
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
            SpriteRenderer2.drawSpriteDefault(textureIds[30], effectX - 12.0F, effectY - 24.0F, 64.0F, 64.0F, u1, v1, u2, v2);
            if (!isRevealing) {
                // Advances about one frame per 50 ms of elapsed time, rounded to whole frames and
                // clamped to the last frame, 16.
                barProgress = Math.round(0.5F + barProgress + elapsed / 50.0F);
                if (barProgress > 16.0F) {
                    barProgress = 16.0F;
                }
            }
        }
        if (soundEnabled && effectsEnabled && playMagicSound) {
            SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.magic6);
            playMagicSound = false;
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
                    if (cells[row][col].isFlying && cells[row][col].typeId >= 0) {
                        float startX = cells[row][col].originX;
                        float startY = cells[row][col].originY;
                        float movedX = cells[row][col].posX - startX;
                        float movedY = cells[row][col].posY - startY;
                        float travelled = (float) Math.sqrt(movedX * movedX + movedY * movedY);
                        float spanX = cells[row][col].width - startX;
                        float spanY = cells[row][col].height - startY;
                        float total = (float) Math.sqrt(spanX * spanX + spanY * spanY);
                        float dirX = cells[row][col].originX - cells[row][col].width;
                        float dirY = cells[row][col].originY - cells[row][col].height;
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
                        // countClearedCell reads typeId before it becomes -1.
                        if (scale < 2.0F) {
                            cells[row][col].drawSize = 40.0F;
                            countClearedCell(row, col);
                            if (cells[row][col].typeId >= 0 && cells[row][col].typeId < 15) {
                                cells[row][col].clearedType = cells[row][col].typeId;
                            }
                            for (int slot = 0; slot < 8; slot++) {
                                int type = cells[row][col].typeId;
                                int height = columnHeights[slot];
                            }
                            cells[row][col].typeId = -1;
                            onCellCleared(row, col);
                        } else {
                            cells[row][col].lastDistance = travelled;
                            int type = cells[row][col].typeId;
                            if (type != 19 && type != 33 && type != 18 && type != 34 && type != 41 && type != 40
                                    && type != 44 && type != 43 && type != 15) {
                                if (cells[row][col].posX == startX && cells[row][col].posY == startY) {
                                    cells[row][col].isFlying = false;
                                }
                                drawTile(cells[row][col].typeId, cells[row][col].posX, cells[row][col].posY,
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
                    if (cells[row][col].isFlying && cells[row][col].typeId >= 0) {
                        drawTile(cells[row][col].typeId, cells[row][col].width, cells[row][col].height, 38.0F, 38.0F);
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
                    if (cells[row][col].isFlying) {
                        cells[row][col].lastDistance = 0.0F;
                        cells[row][col].isFlying = false;
                        cells[row][col].clearedType = cells[row][col].typeId;
                        countClearedCell(row, col);
                        cells[row][col].typeId = -1;
                        onCellCleared(row, col);
                    }
                }
            }
            revealDone = false;
            onRevealFinished();
            updateBoardState();
        }
    }

    public static void countClearedCell(int row, int col) {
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
        // Lives are drawn from x = 128 in 20-pixel steps, one icon per point of difficulty.
        int x = 128;

        for (int life = 0; life < difficulty; ++life) {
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
                    particlesActive = false;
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

                        for (int otherRow = 0; otherRow < 8; ++otherRow) {
                            for (int otherCol = 0; otherCol < 8; ++otherCol) {
                                if (cells[otherRow][otherCol].typeId == type && cells[otherRow][otherCol].isExploded) {
                                    sharedTime = cells[otherRow][otherCol].startTime;
                                    break;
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
        // Remaining difficulty picks screen 4. Zero or less picks screen 5 and queues a rank
        // unless ranking is skipped.
        if (difficulty > 0) {
            screenState = 4;
        } else if (difficulty <= 0) {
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

            // Key layout after the mode prefix: 0 level, 1 difficulty, 2 score, 3 cells cleared,
            // then 4-67 cell types, 68-131 hint marks, 132-139 column heights, 140-150 counters. A
            // loader must read the keys in this same order.
            prefsEditor.putInt(saveKey + String.valueOf(0), levelNumber2);
            prefsEditor.putInt(saveKey + String.valueOf(1), difficulty);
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

}
