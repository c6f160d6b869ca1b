package com.ralrozo.an.jmchalllenge;

import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
    static int eventCount;
    static int difficulty;
    public static int scanRow;
    public static int scanColumn;
    static int levelNumber;
    static int moveTimeStep;
    static int levelIndex = 1;
    static int cursorCol;
    public static int iconSizeW;
    static SpriteButton renderer;
    public static boolean finished;
    public static int comboCount4;
    public static int longPairCount;
    public static boolean boardSettled;
    public static int gemTypeCount;
    public static int boardOffset;
    public static int ballFrame;
    public static int goalScore;
    public static int roundCount;
    public static int colorIndex;
    public static boolean isPaused;
    public static boolean boardSettling;
    public static long lastFlashTime;
    public static long elapsedTime;
    public static long currentTime;
    public static long previousTime;
    public static long elapsedTime2;
    public static boolean chainEnabled;
    public static int chainCount;
    public static int bonusTotal;
    public static int lastSpawnType;
    public static int cellsCleared;
    public static long lastActionMs;
    public static boolean animating4;
    public static boolean chainTracking;
    public static boolean isBonusAwarded;
    static SpriteButton backgroundSprite;
    public static int hintType;
    public static int activeCellType;
    public static int levelNumber3;
    public static boolean hasSpecialA;
    public static boolean hasSpecialB;
    public static boolean hasSpecialC;
    public static int animSpeed;
    public static float bonusTimer2;
    public static int specialRow;
    public static int specialCol;
    static SpriteButton adTracker;
    public static boolean hintActive;
    public static int delayCounter;
    public static boolean gameOver;
    public static int gameMode;
    public static int levelNumber2;
    public static int boosterCount;
    static GameState[][] cells;
    static GameState[][] backupCells;
    static Level[] levels;
    static GameState2 assets;
    static int[] textureIds;
    static int[][] cellGroups;
    static int[] columnHeights;
    public static int[] cellTypes;
    public static LevelLoader levelInfo;
    int frameDelay = 15;

    // Advances the falling animation of both boards and draws the moving tiles.
    static void animateBoard() {
        boolean allMoveComplete = true;

        float delta = currentTime - previousTime;
        float scale = delta / 40.0F;
        float baseAdvance = scale * 7.0f * animSpeed;

        float sharedStep = 1.0f;
        boolean sharedStepSet = false;

        // Each cell moves toward its target row by a step that grows with its current height plus
        // a frame-time term. For example, height 200 gives 200 * 7 / 400 = 3.5 px, and 40 ms
        // elapsed at animSpeed 1 adds 40 / 40 * 7 * 1 = 7 px, so the cell moves 10.5 px this
        // frame.
        for (int row = 0; row < 8; row++) {
            int lastResetColumn = -1;
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].typeId >= 0 && cells[row][col].isVisible) {
                    // A cell that has reached or passed its target (timer) stops moving and is no
                    // longer treated as in motion, so it no longer holds back the all-complete
                    // check.
                    if (cells[row][col].height >= cells[row][col].timer) {
                        cells[row][col].isVisible = false;
                    } else {
                        if (cells[row][col].height < cells[row][col].timer) {
                            float h = cells[row][col].height / 400.0F * 100.0f;
                            float kk = h * 7.0f;
                            float kka = kk / 100.0f;
                            cells[row][col].stepSize = kka + 0.0f;
                            // The first moving visible cell's step is kept so incoming tiles in
                            // backupCells can be capped to it below and never fall faster than the
                            // board already on screen.
                            if (!sharedStepSet) {
                                sharedStep = cells[row][col].stepSize;
                                sharedStepSet = true;
                            }
                            cells[row][col].height = cells[row][col].height + cells[row][col].stepSize
                                    + baseAdvance;

                            // Clamping to the target keeps the last step from overshooting the
                            // cell's grid row.
                            if (cells[row][col].height >= cells[row][col].timer) {
                                cells[row][col].height = cells[row][col].timer;
                            }
                        }
                        allMoveComplete = false;
                    }
                    if (!cells[row][col].isExploded) {
                        if ((cells[row][col].typeId != 20)
                                && (cells[row][col].typeId != 18)
                                && (cells[row][col].typeId != 15)
                                && (cells[row][col].typeId != 34)
                                && (cells[row][col].typeId != 33)
                                && (cells[row][col].typeId != 41)
                                && (cells[row][col].typeId != 40)
                                && (cells[row][col].typeId != 44)
                                && (cells[row][col].typeId != 43)
                                && (cells[row][col].typeId != 32)) {
                            if (cells[row][col].typeId < 0) {
                                break;
                            } else if ((cells[row][col].typeId != 20)
                                    && (cells[row][col].typeId != 18)) {
                                // Tiles are only drawn once they reach y = 80, the top edge of the
                                // grid, so tiles still above the board stay hidden while they fall
                                // in.
                                if (cells[row][col].height >= 80) {
                                    if (cells[row][col].typeId == 32) {
                                        drawSprite(cells[row][col].typeId, cells[row][col].width - 5,
                                                cells[row][col].height - 5, 50, 50, 0, 1f / 2f,
                                                1f / 8f, 1f / 2f);
                                    } else {
                                        drawSprite(cells[row][col].typeId, cells[row][col].width,
                                                cells[row][col].height, 38, 38);
                                    }
                                }
                            } else if (cells[row][col].height >= 80) {
                                // Types 20 and 18 use a larger 50x50 sprite, shifted up and left
                                // so it stays centred on the 38x38 cell.
                                drawSprite(cells[row][col].typeId, cells[row][col].width - 4,
                                        cells[row][col].height - 11, 50, 50);
                            }
                        }
                    }
                    if (cells[row][col].isHintShown) {
                        cells[row][col].size = 8;

                        if ((cells[row][col].speed >= 0)
                                && (cells[row][col].speed < cells[row][col].size)) {
                            if (cells[row][col].height >= 80)
                                drawSprite(16, cells[row][col].width + 0 - 5,
                                        cells[row][col].height + 0 - 10, 40, 40);

                            // Each elapsed interval advances the overlay frame by one. It wraps to
                            // 0 once it reaches size (8 here), so the overlay loops.
                            if ((currentTime - cells[row][col].totalTime) >= 0.1f) {
                                cells[row][col].speed++;
                                cells[row][col].totalTime = currentTime;
                            }
                        }
                        if (cells[row][col].speed >= cells[row][col].size) {
                            cells[row][col].speed = 0;
                        }
                    }
                }
                // backupCells holds the incoming layout; its tiles fall from above the board into
                // their target rows.
                if (backupCells[row][col].typeId >= 0) {
                    if (backupCells[row][col].isDone) {
                        // Once an incoming tile arrives, it is snapped to its exact grid position
                        // (40 px cells, 80 px top offset) so rounding in the fall leaves no drift.
                        if (backupCells[row][col].height >= backupCells[row][col].timer) {
                            backupCells[row][col].width = col * 40;
                            backupCells[row][col].height = row * 40 + 80;
                            if (backupCells[row][col].isVisible) {
                                backupCells[row][col].isVisible = false;
                                if (chainTracking) {
                                    if (chainEnabled) {
                                        // The chain count rises at most once per row in a frame,
                                        // however many tiles in that row land together.
                                        if (lastResetColumn != row) {
                                            chainCount++;
                                            lastResetColumn = row;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (backupCells[row][col].height < backupCells[row][col].timer) {
                                // Adding score * 40 to the height makes tiles that spawned with
                                // more empty cells above them start with a larger step, as if they
                                // were already lower. For example, height 0 with score 3 gives 120
                                // * 7 / 400 = 2.1 px.
                                float h2 = (backupCells[row][col].height
                                        + backupCells[row][col].score * 40)
                                        / 400.0F * 100.0f;
                                float k2 = h2 * 7.0f;
                                float k2a = k2 / 100.0f;
                                backupCells[row][col].stepSize = k2a + 0.0f;
                                // Capping the incoming step to the visible board's first step
                                // keeps new tiles from outpacing the falling ones.
                                if (sharedStepSet)
                                    if (backupCells[row][col].stepSize > sharedStep) {
                                        backupCells[row][col].stepSize = sharedStep;
                                    }
                                backupCells[row][col].height = backupCells[row][col].height
                                        + backupCells[row][col].stepSize + baseAdvance;

                                if (backupCells[row][col].height >= backupCells[row][col].timer) {
                                    backupCells[row][col].height = backupCells[row][col].timer;
                                }
                            }
                            allMoveComplete = false;
                        }
                        if (backupCells[row][col].typeId == 32) {
                            drawSprite(backupCells[row][col].typeId, cells[row][col].width - 5,
                                    cells[row][col].height - 10, 40, 40, 0, 1f / 2f, 1f / 8f, 1f / 2f);
                        }
                        if (cells[row][col].height >= 80) {
                            if ((backupCells[row][col].typeId != 20)
                                    && (backupCells[row][col].typeId != 18)) {
                                if (cells[row][col].typeId != 32) {
                                    drawSprite(backupCells[row][col].typeId,
                                            backupCells[row][col].width,
                                            backupCells[row][col].height, 38, 38);
                                }
                            } else {
                                drawSprite(backupCells[row][col].typeId,
                                        backupCells[row][col].width - 4,
                                        backupCells[row][col].height - 11, 50, 50);
                            }
                        }

                        if (backupCells[row][col].isHintShown) {
                            backupCells[row][col].size = 8;

                            if (backupCells[row][col].speed < 0)
                                backupCells[row][col].speed = 0;

                            if (backupCells[row][col].speed < backupCells[row][col].size) {
                                if (cells[row][col].height >= 80)
                                    drawSprite(16, backupCells[row][col].width + 10,
                                            backupCells[row][col].height + 0, 40, 40);

                                // This overlay frame advances at most once every 100 time units of
                                // currentTime.
                                if ((currentTime - backupCells[row][col].totalTime) >= 100.0) {
                                    backupCells[row][col].speed++;
                                    backupCells[row][col].totalTime = currentTime;
                                }
                            }
                            if (backupCells[row][col].speed >= backupCells[row][col].size) {
                                backupCells[row][col].speed = 0;
                            }
                        }
                    }
                }
            }
        }

        // When nothing moved this frame, the fall is finished. Transient flags are cleared before
        // copyNextToVisible, so the promoted board starts with no cell marked as moving or done.
        if (allMoveComplete) {
            boardSettling = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    cells[i][j].isVisible = false;
                    cells[i][j].isReady = false;
                    backupCells[i][j].isDone = false;
                }
            }

            checkLevelGoal();
            copyNextToVisible();

            if (delayCounter >= 0) {
                delayCounter = 0;
            }

            if (gameOver) {
                if ((levelNumber3 == 14)
                        || (levelNumber3 == 22) || (levelNumber3 == 6)) {
                    // The random pick is capped at 7 so it always indexes one of the eight
                    // columnHeights entries, even when pathCount exceeds 8.
                    int pick = nextPositiveRandom()
                            % levelInfo.pathCount;
                    int capped = pick >= 7 ? 7 : pick;
                    hintType = columnHeights[capped];
                    gameOver = false;

                    // Point the hint marker at the first cell holding the chosen type
                    scanRow = 0;
                    // The scan returns at the first cell holding the chosen type. If no cell
                    // matches, no hint is shown, and gameOver has already been cleared.
                    while (scanRow < 8) {
                        scanColumn = 0;
                        while (scanColumn < 8) {
                            if (cells[scanRow][scanColumn].typeId == hintType) {
                                assets.startX = scanColumn * 40;
                                assets.startY = 80 + scanRow * 40;
                                assets.endX = scanColumn * 40;
                                assets.endY = 80 + scanRow * 40;

                                assets.drawX = 215.0F;
                                assets.drawY = 29.0F;
                                assets.drawWidth = 40.0F;
                                assets.drawHeight = 20.0F;
                                assets.visible = true;
                                hintActive = true;
                                gameOver = false;
                                return;
                            }
                            scanColumn++;
                        }
                        scanRow++;
                    }
                }
            }
        }
    }

    /**
     * This compacts each column of backupCells downward, then fills the gaps at the top with newly
     * rolled tiles that start above the board and fall in.
     */
    static void collapseColumnsWithSpawn() {
        for (int col = 0; col < 8; col++) {
            int r = 0;

            // Move filled cells down
            while (r < 8) {
                // This skips the empty cells at the top of the column. Only empties below the
                // first filled cell need compaction.
                if (!(backupCells[r][col].typeId >= 0)) {
                    r++;
                } else {
                    break;
                }
            }

            for (; r < 8; r++) {
                // The inner loop swaps the empty cell up to row 0, shifting everything above it
                // down one row. It repeats while row r is still empty, which always ends because
                // at least one filled cell sits above r.
                while (backupCells[r][col].typeId < 0) {
                    for (int row = r - 1; row >= 0; row--) {
                        boolean hintShown = backupCells[row][col].isHintShown;
                        boolean selected = backupCells[row][col].isSelected;
                        boolean exploded = backupCells[row][col].isExploded;
                        double start = backupCells[row][col].startTime;
                        int type = backupCells[row][col].typeId;
                        int size = backupCells[row][col].maxSize;
                        backupCells[row][col].typeId = backupCells[row + 1][col].typeId;
                        backupCells[row][col].isHintShown = backupCells[row + 1][col].isHintShown;
                        backupCells[row][col].isSelected = backupCells[row + 1][col].isSelected;
                        backupCells[row][col].isExploded = backupCells[row + 1][col].isExploded;
                        backupCells[row][col].startTime = backupCells[row + 1][col].startTime;
                        // The swap exchanges typeId, the flags and startTime between the two rows.
                        // maxSize is only written on the lower cell, so the upper cell keeps its
                        // own maxSize.
                        backupCells[row + 1][col].maxSize = size;
                        backupCells[row + 1][col].typeId = type;
                        backupCells[row + 1][col].isHintShown = hintShown;
                        backupCells[row + 1][col].isExploded = exploded;
                        backupCells[row + 1][col].startTime = start;
                        backupCells[row + 1][col].isSelected = selected;
                    }
                }
            }
        }

        // Fill empty spots with new tiles
        for (int col = 0; col < 8; col++) {
            int emptiesInColumn = 0;
            boolean columnEmpty = false;

            for (int row = 0; row < 8; row++) {
                // columnEmpty is set only when row 0 is empty. After compaction, that means the
                // column has gaps to refill at the top.
                if ((backupCells[row][col].typeId < 0) && (row == 0))
                    columnEmpty = true;

                if (backupCells[row][col].typeId < 0)
                    emptiesInColumn++;

                // Counting stops at the first filled cell. Compaction leaves all empties
                // contiguous at the top, so this count is the number of tiles to spawn.
                if (backupCells[row][col].typeId >= 0)
                    break;
            }

            int previousType = -1;

            int filledAtTop = -1;

            for (int row = 0; row < 8; row++) {
                backupCells[row][col].width = col * 40;
                backupCells[row][col].height = row * 40 + 80;

                if (backupCells[row][col].typeId < 0) {
                    backupCells[row][col].isMatched = true;

                    if (columnEmpty) {
                        if (filledAtTop == -1) {
                            filledAtTop = emptiesInColumn;
                        }
                        backupCells[row][col].isBouncing = true;
                        backupCells[row][col].score = filledAtTop;
                    }

                    backupCells[row][col].width = col * 40;

                    // New tiles start stacked above the grid at the same offset. For example, with
                    // 3 empties, rows 0, 1 and 2 start at y = -40, 0 and 40 and fall to 80, 120
                    // and 160.
                    if (emptiesInColumn > 0)
                        backupCells[row][col].height = 80 - (emptiesInColumn * 40);

                    int newType = previousType;
                    // The type is rerolled until it differs from the tile just spawned above it in
                    // this column, so two new tiles of the same type are never stacked vertically.
                    while (newType == previousType) {
                        int rand = nextPositiveRandom() % 100;

                        if (gameMode == 14) {
                            int acc = 0;

                            // This picks a type by cumulative weight against rand in 0..99. For
                            // example, weights 30, 30, 40 with rand 45 give type 1, because the
                            // running sum 60 is the first to exceed 45.
                            for (newType = 0; newType < 8; newType++) {
                                acc += levelInfo.rowValues[newType];

                                if (acc > rand)
                                    break;
                            }

                        } else {
                            int acc = 0;

                            for (newType = 0; newType < 8; newType++) {
                                acc += levels[levelIndex].weights[newType];

                                if (acc > rand)
                                    break;
                            }
                        }
                    }

                    // The rolled index goes through columnHeights to get the actual tile typeId.
                    backupCells[row][col].typeId = columnHeights[newType];

                    moveTimeStep += levelNumber;
                    // Gem drops and special tiles are only applied while bonusTotal is zero.
                    if (bonusTotal == 0) {
                        rollGemDrop();
                        applySpecialTile(row, col);
                    }
                    lastSpawnType = cellsCleared;

                    backupCells[row][col].isDone = true;
                    backupCells[row][col].isVisible = true;
                    backupCells[row][col].angle = (col * 40);
                    // The target row position (timer) is where animateBoard stops this tile's
                    // fall. isDone and isVisible mark it as still moving.
                    backupCells[row][col].timer = (row * 40 + 80);
                    backupCells[row][col].stepSize = 1;

                    // Each later empty in the column starts 40 px lower, keeping the spawned stack
                    // contiguous.
                    emptiesInColumn--;

                    previousType = newType;
                }
            }
        }

        if (gameMode != 14) {
            return;
        }
    }

    /**
     * This compacts columns the same way as collapseColumnsWithSpawn, then refills every empty
     * cell in place, with no fall-in positions and a uniform random type.
     */
    static void settleColumns() {
        for (int col = 0; col < 8; col++) {
            int r = 0;

            // Move filled cells down
            while (r < 8) {
                if (!(backupCells[r][col].typeId >= 0)) {
                    r++;
                } else {
                    break;
                }
            }

            for (; r < 8; r++) {
                while (backupCells[r][col].typeId < 0) {
                    for (int row = r - 1; row >= 0; row--) {
                        boolean hintShown = backupCells[row][col].isHintShown;
                        boolean selected = backupCells[row][col].isSelected;
                        int type = backupCells[row][col].typeId;
                        int size = backupCells[row][col].maxSize;
                        backupCells[row][col].typeId = backupCells[row + 1][col].typeId;
                        backupCells[row][col].isHintShown = backupCells[row + 1][col].isHintShown;
                        backupCells[row][col].isSelected = backupCells[row + 1][col].isSelected;
                        backupCells[row + 1][col].maxSize = size;
                        backupCells[row + 1][col].typeId = type;
                        backupCells[row + 1][col].isHintShown = hintShown;
                        backupCells[row + 1][col].isSelected = selected;
                    }
                }
            }
        }

        int rand;

        int col, row;
        int emptiesRemaining;
        int totalDespawns = 0;
        for (col = 0; col < 8; col++) {
            int previousType = -1;
            for (row = 0; row < 8; row++) {
                if (backupCells[row][col].typeId < 0) {
                    totalDespawns++;
                    rand = previousType;
                    // The type is rerolled until it differs from the previous new tile in the same
                    // column, which needs gemTypeCount of at least 2 to finish.
                    while (rand == previousType) {
                        rand = nextPositiveRandom() % gemTypeCount;
                    }
                    // Only the second refilled cell on the whole board goes through this extra
                    // check of cellTypes.
                    if (totalDespawns == 2) {
                        if (bonusTotal == 0) {
                            emptiesRemaining = 0;
                            for (int i = 0; i < 3; i++) {
                                if (cellTypes[i] >= 0) {
                                    emptiesRemaining++;
                                }
                            }
                            if (emptiesRemaining == 0) {
                                backupCells[row][col].typeId = columnHeights[rand];
                            }
                            if (backupCells[row][col].typeId < 0) {
                                backupCells[row][col].typeId = columnHeights[rand];
                            }
                        } else {
                            backupCells[row][col].typeId = columnHeights[rand];
                        }
                    } else {
                        backupCells[row][col].typeId = columnHeights[rand];
                    }
                    previousType = rand;
                }
            }
        }
    }

    /**
     * This only acts in gameMode 14. It turns the freshly spawned tile into the pending special,
     * then clears activeCellType so each request is applied at most once.
     */
    static void applySpecialTile(int row, int column) {
        if (gameMode == 14) {
            switch (activeCellType) {
                case 0:
                    backupCells[row][column].typeId = 20;
                    break;
                case 2:
                    backupCells[row][column].typeId = 40;
                    break;
                case 3:
                    backupCells[row][column].typeId = 43;
                    break;
                case 4:
                    backupCells[row][column].typeId = 18;
                    break;
                case 1:
                    backupCells[row][column].typeId = 33;
                    break;
                case 5:
                    backupCells[row][column].typeId = 32;
                    break;
                case 8:
                    // Tiles that are already special are left unchanged. This overlay goes only on
                    // ordinary tiles.
                    if ((backupCells[row][column].typeId == 20)
                            || (backupCells[row][column].typeId == 33)
                            || (backupCells[row][column].typeId == 34)
                            || (backupCells[row][column].typeId == 41)
                            || (backupCells[row][column].typeId == 40)
                            || (backupCells[row][column].typeId == 44)
                            || (backupCells[row][column].typeId == 43)
                            || (backupCells[row][column].typeId == 32)
                            || (backupCells[row][column].typeId == 15)
                            || (backupCells[row][column].typeId == 18)) {

                    } else {
                        backupCells[row][column].isHintShown = true;
                        // maxSize is drawn from 2 to 8 inclusive.
                        int maxValue = (nextPositiveRandom() % 7) + 2;
                        backupCells[row][column].maxSize = maxValue;
                        backupCells[row][column].speed = 0;
                        backupCells[row][column].size = 4;
                        backupCells[row][column].totalTime = currentTime;
                    }
                    break;
                case 10:
                    if ((backupCells[row][column].typeId == 20)
                            || (backupCells[row][column].typeId == 18)
                            || (backupCells[row][column].typeId == 33)
                            || (backupCells[row][column].typeId == 34)
                            || (backupCells[row][column].typeId == 16)
                            || (backupCells[row][column].typeId == 15)
                            || (backupCells[row][column].typeId == 40)
                            || (backupCells[row][column].typeId == 41)
                            || (backupCells[row][column].typeId == 43)
                            || (backupCells[row][column].typeId == 44)) {

                    } else {
                        backupCells[row][column].isSelected = true;
                        backupCells[row][column].kind = 60;
                        backupCells[row][column].speed = 0;
                        backupCells[row][column].size = 4;
                        backupCells[row][column].totalTime = currentTime;
                    }

                    break;

                case 11:
                    int superCellCount = 0;
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            // This counts cells that are not type 15. It equals 64 only when no
                            // type-15 tile exists, so at most one is placed on the board.
                            if (backupCells[i][j].typeId != 15) {
                                superCellCount++;
                            }
                        }
                    }
                    if (superCellCount == 64){
                        backupCells[row][column].typeId = 15;
                    }
                    break;
            }
            activeCellType = -1;
        }
    }

    /**
     * This promotes the settled backupCells layout to the visible board. It clears the carried
     * flags in backupCells so they don't apply again on the next spawn.
     */
    static void copyNextToVisible() {
        hasSpecialB = false;
        hasSpecialA = false;
        hasSpecialC = false;
        float sharedStep = 0;
        boolean sharedStepSet = true;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].typeId = backupCells[i][j].typeId;
                cells[i][j].isHintShown = backupCells[i][j].isHintShown;
                cells[i][j].isExploded = backupCells[i][j].isExploded;
                cells[i][j].isSelected = backupCells[i][j].isSelected;
                cells[i][j].startTime = backupCells[i][j].startTime;

                backupCells[i][j].isHintShown = false;
                backupCells[i][j].isExploded = false;
                backupCells[i][j].isSelected = false;
                cells[i][j].maxSize = backupCells[i][j].maxSize;

                // Visible cells are snapped to their grid slots (40 px cells, 80 px top offset),
                // because falling is animated only from backupCells.
                cells[i][j].width = j * 40;
                cells[i][j].height = i * 40 + 80;

                cells[i][j].angle = backupCells[i][j].angle;
                cells[i][j].timer = backupCells[i][j].timer;
                cells[i][j].frameCount = backupCells[i][j].frameCount;
                cells[i][j].isReady = false;
                cells[i][j].isVisible = false;
                cells[i][j].column = backupCells[i][j].column;
                cells[i][j].index = backupCells[i][j].index;
                cells[i][j].stepSize = backupCells[i][j].stepSize;

                cells[i][j].isHidden = false;

                // Type 32 records its position and restarts bonusTimer2 at 20. If several are
                // present, the last one scanned wins.
                if (cells[i][j].typeId == 32) {
                    hasSpecialC = true;
                    hasSpecialB = true;
                    bonusTimer2 = 20;
                    specialRow = i;
                    specialCol = j;
                    cells[specialRow][specialCol].posX = cells[specialRow][specialCol].width;
                    cells[specialRow][specialCol].posY = cells[specialRow][specialCol].height;
                }

                // Cells that are not selected get a fresh random kind in 0..59. Selected cells
                // keep the kind 60 given when they were marked.
                if (!cells[i][j].isSelected) {
                    int k = nextPositiveRandom() % 60;
                    cells[i][j].kind = k;
                }

                if (!cells[i][j].isHintShown) {
                    if (cells[i][j].isExploded) {

                    } else if ((cells[i][j].typeId != 32)
                            && (cells[i][j].typeId != 20)
                            && (cells[i][j].typeId != 43)
                            && (cells[i][j].typeId != 40)
                            && (cells[i][j].typeId != 18)
                            && (cells[i][j].typeId != 33)
                            && !cells[i][j].isSelected) {
                        cells[i][j].speed = 0;
                    }
                } else {
                    cells[i][j].speed = 0;
                    cells[i][j].size = 4;
                }

                // Exploding cells all share the speed of the first one found
                if (cells[i][j].isExploded) {
                    // sharedStepSet starts true, so only the first exploded cell found sets the
                    // shared speed and the rest copy it.
                    if (sharedStepSet) {
                        sharedStep = cells[i][j].speed;
                    }
                    cells[i][j].speed = sharedStep;
                    sharedStepSet = false;
                }
            }
        }

        // This is evaluated after the copy, so it reflects the newly visible board.
        boardSettled = hasPendingMatches();

        checkLevelGoal();

        if (!boardSettled) {
            isBonusAwarded = true;
            triggerTypeEffects();

            // longPairCount keeps the highest combo reached so far.
            if (comboCount4 > longPairCount) {
                longPairCount = comboCount4;
            }

            // Combo ranges map to bounce levels: 10-12 to 0, 13-15 to 1, 16-20 to 3 and 21 or more
            // to 4.
            if (comboCount4 >= 10 && comboCount4 <= 12)
                startBounce(0);

            if (comboCount4 >= 13 && comboCount4 <= 15)
                startBounce(1);

            if (comboCount4 >= 16 && comboCount4 <= 18)
                startBounce(3);

            if (comboCount4 >= 19 && comboCount4 <= 20)
                startBounce(3);

            if (comboCount4 >= 21)
                startBounce(4);
        }

        // When no type-32 tile is present, animating4 is cleared.
        if (!hasSpecialC) {
            animating4 = false;
        }

    }

    /**
     * This snaps every visible cell back to its grid slot and stamps lastFlashTime with the
     * current time.
     */
    static void resetCellPositions() {
        lastFlashTime = currentTime;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].width = j * 40;
                cells[i][j].height = i * 40 + 80;
            }
        }
    }

}
