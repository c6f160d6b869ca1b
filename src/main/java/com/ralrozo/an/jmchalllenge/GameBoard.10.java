package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker{
    
    public static int gameMode;

    static GameState[][] cells;

    private static boolean isPendingResume;

    public static LevelLoader levelInfo;
    
    // Level/game state
    public static int levelNumber;
    public static int bonusPhase;
    public static int difficulty;
    public static int score;
    public static int moveLimit;
    public static int movesPerLevel;
    public static int movesLeft;
    public static int goalCount;
    public static int[] gemTargets;
    public static int[] currentValues;
    public static int levelReward;
    public static boolean autoHint;
    public static int bonusTimer;
    public static int levelTimeSeconds;
    public static boolean boardLocked;
    public static boolean isBonusRound;
    public static boolean hideTimer;
    public static boolean fastMode;
    public static boolean bonusVisible;
    public static boolean checking;
    public static boolean boardSettling;
    public static boolean stageTransition;
    public static int bonusStreak4;
    public static int bonusStreak5;
    public static int iconBaseY;
    public static int iconStep;
    public static int listOffsetY;
    public static boolean flashing;
    public static boolean bombBlastActive;
    public static boolean isBonusAwarded;
    public static boolean animating;
    public static boolean dragPending;
    public static int collectedType6;
    public static boolean crossBlastPending;
    private static int timerColor = 0xFFFFFF00;
    static SpriteButton backgroundSprite;
    public static boolean bombExploded;
    public static int[] collectedCounts;
    public static int[][] boardValues;
    public static int cellsCleared;
    public static int bonusesEarned;
    public static int undoCount;
    public static int gameState;
    public static int longPairCount;
    public static int comboCount3;
    public static int minutesLeft;
    public static boolean isPaused;
    public static boolean adShown;
    public static boolean boardDirty;
    public static int screenState;
    static int[] textureIds;
    public static long currentTime;
    public static long alarmTime;
    public static long deadlineTime;
    public static long lastActionMs;
    public static long lastFlashTime;
    public static long lastMatchMillis;
    public static long elapsedTime;
    public static long lastBonusTick;
    public static long lastDrawTime;
    public static long elapsedTime2;
    public static long elapsedSeconds;
    public static long lastFrameTime;
    static int remainingSeconds;
    public static int accentColorA = 0xFFFFFF00;
    public static int accentColorB = 0xFFFFFFFF;

    /**
     * Draws the level goal, timer and move counters and advances the level timers.
     */
    public static void drawHud() {
        int barX = 0;

        // Goal types repeat every 8 levels: 0, 8 and 16 show Points, 1, 9 and 17 show Pair, and so
        // on up to 7, 15 and 23, which show a target list. Levels 0 to 7 run a countdown, 8 to 15
        // run only while boardDirty, 16 to 23 count moves, and 24 is Score Panic.
        switch (levelNumber) {
            case 0: // Points levels
            case 8:
            case 16:
                FontLoader.bitterFont.drawText(15, "Points", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int pointsTarget = levelInfo.targetCount;
                int points = score;
                FontLoader.bitterFont.drawText(15, points + "/" + pointsTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 1: // Pair levels
            case 9:
            case 17:
                FontLoader.bitterFont.drawText(15, "Pair", 233.0f, 35.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int pairTarget = levelInfo.targetCount;
                int pairId = levelInfo.pairGemType;
                // pairGemType must be a valid index into collectedCounts.
                int pairCollected = collectedCounts[pairId];
                FontLoader.bitterFont.drawText(15, pairCollected + "/" + pairTarget, 233.0f, 53.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 2: // Gem levels
            case 10:
            case 18:
                FontLoader.bitterFont.drawText(15, "Gem ", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int gemsTarget = levelInfo.targetCount;
                int gemsCollected = cellsCleared;
                FontLoader.bitterFont.drawText(15, gemsCollected + "/" + gemsTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 3: // 4 Comb levels
            case 11:
            case 19:
                FontLoader.bitterFont.drawText(15, "4 Comb", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int comb4Target = levelInfo.targetCount;
                int stack4 = bonusStreak4;
                FontLoader.bitterFont.drawText(15, stack4 + "/" + comb4Target, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 4: // 5 Comb levels
            case 12:
            case 20:
                FontLoader.bitterFont.drawText(15, "5 Comb", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int comb5Target = levelInfo.targetCount;
                int stack5 = bonusStreak5;
                FontLoader.bitterFont.drawText(15, stack5 + "/" + comb5Target, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 5: // Long Pair levels
            case 13:
            case 21:
                FontLoader.bitterFont.drawText(15, "Long Pair", 248.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int longPairTarget = levelInfo.targetCount;
                int longPair = longPairCount;
                FontLoader.bitterFont.drawText(15, longPair + "/" + longPairTarget, 248.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 6: // Gem levels
            case 14:
            case 22:
                FontLoader.bitterFont.drawText(15, "Gem", 265.0f, 27.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFF00, 255.0f, 0);
                int gemTarget = levelInfo.targetCount;
                int gemCount = collectedType6;
                FontLoader.bitterFont.drawText(15, gemCount + "/" + gemTarget, 265.0f, 45.0f, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                break;
            case 7: // Levels with a list of targets
            case 15:
            case 23:
                int offsetY = 0;
                // One row per goal. Each row sits iconStep pixels below the previous one, starting
                // from iconBaseY + listOffsetY.
                for (int t = 0; t < goalCount; t++) {
                    int reqValue = gemTargets[t];
                    int curValue = currentValues[t];
                    if (curValue < reqValue) {
                        FontLoader.bitterFont.drawText(15, curValue + "/" + reqValue, 258.0f, iconBaseY + offsetY + listOffsetY, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                    } else {
                        FontLoader.bitterFont.drawText(15, curValue + "/" + reqValue, 258.0f, iconBaseY + offsetY + listOffsetY, 100.0f, 50.0f, 0.45f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                    }
                    offsetY += iconStep;
                }
                break;
            default:
                break;
        }

        if (levelNumber == 24) {
            FontLoader.bitterFont.drawText(15, "Score Panic", 124.0f, 60.0f, 100.0f, 50.0f, 0.5f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded) {
                // The alarm is pushed ahead while play is blocked, so a pause costs no countdown
                // time.
                alarmTime = currentTime + undoCount * 1000 + 1000L;
                lastActionMs = currentTime;
                // While any blocking state holds, the deadline is moved forward every frame so
                // that (currentTime - deadlineTime) / 1000 still equals bonusTimer. This freezes
                // the counter during pauses and animations instead of letting it jump when play
                // resumes.
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
                // Recomputed from the shifted deadline, so paused time is excluded.
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                // Capped at 999.
                if (bonusTimer > 999) {
                    bonusTimer = 999;
                }
                if (currentTime - lastActionMs > 1000L) {
                    // A second or more since the last charge gives a negative count, because the
                    // older timestamp comes first. After 1500 ms, (-1500) / 1000 = -1, so the
                    // score drops by one levelReward. lastActionMs is then reset so the same
                    // second is not charged twice.
                    barX = (int) ((lastActionMs - currentTime) / 1000L);
                    lastActionMs = currentTime;
                }
                score += barX * levelReward;
                // The score never goes below -1000, however long the player idles.
                if (score < -1000) {
                    score = -1000;
                }
                // bonusPhase keeps the highest score reached, and that peak is what the HUD shows
                // against the target.
                if (score > bonusPhase)
                {
                    bonusPhase = score;
                }
            }
            if (screenState == 2) {
                if (adShown) {
                    FontLoader.bitterFont.drawText(15, String.valueOf(score), 248.0f, 53.0f, 100.0f, 50.0f, 0.5f , -4.0f, 0xFF00FF00, 255.0f, 0);
                    FontLoader.bitterFont.drawText(15, bonusPhase + "/" + levelInfo.targetCount, 248.0f, 35.0f, 100.0f, 50.0f, 0.5f, -4.0f, 0xFFFFFFFF, 255.0f, 0);
                }
            }
        }

        if (levelNumber > 15 && levelNumber <= 23) {
            FontLoader.bitterFont.drawText(15, "Moves Left", 159.0f, 52.0f, 100.0f, 50.0f, 0.35f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            FontLoader.bitterFont.drawText(15, String.valueOf(movesLeft), 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, 0xFFFFFF00, 255.0f, 0);
            // While blocked, the deadline shifts forward so bonusTimer stays frozen, the same way
            // as in Score Panic.
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded || gameState == 5) {
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
            }
        }

        if (levelNumber <= 7) {
            FontLoader.bitterFont.drawText(15, "Time Left", 159.0f, 52.0f, 100.0f, 50.0f, 0.35f, -4.0f, 0xFF00FFFF, 255.0f, 0);
            if (isPaused || boardLocked || bonusVisible ||
                    animating || stageTransition || crossBlastPending ||
                    flashing || bombBlastActive ||
                    dragPending || autoHint || bombExploded || gameState == 5) {
                // Keeps the remaining seconds constant while play is blocked by re-anchoring the
                // alarm to the current time.
                alarmTime = currentTime + remainingSeconds * 1000;
                deadlineTime = currentTime - bonusTimer * 1000;
            } else {
                bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                remainingSeconds = (int) (alarmTime - currentTime) / 1000;
                // Splits the remaining seconds into minutes and seconds, for example 125 -> 2 and
                // 5.
                minutesLeft = remainingSeconds / 60;
                elapsedSeconds = remainingSeconds % 60;
            }
            if (screenState == 2) {
                if (adShown) {
                    if (!hideTimer) {
                        // Each branch pads a single-digit part with a leading zero, so 2 minutes 5
                        // seconds shows as "02:05".
                        if (minutesLeft >= 10 && elapsedSeconds >= 10L) {
                            FontLoader.bitterFont.drawText(15, minutesLeft + ":" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft < 10 && elapsedSeconds < 10L) {
                            FontLoader.bitterFont.drawText(15, "0" + minutesLeft + ":0" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft >= 10 && elapsedSeconds < 10L) {
                            FontLoader.bitterFont.drawText(15, minutesLeft + ":0" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        } else if (minutesLeft < 10 && elapsedSeconds >= 10L) {
                            FontLoader.bitterFont.drawText(15, "0" + minutesLeft + ":" + elapsedSeconds, 158.0f, 35.0f, 100.0f, 50.0f, 0.4f, -4.0f, timerColor, 255.0f, 0);
                        }
                    }
                }
            }
        } else if (levelNumber > 7 && levelNumber <= 15) {
            if (boardDirty) {
                if (isPaused || boardLocked || bonusVisible ||
                        animating || stageTransition || crossBlastPending ||
                        flashing || bombBlastActive ||
                        dragPending || autoHint || bombExploded || gameState == 5) {
                    // Counters only advance while boardDirty is set. While blocked, the alarm is
                    // held at undoCount seconds plus one second from now.
                    alarmTime = currentTime + undoCount * 1000 + 1000L;
                    deadlineTime = currentTime - bonusTimer * 1000;
                } else {
                    remainingSeconds = (int) ((alarmTime - currentTime) / 1000L);
                    bonusTimer = (int) ((currentTime - deadlineTime) / 1000L);
                }
            }
        }
        updateProgress();
    }

    // Advances the timers of the current game mode and draws its HUD
    public static void updateFrame() {
        // fastMode and bonus rounds re-anchor every timestamp to the current time each frame, so
        // no time accumulates while either is set.
        if (fastMode) {
            elapsedTime = (long) (currentTime - elapsedTime2);
            lastFlashTime = (long) (currentTime - elapsedTime2);
            alarmTime = currentTime + levelTimeSeconds * 1000;
            remainingSeconds = (int) (alarmTime - currentTime) / 1000;
            lastActionMs = currentTime;
            deadlineTime = currentTime - bonusTimer * 1000;
            lastMatchMillis = currentTime;
            lastDrawTime = currentTime;
            lastFrameTime = currentTime;
            if (gameMode == 12) {
                // Mode 12 keeps its combo seconds by placing lastFlashTime that many milliseconds
                // back.
                lastFlashTime = currentTime - comboCount3;
            }
            if (gameMode == 10) {
                alarmTime = currentTime + remainingSeconds * 1000;
            }
        }
        if (isBonusRound) {
            elapsedTime = (long) (currentTime - elapsedTime2);
            lastFlashTime = (long) (currentTime - elapsedTime2);
            alarmTime = currentTime + levelTimeSeconds * 1000;
            remainingSeconds = (int) (alarmTime - currentTime) / 1000;
            lastActionMs = currentTime;
            deadlineTime = currentTime - bonusTimer * 1000;
            lastMatchMillis = currentTime;
            lastDrawTime = currentTime;
            lastFrameTime = currentTime;
        }
        // A pending resume restarts the mode 10 countdown once from the saved remaining seconds,
        // then clears itself.
        if (isPendingResume && gameMode == 10) {
            alarmTime = currentTime + remainingSeconds * 1000;
            isPendingResume = false;
        }
        if (boardDirty && gameMode == 10) {
            remainingSeconds = (int) ((alarmTime - currentTime) / 1000L);
            // tried once, after more than 10 seconds have passed
            if (undoCount - remainingSeconds > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                // The flag is set before trying, so tryAutoMove runs at most once, even if it
                // returns false.
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
        }
        if (gameMode == 14) {
            drawHud();
        }
        if (gameMode == 13) {
            // Seconds since lastFlashTime, capped at 999.
            remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
            if (remainingSeconds > 999) {
                remainingSeconds = 999;
            }
        }
        if (gameMode == 11) {
            remainingSeconds = (int) ((currentTime - lastFlashTime) / 1000L);
            if (remainingSeconds > 999) {
                remainingSeconds = 999;
            }
            if (remainingSeconds > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
            int elapsedUnits = 0;
            if (currentTime - lastActionMs > 1000L) {
                // Same negative per-second charge as in drawHud: each elapsed second subtracts
                // levelReward, floored at -1000.
                elapsedUnits = (int) ((lastActionMs - currentTime) / 1000L);
                lastActionMs = currentTime;
            }
            score = score + elapsedUnits * levelReward;
            if (score < -1000) {
                score = -1000;
            }
            if (score > bonusPhase) {
                bonusPhase = score;
            }
            if (screenState == 2) {
                if (adShown) {
                    FontLoader.bitterFont.drawText(15, "PeakScore", 17.0f, 48.0f, 100.0f, 50.0f, 0.5f, -4.0f, accentColorB, 255.0f, 0);
                    // Roughly centres the peak score by shifting left 4 pixels per digit. "120" is
                    // drawn at x = 45 - 12 = 33.
                    FontLoader.bitterFont.drawText(15, "" + bonusPhase, 45 - String.valueOf(bonusPhase).length() * 4, 66.0f, 100.0f, 50.0f, 0.5f, -4.0f, accentColorA, 255.0f, 0);
                }
            }
        }
        if (gameMode == 12) {
            // In mode 12, comboCount3 holds whole seconds since lastFlashTime and triggers the
            // auto move after 10.
            comboCount3 = (int) ((currentTime - lastFlashTime) / 1000L);
            int minuteChecks = 0;
            // Each full minute past elapsedTime removes one from remainingSeconds, which this mode
            // counts in minutes.
            if (currentTime - elapsedTime >= 60000.0) {
                minuteChecks = (int) ((currentTime - elapsedTime) / 60000.0);
                elapsedTime = (long) (currentTime + (currentTime - elapsedTime) - 60000.0);
            }
            remainingSeconds -= minuteChecks;

            // Autosaves at most every 10 seconds, and only while the board is idle and not paused,
            // so a save never captures a half-finished move.
            if (currentTime - lastBonusTick > 10000L) {
                if (difficulty > 0 && !isPaused) {
                    if (!boardLocked && !bonusVisible &&
                            !animating && !boardSettling && !stageTransition &&
                            !crossBlastPending && !bombBlastActive &&
                            !dragPending && !bombExploded) {
                        saveGame();
                        lastBonusTick = currentTime;
                    }
                }
            }

            long secSince =(currentTime - elapsedTime) / 1000L;
            // Seconds left in the current minute, counting down from 60.
            elapsedSeconds = 60L - secSince;

            // The displayed minutes are one less than the stored count, because the running minute
            // is shown as seconds. Below zero, the display holds at 00:00.
            int m = remainingSeconds - 1;
            if (m < 0) {
                elapsedSeconds = 0L;
                m = 0;
            }
            if (screenState == 2 && adShown) {
                if (m >= 10 && elapsedSeconds >= 10L) {

                    FontLoader.bitterFont.drawText(15, m + ":" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m < 10 && elapsedSeconds < 10L) {

                    FontLoader.bitterFont.drawText(15, "0" + m + ":0" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m >= 10 && elapsedSeconds < 10L) {

                    FontLoader.bitterFont.drawText(15, m + ":0" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                } else if (m < 10 && elapsedSeconds >= 10L) {

                    FontLoader.bitterFont.drawText(15, "0" + m + ":" + elapsedSeconds, 26.0f, 50.0f, 100.0f, 50.0f, 0.5f, -4.0f, timerColor, 255.0f, 0);
                }
            }
            if (comboCount3 > 10 && bonusesEarned < 1 && !isBonusAwarded) {
                isBonusAwarded = true;
                if (tryAutoMove()) {
                    bonusesEarned++;
                }
            }
            updateProgress2();
        }
    }

    /**
     * Draws a sprite from the texture table; sprite 32 takes the lower half of its texture.
     */
    public static void drawSprite(int spriteId, float posX, float posY, float vsymbol, float usymbol) {
        // Sprite 32 samples starting at v = 0.5, and all other sprites start at v = 0. Every
        // sprite uses a 0.125-wide slice in u.
        if (spriteId != 15) {
        if (spriteId == 32) {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId], posX, posY, vsymbol, usymbol, 0f, 0.5f, 0.125f, 1.0f);
        }
        else
            {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId], posX, posY, vsymbol, usymbol, 0f, 0.0f, 0.125f, 1.0f);
        }
        } else {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId],  posX, posY, vsymbol, usymbol, 0f, 0.0f, 0.125f, 1.0f);
        }
    }
    /**
     * Unlike drawSprite, the caller supplies the texture rectangle. spriteId must index
     * textureIds.
     */
    public static void drawSpriteFull(int spriteId, float posX, float posY, float vsymbol, float usymbol, float u, float v, float vwidth, float vheight) {
        {
            SpriteRenderer2.drawSpriteDefault(textureIds[spriteId],  posX, posY, vsymbol, usymbol, u, v, vwidth, vheight);
        }
    }
}
