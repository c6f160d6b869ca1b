package com.ralrozo.an.jmchalllenge;
import com.ralrozo.about.Engine;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {
   static int pendingCount;
   static int moveCount;
   static int cellIndex;
   static int segmentSize;
   static int soundId;
   public static int boardOffsetX;
   public static int timerCounter;
   public static int turnCount;
   public static boolean isPaused;
   public static boolean animating;
   public static boolean bonusVisible;
   public static boolean dialogOpen;
   public static boolean finished;
   public static int lastScoreA;
   public static long pauseStartTime;
   public static long lastSwapTime;
   public static int longPairCount;
   public static boolean boardSettling;
   public static boolean checking;
   public static boolean isMatchPending;
   public static boolean boardLocked;
   public static boolean boardLocked2;
   public static long idleTime;
   public static long currentTime;
   public static boolean hintReady;
   public static long lastEvalTime;
   public static long lastBonusTick;
   public static long lastMatchMillis;
   public static boolean chainEnabled;
   public static int cellsCleared;
   public static float gaugeWidth;
   public static int collectedType24;
   public static int score;
   public static boolean bonusShown;
   public static boolean soundEnabled;
   static Engine engine;
   public static int goalCount;
   public static int ballFrame;
   public static boolean cellsPending;
   public static boolean hasTarget;
   public static boolean isMatchChecked;
   public static boolean hasMoveLeft;
   public static boolean hasMoveRight;
   public static boolean targetMove;
   public static boolean crossBlastPending;
   public static boolean bombBlastActive;
   public static boolean dragPending;
   public static boolean autoHint;
   public static int bonusStreak4;
   public static int bonusStreak5;
   public static int collectedType6;
   public static int levelNumber3;
   public static boolean bombExploded;
   public static int rotationState;
   public static int selectedRow;
   public static int selectedCol;
   public static long cascadeTicks;
   public static boolean needsRedraw;
   public static boolean cellFlagsDirty;
   public static boolean blinkUp;
   public static boolean blinkDown;
   public static boolean invalidMove;
   private static float levelProgress;
   private static int progressStep;
   public static boolean exitRequested;
   public static int hintX;
   public static int hintY;
   public static int swapRow;
   static GameState[][] cells;
   static GameState[][] backupCells;
   static int[] columnHeights;
   public static int[][] bestScores;
   public static LevelLoader levelInfo;
   public static int[] collectedCounts;
   public static int[] groupValues;
   public static int[] currentValues;
   public static int[] gemTargets;
   public static int[][] pairPositions;

   /**
    * Handles a tap on board cell (row, col), using the two-tap swap protocol. lastScoreA counts
    * taps already taken, either 0 or 1. bestScores[0] holds the first cell and bestScores[1] the
    * second, with -1 meaning empty. Any busy or modal flag makes the tap a no-op, so input can
    * never interleave with animation, settling, dialogs or blasts.
    */
   public static void selectCell2(int row, int col) {
      if (!isPaused) {
         if (!boardSettling) {
            if (!checking) {
               if (!boardLocked2) {
                  if (!boardLocked) {
                     if (!isMatchPending) {
                        if (!bonusVisible) {
                           if (!animating) {
                              if (!dialogOpen) {
                                 if (!finished) {
                                    if (!bombBlastActive) {
                                       if (!autoHint) {
                                          if (!crossBlastPending) {
                                             if (!dragPending) {
                                                if (!bombExploded) {
                                                   if (!GameRenderer.paused) {
                                                      // Cell flags are reset lazily, on the first tap
                                                      // after they were marked dirty.
                                                      if (cellFlagsDirty) {
                                                         resetCellFlags();
                                                         cellFlagsDirty = false;
                                                      }
                                                      if (exitRequested) {
                                                         blinkUp = false;
                                                         blinkDown = true;
                                                      }

                                                      targetMove = false;
                                                      hasTarget = false;
                                                      // A tap outside the 8x8 grid does not just get
                                                      // ignored. It drops any half-made selection, through
                                                      // the else branch at the bottom.
                                                      if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                                                         // On the level group 6/14/22, tapping a cell whose
                                                         // type differs from ballFrame marks the move
                                                         // invalid. The tap is still processed.
                                                         if (cells[row][col].typeId != ballFrame && (levelNumber3 == 22 || levelNumber3 == 14 || levelNumber3 == 6)) {
                                                            invalidMove = true;
                                                         }

                                                         // On the level group 7/15/23, invalidMove is set
                                                         // when the cell's type differs from any groupValues
                                                         // entry among the first goalCount.
                                                         if (levelNumber3 == 23 || levelNumber3 == 15 || levelNumber3 == 7) {
                                                            for (int goal = 0; goal < goalCount; ++goal) {
                                                               if (cells[row][col].typeId != groupValues[goal]) {
                                                                  invalidMove = true;
                                                               }
                                                            }
                                                         }

                                                         // Tapping a type-32 cell hides it and clears the
                                                         // selection. If no first cell was pending, it also
                                                         // shuffles the board.
                                                         if (cells[row][col].typeId == 32) {
                                                            cells[row][col].isHidden = true;
                                                            cellsPending = false;
                                                            boardLocked2 = false;
                                                            if (lastScoreA == 0) {
                                                               rotateBoard();
                                                            }

                                                            lastScoreA = 0;
                                                            bestScores[0][0] = -1;
                                                            bestScores[0][1] = -1;
                                                         } else if (!cells[row][col].isSelected) {
                                                            // Looks for a type-15 cell among the four orthogonal
                                                            // neighbours. If several match, the last check wins,
                                                            // in the order up, down, right, left.
                                                            if (row - 1 >= 0 && cells[row - 1][col].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row - 1;
                                                               selectedCol = col;
                                                            }

                                                            if (row + 1 <= 7 && cells[row + 1][col].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row + 1;
                                                               selectedCol = col;
                                                            }

                                                            if (col + 1 <= 7 && cells[row][col + 1].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row;
                                                               selectedCol = col + 1;
                                                            }

                                                            if (col - 1 >= 0 && cells[row][col - 1].typeId == 15) {
                                                               hasTarget = true;
                                                               selectedRow = row;
                                                               selectedCol = col - 1;
                                                            }

                                                            // No target is kept when the tapped cell is itself
                                                            // type 15 or is in a shown, selected, hinted or
                                                            // animating state.
                                                            if (cells[row][col].typeId == 15 || cells[row][col].isHintShown || cells[row][col].isSelected || cells[row][col].isHinted || cells[row][col].isAnimating) {
                                                               hasTarget = false;
                                                            }

                                                            if (!hasTarget) {
                                                               // A cell with positive speed starts a 20-tick
                                                               // cascade wait. A still cell clears it.
                                                               if (cells[row][col].speed <= 0.0F) {
                                                                  hasMoveRight = false;
                                                                  hasMoveLeft = false;
                                                                  cascadeTicks = 0L;
                                                                  isMatchChecked = false;
                                                               } else {
                                                                  hasMoveLeft = true;
                                                                  hasMoveRight = false;
                                                                  isMatchChecked = false;
                                                                  cascadeTicks = 20L;
                                                               }
                                                            }

                                                            if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                                                               // These cell types and states can never start or
                                                               // complete a swap. Tapping one discards both
                                                               // selection slots.
                                                               if (cells[row][col].isHintShown || cells[row][col].typeId == 20 || cells[row][col].typeId == 18 || cells[row][col].typeId == 34 || cells[row][col].typeId == 33 || cells[row][col].typeId == 41 || cells[row][col].typeId == 40 || cells[row][col].typeId == 44 || cells[row][col].typeId == 43 || cells[row][col].typeId == 32 || cells[row][col].isSelected) {
                                                                  lastScoreA = 0;
                                                                  bestScores[0][0] = -1;
                                                                  bestScores[0][1] = -1;
                                                                  bestScores[1][0] = -1;
                                                                  bestScores[1][1] = -1;
                                                                  return;
                                                               }

                                                               // A type-15 cell is accepted only as the second tap,
                                                               // and never as the first.
                                                               if (cells[row][col].typeId == 15 && lastScoreA != 1) {
                                                                  lastScoreA = 0;
                                                                  bestScores[0][0] = -1;
                                                                  bestScores[0][1] = -1;
                                                                  bestScores[1][0] = -1;
                                                                  bestScores[1][1] = -1;
                                                                  return;
                                                               }

                                                               if (lastScoreA != 0) {
                                                                  // Negative type ids are empty cells. They are
                                                                  // ignored without touching the current selection.
                                                                  if (cells[row][col].typeId < 0) {
                                                                     return;
                                                                  }

                                                                  // Tapping the first cell again is ignored, so the
                                                                  // selection stays as it is.
                                                                  if (row == bestScores[0][0] && col == bestScores[0][1]) {
                                                                     return;
                                                                  }

                                                                  int neighborIndex = 0;
                                                                  int firstRow = bestScores[0][0];
                                                                  int firstCol = bestScores[0][1];
                                                                  // Walks the 3x3 block centred on the first cell in
                                                                  // row-major order. neighborIndex counts from 0 to 8.
                                                                  // Indices 0, 2, 6 and 8 are the diagonal corners,
                                                                  // and reaching the tapped cell at one of those
                                                                  // resets the selection. The centre is index 4, but
                                                                  // it has already been excluded above.
                                                                  int checkRow = firstRow - 1;

                                                                  // The second cell must touch the first one; corners of the 3x3 block (diagonals) are rejected
                                                                  while(true) {
                                                                     // Runs once the block scan is finished. A tap
                                                                     // outside the block is also rejected, so only the
                                                                     // four orthogonal neighbours survive.
                                                                     if (checkRow > firstRow + 1) {
                                                                        boolean rowAdjacent = row == firstRow || row == firstRow - 1 || row == firstRow + 1;
                                                                        boolean colAdjacent = col == firstCol || col == firstCol - 1 || col == firstCol + 1;
                                                                        if (rowAdjacent && colAdjacent) {
                                                                           break;
                                                                        }

                                                                        boardLocked2 = false;
                                                                        lastScoreA = 0;
                                                                        bestScores[0][0] = -1;
                                                                        bestScores[0][1] = -1;
                                                                        bestScores[1][0] = -1;
                                                                        bestScores[1][1] = -1;
                                                                        return;
                                                                     }

                                                                     for (int checkCol = firstCol - 1; checkCol <= firstCol + 1; ++checkCol) {
                                                                        if (checkCol == col && checkRow == row && (neighborIndex == 0 || neighborIndex == 2 || neighborIndex == 6 || neighborIndex == 8)) {
                                                                           boardLocked2 = false;
                                                                           lastScoreA = 0;
                                                                           bestScores[0][0] = -1;
                                                                           bestScores[0][1] = -1;
                                                                           bestScores[1][0] = -1;
                                                                           bestScores[1][1] = -1;
                                                                           return;
                                                                        }

                                                                        ++neighborIndex;
                                                                     }

                                                                     ++checkRow;
                                                                  }

                                                                  bestScores[1][0] = row;
                                                                  bestScores[1][1] = col;
                                                               } else {
                                                                  if (cells[row][col].typeId < 0) {
                                                                     return;
                                                                  }

                                                                  bestScores[0][0] = row;
                                                                  bestScores[0][1] = col;
                                                                  // Records when the first cell was picked.
                                                                  pauseStartTime = currentTime;
                                                               }

                                                               ++lastScoreA;
                                                               // The second tap commits the pair. It copies the
                                                               // pair into pairPositions and resets the tap
                                                               // counter.
                                                               if (lastScoreA == 2) {
                                                                  boardLocked2 = true;
                                                                  lastScoreA = 0;
                                                                  pairPositions[0][0] = bestScores[0][0];
                                                                  pairPositions[0][1] = bestScores[0][1];
                                                                  pairPositions[1][0] = bestScores[1][0];
                                                                  pairPositions[1][1] = bestScores[1][1];
                                                                  // Every coordinate must lie within 0..7 before it is
                                                                  // used as an index. If any does not, the selection
                                                                  // is dropped.
                                                                  if (pairPositions[0][0] < 0 || pairPositions[0][1] < 0 || pairPositions[1][0] < 0 || pairPositions[1][1] < 0 || pairPositions[0][0] >= 8 || pairPositions[0][1] >= 8 || pairPositions[1][0] >= 8 || pairPositions[1][1] >= 8) {
                                                                     bestScores[0][0] = -1;
                                                                     bestScores[0][1] = -1;
                                                                     bestScores[1][0] = -1;
                                                                     bestScores[1][1] = -1;
                                                                     return;
                                                                  }

                                                                  if (bestScores[0][0] == -1 || bestScores[0][1] == -1 || bestScores[1][0] == -1 || bestScores[1][1] == -1) {
                                                                     return;
                                                                  }

                                                                  boardLocked2 = true;
                                                                  resetCellHighlights();
                                                                  lastSwapTime = currentTime;
                                                                  lastMatchMillis = currentTime;
                                                                  // Both cells are marked ready to animate. When the
                                                                  // move is onto a type-15 cell, the second cell's
                                                                  // ready flag is cleared again just below.
                                                                  cells[pairPositions[0][0]][pairPositions[0][1]].isReady = true;
                                                                  cells[pairPositions[1][0]][pairPositions[1][1]].isReady = true;
                                                                  cells[bestScores[1][0]][bestScores[1][1]].isDead = false;
                                                                  bonusShown = false;
                                                                  // Moving onto a type-15 cell: only the first cell travels
                                                                  if (cells[bestScores[1][0]][bestScores[1][1]].typeId == 15) {
                                                                     cells[bestScores[1][0]][bestScores[1][1]].isReady = false;
                                                                     targetMove = true;
                                                                     needsRedraw = true;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].column = cells[bestScores[1][0]][bestScores[1][1]].typeId;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].stretch = 2.0F;
                                                                     // Pixel positions use 40-pixel cells with the board
                                                                     // starting 80 pixels down. Row 2, column 3 gives
                                                                     // posX 120 and posY 160. angle and timer hold the
                                                                     // destination x and y.
                                                                     cells[bestScores[0][0]][bestScores[0][1]].posX = bestScores[0][1] * 40;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].posY = bestScores[0][0] * 40 + 80;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].radius = 40.0F;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].angle = bestScores[1][1] * 40;
                                                                     cells[bestScores[0][0]][bestScores[0][1]].timer = bestScores[1][0] * 40 + 80;
                                                                  }

                                                                  if (!targetMove) {
                                                                     hasTarget = false;
                                                                     // In an ordinary swap each cell moves toward the
                                                                     // other's position, and column records the partner's
                                                                     // type. The type is read before either cell's type
                                                                     // changes.
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].column = cells[pairPositions[1][0]][pairPositions[1][1]].typeId;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].column = cells[pairPositions[0][0]][pairPositions[0][1]].typeId;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].stretch = 2.0F;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].stretch = 2.0F;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].posX = pairPositions[0][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].posY = pairPositions[0][0] * 40 + 80;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].angle = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].timer = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].offsetX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].offsetY = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].posX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].posY = pairPositions[1][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].angle = pairPositions[0][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].timer = pairPositions[0][0] * 40 + 80;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].offsetX = pairPositions[1][1] * 40;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].offsetY = pairPositions[1][0] * 40 + 80;
                                                                  }

                                                                  // frameCount 1 marks a horizontal swap (same row)
                                                                  // and 0 a vertical one (same column). isFading goes
                                                                  // on whichever cell moves toward the larger
                                                                  // coordinate. For example, when the first cell's
                                                                  // target x is greater than its posX, the first cell
                                                                  // is flagged.
                                                                  if (pairPositions[0][0] == pairPositions[1][0]) {
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].frameCount = 1;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].frameCount = 1;
                                                                     if (cells[pairPositions[0][0]][pairPositions[0][1]].angle > cells[pairPositions[0][0]][pairPositions[0][1]].posX) {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = true;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = false;
                                                                     } else {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = false;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = true;
                                                                     }
                                                                  } else if (pairPositions[0][1] == pairPositions[1][1]) {
                                                                     cells[pairPositions[0][0]][pairPositions[0][1]].frameCount = 0;
                                                                     cells[pairPositions[1][0]][pairPositions[1][1]].frameCount = 0;
                                                                     if (cells[pairPositions[0][0]][pairPositions[0][1]].timer > cells[pairPositions[0][0]][pairPositions[0][1]].posY) {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = true;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = false;
                                                                     } else {
                                                                        cells[pairPositions[0][0]][pairPositions[0][1]].isFading = false;
                                                                        cells[pairPositions[1][0]][pairPositions[1][1]].isFading = true;
                                                                     }
                                                                  }
                                                               }
                                                            }

                                                            return;
                                                         }
                                                      } else {
                                                         // Reached for off-grid taps. It clears both slots
                                                         // and unlocks the board.
                                                         boardLocked2 = false;
                                                         lastScoreA = 0;
                                                         bestScores[0][0] = -1;
                                                         bestScores[0][1] = -1;
                                                         bestScores[1][0] = -1;
                                                         bestScores[1][1] = -1;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Shuffles the board by moving whole quarter blocks of rows and columns. The pattern depends on
    * rotationState, which steps 1, 2, 3, 4 and then wraps back to 1. State 1 shifts both rows and
    * columns by 2. State 2 shifts rows by 2 and columns by 4. State 3 shifts rows by 4 and columns
    * by 2. State 4 shifts both by 4. It also sets autoHint and clears hintReady.
    */
   public static void rotateBoard() {
      // Any value outside 1..4 restarts the cycle at 1. The increment at the end of this method
      // makes 5, so a fifth call lands here and resets.
      if (rotationState < 1 || rotationState > 4) {
         rotationState = 1;
      }

      boolean shiftRows = false;
      boolean shiftCols = false;
      switch(rotationState) {
      case 1:
         shiftRows = true;
         shiftCols = true;
         break;
      case 2:
         shiftRows = true;
         shiftCols = false;
         break;
      case 3:
         shiftRows = false;
         shiftCols = true;
         break;
      case 4:
         shiftRows = false;
         shiftCols = false;
      }

      // Snapshots every cell into backupCells before any cell is written. The mapping below writes
      // into cells that it has not read yet, so copying in place would read values that were
      // already overwritten. isExploded and isDead are cleared in the snapshot rather than copied.
      for (int srcRow = 7; srcRow >= 0; --srcRow) {
         for (int srcCol = 7; srcCol >= 0; --srcCol) {
            backupCells[srcRow][srcCol].typeId = cells[srcRow][srcCol].typeId;
            backupCells[srcRow][srcCol].posX = cells[srcRow][srcCol].posX;
            backupCells[srcRow][srcCol].posY = cells[srcRow][srcCol].posY;
            backupCells[srcRow][srcCol].isFalling = cells[srcRow][srcCol].isFalling;
            backupCells[srcRow][srcCol].isHintShown = cells[srcRow][srcCol].isHintShown;
            backupCells[srcRow][srcCol].maxSize = cells[srcRow][srcCol].maxSize;
            backupCells[srcRow][srcCol].isSelected = cells[srcRow][srcCol].isSelected;
            backupCells[srcRow][srcCol].kind = cells[srcRow][srcCol].kind;
            backupCells[srcRow][srcCol].isHinted = cells[srcRow][srcCol].isHinted;
            backupCells[srcRow][srcCol].stage = cells[srcRow][srcCol].stage;
            backupCells[srcRow][srcCol].isAnimating = cells[srcRow][srcCol].isAnimating;
            backupCells[srcRow][srcCol].isExploded = false;
            backupCells[srcRow][srcCol].isDead = false;
            backupCells[srcRow][srcCol].state = cells[srcRow][srcCol].state;
            backupCells[srcRow][srcCol].isFlipped = cells[srcRow][srcCol].isFlipped;
            backupCells[srcRow][srcCol].isRotating = cells[srcRow][srcCol].isRotating;
            backupCells[srcRow][srcCol].score = cells[srcRow][srcCol].score;
            backupCells[srcRow][srcCol].isLocked = cells[srcRow][srcCol].isLocked;
            backupCells[srcRow][srcCol].isHidden = cells[srcRow][srcCol].isHidden;
         }
      }

      // Rows and columns are shifted cyclically by 2 or 4 depending on the rotation state
      for (int srcRow = 7; srcRow >= 0; --srcRow) {
         int dstRow;
         // Row mapping with shiftRows is a cyclic shift by 2 within 0..7. For example 0 goes to 6,
         // 1 to 7, 3 to 5, 5 to 3 and 7 to 1. Without shiftRows the two halves swap: 1 goes to 5
         // and 6 goes to 2. Both mappings are one-to-one on 0..7, so every destination cell is
         // written exactly once.
         if (srcRow < 4) {
            if (shiftRows) {
               if (srcRow < 2) {
                  dstRow = srcRow + 6;
               } else {
                  dstRow = srcRow + 2;
               }
            } else {
               dstRow = 4 + srcRow;
            }
         } else if (shiftRows) {
            if (srcRow > 5) {
               dstRow = srcRow - 6;
            } else {
               dstRow = srcRow - 2;
            }
         } else {
            dstRow = srcRow - 4;
         }

         for (int srcCol = 7; srcCol >= 0; --srcCol) {
            int dstCol;
            // Column mapping follows the same rule as rows, with shiftCols in place of shiftRows.
            if (srcCol < 4) {
               if (shiftCols) {
                  if (srcCol < 2) {
                     dstCol = srcCol + 6;
                  } else {
                     dstCol = srcCol + 2;
                  }
               } else {
                  dstCol = 4 + srcCol;
               }
            } else if (shiftCols) {
               if (srcCol > 5) {
                  dstCol = srcCol - 6;
               } else {
                  dstCol = srcCol - 2;
               }
            } else {
               dstCol = srcCol - 4;
            }

            cells[dstRow][dstCol].typeId = backupCells[srcRow][srcCol].typeId;
            cells[dstRow][dstCol].posX = backupCells[srcRow][srcCol].posX;
            cells[dstRow][dstCol].posY = backupCells[srcCol][srcCol].posY;
            cells[dstRow][dstCol].offsetX = backupCells[srcRow][srcCol].posX;
            cells[dstRow][dstCol].offsetY = backupCells[srcRow][srcCol].posY;
            cells[dstRow][dstCol].angle = backupCells[dstRow][dstCol].posX;
            cells[dstRow][dstCol].timer = backupCells[dstRow][dstCol].posY;
            cells[dstRow][dstCol].isFalling = backupCells[srcRow][srcCol].isFalling;
            cells[dstRow][dstCol].isHintShown = backupCells[srcRow][srcCol].isHintShown;
            cells[dstRow][dstCol].maxSize = backupCells[srcRow][srcCol].maxSize;
            cells[dstRow][dstCol].isSelected = backupCells[srcRow][srcCol].isSelected;
            cells[dstRow][dstCol].kind = backupCells[srcRow][srcCol].kind;
            cells[dstRow][dstCol].isHinted = backupCells[srcRow][srcCol].isHinted;
            cells[dstRow][dstCol].stage = backupCells[srcRow][srcCol].stage;
            cells[dstRow][dstCol].isAnimating = backupCells[srcRow][srcCol].isAnimating;
            cells[dstRow][dstCol].state = backupCells[srcRow][srcCol].state;
            cells[dstRow][dstCol].score = backupCells[srcRow][srcCol].score;
            cells[dstRow][dstCol].isFlipped = backupCells[srcRow][srcCol].isFlipped;
            cells[dstRow][dstCol].isRotating = backupCells[srcRow][srcCol].isRotating;
            cells[dstRow][dstCol].isLocked = backupCells[srcRow][srcCol].isLocked;
            cells[dstRow][dstCol].isHidden = backupCells[srcRow][srcCol].isHidden;
            cells[dstRow][dstCol].isExploded = false;
            cells[dstRow][dstCol].isDead = false;
            // Every moved cell is flagged isMatched, and cellsPending is cleared.
            cells[dstRow][dstCol].isMatched = true;
            cellsPending = false;
         }
      }

      autoHint = true;
      // The shuffle sound plays only when both soundEnabled and chainEnabled are set.
      if (soundEnabled && chainEnabled) {
         SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.shuffle_sud);
      }

      hintReady = false;
      // Advances to the next shuffle pattern for the following call.
      ++rotationState;
   }

   /**
    * Recomputes the goal gauge for the current level. Level numbers repeat in steps of 8, so 0, 8
    * and 16 share a goal kind, and so on. Level 24 has its own counter.
    */
   public static void updateProgress() {
      int collected = 0;
      switch(levelNumber3) {
      case 0:
      case 8:
      case 16:
         updateGauge(score, levelInfo.timeLimit);
         break;
      case 1:
      case 9:
      case 17:
         // pathCount selects which collectedCounts entry is measured.
         collected = collectedCounts[levelInfo.pathCount];
         updateGauge(collected, levelInfo.timeLimit);
         break;
      case 2:
      case 10:
      case 18:
         updateGauge(cellsCleared, levelInfo.timeLimit);
         break;
      case 3:
      case 11:
      case 19:
         updateGauge(bonusStreak4, levelInfo.timeLimit);
         break;
      case 4:
      case 12:
      case 20:
         updateGauge(bonusStreak5, levelInfo.timeLimit);
         break;
      case 5:
      case 13:
      case 21:
         updateGauge(longPairCount, levelInfo.timeLimit);
         break;
      case 6:
      case 14:
      case 22:
         updateGauge(collectedType6, levelInfo.timeLimit);
         break;
      case 7:
      case 15:
      case 23:
         // Each goal contributes at most its own target. Overshooting one goal cannot fill the
         // gauge while another goal is short. With targets 10 and 10 and counts 15 and 5, the
         // gauge gets 15 out of 20, which is 75%.
         int targetTotal = 0;
         int collectedTotal = 0;

         for(int goal = 0; goal < goalCount; ++goal) {
            targetTotal += gemTargets[goal];
            if (currentValues[goal] < gemTargets[goal]) {
               collectedTotal += currentValues[goal];
            } else {
               collectedTotal += gemTargets[goal];
            }
         }

         updateGauge(collectedTotal, targetTotal);
         break;
      case 24:
         updateGauge(collectedType24, levelInfo.timeLimit);
      }

   }

   /**
    * Converts value/target into a percentage capped at 100, then into 16 steps of 9 pixels. A
    * value of 30 out of 60 gives 50%, which is step 8 and width 72. A full gauge is 144 wide, and
    * the width is capped at 145. Float division means a zero target yields Infinity, which clamps
    * to 100, or NaN when the value is also 0. NaN fails the comparison and the int cast turns it
    * into step 0.
    */
   private static void updateGauge(int value, int target) {
      levelProgress = (float)value / target;
      levelProgress *= 100.0F;
      if (levelProgress > 100.0F) {
         levelProgress = 100.0F;
      }

      progressStep = (int)(levelProgress * 16.0F / 100.0F);
      gaugeWidth = progressStep * 9;
      if (gaugeWidth >= 145.0F) {
         gaugeWidth = 145.0F;
      }

   }
}
