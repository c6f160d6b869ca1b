package com.ralrozo.an.jmchalllenge;
import android.graphics.Paint;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase  implements Ticker  {


	
	static GameState[][] cells;
	
	static int[][] cellGroups;
	static int comboCount;
	static int eventCount;
	static public int undoCount;
	static int[] activeTypes;
	public static int[][] shadowBoard;
	static int[] columnHeights;
	
	public static long lastUpdateTime;
	public static long elapsedTime;
	public static long currentTime;
	public static long lastFrameTime;

	public static int comboCount4;

	public static int goalCount;
	public static int ballFrame;

    public static int difficulty;


    public static float animTimer,barProgress,cursorX2,lastBlockX;
    public static int cellsCleared;
	public static boolean checking,flagBy,exitRequested,confirmExit;


	public static boolean zoomIn,zoomOut;
    public static String scoreText;
public static int gameMode;

	public static int levelNumber3;
	public static long lastSwapTime2;
    public static int blinkAlpha;
    public static boolean blinkUp;
    public static boolean blinkDown;


	static SpriteButton backgroundSprite;
	static SpriteButton renderer;
	static Paint paint;
	public static int[] itemX, itemY;
	public static float[] animX,animY;
	public static int[] sideX, sideY;
	public static boolean[] isPathSet;

    public static int difficulty2;
	public static int [] groupValues;

	public static int score;
	public static int cellSize;
	public static int boardOffsetX2;
	public static int boardOffsetY;
	public static int[] diagEdges;


	
	// Clears the tiles around (r, c); tiles of kind 31..59 clear a larger area.
	public static void explodeArea(int r, int c) {
		if (GameBoard.cells[r][c].kind > 30 && GameBoard.cells[r][c].kind < 60) {
			// cellSize is a shared static, so this also overwrites whatever other code last stored
			// in it.
			cellSize = 2;
		}
		else {
			cellSize = 1;
		}
		
		int scoreCondRef2 = 0;
		// The loop upper bound is exclusive, so the cleared square runs from r-cellSize to
		// r+cellSize-1: 2x2 tiles for cellSize 1, 4x4 for cellSize 2, not centred on (r, c).
		// Example: r=3, cellSize=2 clears rows 1..4.
		for (int iR = r-cellSize; iR < cellSize+r; iR++) {
			for (int iC = c-cellSize; iC < cellSize+c; iC++) {
				
				// Cells outside the 8x8 board are skipped, so near an edge fewer tiles are cleared
				// and the score passed to addScore is smaller.
				if (iR >= 0 && iR < 8 && iC >= 0 && iC < 8) {
					// Only tiles with a non-negative typeId count toward cellsCleared and
					// comboCount4; already empty cells still add to the score count below.
					if (GameBoard.cells[iR][iC].typeId >= 0) {						
						cellsCleared++;
						comboCount4++;
					}			

					countGoal(iR,iC);
					
					scoreCondRef2++;
				
					// The old typeId is kept in index before the cell is marked empty with -1, so
					// it must be copied first.
					GameBoard.cells[iR][iC].index = GameBoard.cells[iR][iC].typeId;
					GameBoard.cells[iR][iC].typeId = -1;
					clearCell(iR, iC);

					GameBoard.cells[iR][iC].isSelected=false;
					GameBoard.cells[iR][iC].isExploded=false;
				 
					animTimer=0;
				}
			} 
		} 
		// Pixel origin of the cleared square, with 40-pixel cells and the board starting 80 pixels
		// down. Example: r=1, c=0, cellSize=1 gives (-40, 80); the value can be negative at the
		// left or top edge.
		boardOffsetX2=((c-cellSize)*40);
		boardOffsetY=((r-cellSize)*40)+80;
		addScore((scoreCondRef2));
	} 

	// Clears both diagonals through (startRow, startCol) and sets the target positions of their tiles.
	public static void buildMovePath(int startRow, int startCol) {
		// The score before clearing is kept so that only the points from this clear are shown in
		// scoreText.
		int scoreBeforeDestroy = score;

		int scoreCondRef2=0;
		// Both slide positions start at the start cell's current width value and are kept inside
		// the screen by clampSlide at the end.
		GameBoard.cursorX2=GameBoard.cells[startRow][startCol].width;
		GameBoard.lastBlockX=GameBoard.cells[startRow][startCol].width;
	
		findDiagonalEdges(startRow,startCol);
		 
		// All four items start at the start cell's width/height, which are read here before the
		// loop overwrites them with grid positions.
		itemX[0]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[0]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[1]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[1]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[2]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[2]=(int) GameBoard.cells[startRow][startCol].height;
		
		itemX[3]=(int) GameBoard.cells[startRow][startCol].width;
		itemY[3]=(int) GameBoard.cells[startRow][startCol].height;
	 
		int r = startRow;
		int c = startCol;
		
		int direction=0;
		
		// The start cell is visited once per direction, because each direction restarts from
		// (startRow, startCol); it is counted in scoreCondRef2 four times, or fewer when a
		// diagonal ends at once on the edge.
		while (r >= 0 && c >= 0 && r < 8 && c < 8) {
			
			countGoal(r,c);
			GameBoard.cells[r][c].isFlipped=false;
			GameBoard.cells[r][c].isHintShown=false;
			GameBoard.cells[r][c].isFalling=false;
			GameBoard.cells[r][c].isSelected=false;
			GameBoard.cells[r][c].isMatched=true;
			GameBoard.cells[r][c].isHidden=true;
			GameBoard.cells[r][c].isExploded=false;
			// Cells are 40 pixels wide, with the board drawn 80 pixels below the top. Example:
			// (r=2, c=3) gives width 120 and height 160.
			GameBoard.cells[r][c].width=c*40;
			GameBoard.cells[r][c].height=80+(r*40);
			GameBoard.cells[r][c].posX=GameBoard.cells[r][c].width;
			GameBoard.cells[r][c].posY=GameBoard.cells[r][c].height;
			GameBoard.cells[r][c].radius=40.0F;
			if (GameBoard.cells[r][c].typeId>=0) {
				cellsCleared++;
				comboCount4++;
			}
			scoreCondRef2++;
			// The edges depend only on the start cell, so this call gives the same result on every
			// pass.
			findDiagonalEdges(startRow,startCol);
			
		 		// The start cell itself matches none of these branches, so it gets no angle or
		 		// timer.
		 		if (r<startRow && c<startCol) {//topleft
		 			// Target is one cell beyond the up-left edge cell. Example: edge (0, 2) gives
		 			// angle 40 and timer 40.
		 			GameBoard.cells[r][c].angle=(diagEdges[1]*40)-40;
		 			GameBoard.cells[r][c].timer=40+(diagEdges[0]*40);
		 			
		 			sideX[0]=(int)GameBoard.cells[r][c].angle;
					sideY[0]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r<startRow && c>startCol) {//topright
		 			GameBoard.cells[r][c].angle=(diagEdges[3]*40)+40;
		 			GameBoard.cells[r][c].timer=40+(diagEdges[2]*40);
		 			
		 			sideX[1]=(int)GameBoard.cells[r][c].angle;
					sideY[1]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r>startRow && c<startCol) {//bottomleft
		 			GameBoard.cells[r][c].angle=(diagEdges[5]*40)-40;
		 			// Lower targets add 120 rather than 40, one cell further down, with the same
		 			// 40-pixel step.
		 			GameBoard.cells[r][c].timer=120+(diagEdges[4]*40);
					
		 			sideX[2]=(int)GameBoard.cells[r][c].angle;
					sideY[2]=(int)GameBoard.cells[r][c].timer;
		 			
		 		} else if (r>startRow && c>startCol) {//bottomright
		 			GameBoard.cells[r][c].angle=(diagEdges[7]*40)+40;
		 			GameBoard.cells[r][c].timer=120+(diagEdges[6]*40);
					sideX[3]=(int)GameBoard.cells[r][c].angle;
					sideY[3]=(int)GameBoard.cells[r][c].timer;
		 		}
		 		
		 		barProgress=0;
		 		
				// walk up-left, up-right, down-left, then down-right from the start cell
				if (direction == 0) {
					r--;
					c--;
					if (r < 0 || c < 0) {
						direction=1;
						r = startRow;
						c = startCol;
					}
					
				} else if (direction == 1) {
					r--;
					c++;
					
					if (r < 0 || c > 7) {
						direction=2;
						r = startRow;
						c = startCol;
					}
				} else if (direction == 2) {
					r++;
					c--;
					
					if (r > 7 || c < 0) {
						direction=3;
						r = startRow;
						c = startCol;
					}
				} else if (direction == 3) {
					r++;
					c++;
				}
 		}		
	
		// Animation start points are copied from the item positions, and all four paths are marked
		// as not yet set.
		for(int widthValue=0;widthValue<4;widthValue++) {
			animX[widthValue]=itemX[widthValue];
			animY[widthValue]=itemY[widthValue];
			isPathSet[widthValue]=false;
		}
	 
		addScore((scoreCondRef2));
	 
		// Example: a score of 500 before and 560 after gives scoreText "60", and the slide is
		// clamped using its length 2.
		scoreText=""+(score-scoreBeforeDestroy);
		clampSlide(scoreText.length());

	} 
	
	// Stores in diagEdges the board-edge cells reached along the four diagonals.
	public static void findDiagonalEdges(int rowIndex, int colIndex) {
		// Each diagonal's edge entry is written only when a step lands on row or column 0 or 7. If
		// the start is already on that edge, the loop does not run and the entries keep their
		// earlier values.
		int nrow=rowIndex;
		int ncol=colIndex;
		while(nrow>0&&ncol>0) {
			nrow--;ncol--;
			if(nrow==0 || ncol==0) {
				diagEdges[0]=nrow;diagEdges[1]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		while(nrow>0&&ncol<7) {
			nrow--;ncol++;
			if(nrow==0 || ncol==7) {

				diagEdges[2]=nrow;diagEdges[3]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		
		while(nrow<7&&ncol>0) {
			nrow++;ncol--;
			if(nrow==7 || ncol==0) {

				diagEdges[4]=nrow;diagEdges[5]=ncol;
			}
		}
	 
		nrow=rowIndex;
		ncol=colIndex;
		while(nrow<7&&ncol<7) {
			nrow++;ncol++;
			if(nrow==7 || ncol==7) {

				diagEdges[6]=nrow;diagEdges[7]=ncol;
			}
		}
	 
	}
	
	
	/**
	 * Keeps both slide positions in 10..310-lens, so a text of lens units never runs past 310.
	 * Example: lens=3 and cursorX2=309 gives 307.
	 */
	static void clampSlide(int lens) {
		if (GameBoard.cursorX2<10.0F) {
			GameBoard.cursorX2=10.0F;
		}
		if (GameBoard.lastBlockX<10.0F) {
			GameBoard.lastBlockX=10.0F;
		}
		
		if (GameBoard.cursorX2+lens>310.0F) {
			GameBoard.cursorX2=(310-lens);
		}
		if (GameBoard.lastBlockX+lens>310.0F) {
			GameBoard.lastBlockX=(310-lens);
		}
	}
	
	
	/**
	 * Looks for a swap with a neighbour that makes a match and performs it.
	 * @return true if such a swap was found
	 */
	static boolean tryAutoMove() {
		// isDragging is cleared on every cell before the search, even when no move is found.
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isDragging=false;
			}
		}
		
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					// shadowBoard is refreshed from the tiles before each trial swap, so an
					// earlier failed trial does not leave its changes in the next test.
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						// Tiles with these typeIds are never moved by this search, neither as the
						// moving tile nor as its neighbour. Highlighted or selected tiles are
						// skipped too.
						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL!=32&&valueL != 33 && valueL != 34&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43&&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected&&!GameBoard.cells[rowR][propL].isHintShown) {
							// A trial swap only moves value into the neighbour cell and leaves the
							// source cell empty (-1). Only the neighbour cell is then tested for a
							// match.
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							 
							if (canMakeMatchAtLoose(rowR, propL)) {
 
								// Tiles are marked as flipped only when confirmExit is set and
								// flagBy is not.
								if (confirmExit&&!flagBy) {
									GameBoard.cells[rowR][colR].isFlipped=true;
									GameBoard.cells[rowR][propL].isFlipped=true;
									lastFrameTime=currentTime;
								}

								// tryUndo runs before the swap in every branch that finds a move.
								tryUndo();
								swapTiles(rowR, colR, rowR, propL);
								return true;
							}
						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8 ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR!=32&&valueR != 33 && valueR != 34&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20&&value!=33&&value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMakeMatchAtLoose(rowR, propR)) {
								if (propR >= 0 && propR < 8 ) {
									if (!flagBy&&confirmExit) {
										GameBoard.cells[rowR][colR].isFlipped=true;
										GameBoard.cells[rowR][propR].isFlipped=true;
										lastFrameTime=currentTime;
									}
									tryUndo();
									swapTiles(rowR, colR, rowR, propR);
			
									return true;
								}
							}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT!=32&&valueT != 33 && valueT != 34 && valueT != 41 && valueT != 40 && valueT != 44 && valueT != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMakeMatchAtLoose(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
									if (!flagBy&&confirmExit) {
										GameBoard.cells[rowR][colR].isFlipped=true;
										GameBoard.cells[propT][colR].isFlipped=true;
										lastFrameTime=currentTime;
									}
									tryUndo();
									swapTiles(rowR, colR, propT, colR);
									 
									return true;
								}
							}
	
						} 
					}
					
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						// Unlike the other three directions, this test checks isHintShown twice
						// and never checks isSelected, so selected tiles can be swapped downward.
						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMakeMatchAtLoose(propB, colR)) { 
		               	 	if (propB >= 0 && propB < 8 ) {
								if (!flagBy&&confirmExit) {
									GameBoard.cells[rowR][colR].isFlipped=true;
									GameBoard.cells[propB][colR].isFlipped=true;
									lastFrameTime=currentTime;
								}
								tryUndo();
								swapTiles(rowR, colR, propB, colR);
								return true;
							}
							}
						} 
					} 
				}  
			} 
	
		return false;
	}
	
	
	/**
	 * Looks for a swap that brings a goal tile into a match and, if one exists, raises exitRequested.
	 * @return true if such a swap was found
	 */
	static boolean checkWinMove() {
		// Clears isFlipped on the whole board first, so no earlier hint marks are left.
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isFlipped=false;
			}
		}
			
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL != 33 && valueL != 34&&valueL != 32&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propL].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							 
							// Unlike tryAutoMove, this uses canMatchAt. A match alone is not
							// enough: the moved tile must also be a goal tile for the current
							// level.
							if (canMatchAt(rowR, propL)) {

								// In levels 6, 14 and 22 the goal tile is the one whose typeId
								// equals ballFrame. The blink fields are reset so the exit prompt
								// starts from blinkAlpha 57.
								if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
							 
								// In levels 7, 15 and 23 any of the first goalCount entries of
								// groupValues counts as a goal tile. No swap is performed here;
								// only exitRequested is raised.
								if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
									for (int i=0;i<goalCount;i++) {
										if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false;  return true;}
									}
								}
								
							}

						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8  ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR != 33 && valueR != 34&&valueR != 32&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20 && value != 32 &&value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMatchAt(rowR, propR)) {

								if (propR >= 0 && propR < 8) {
								 
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{lastSwapTime2=currentTime;exitRequested=true;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
									 
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
											}
										}
								}
								}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT != 33 && valueT != 34&&valueT != 32&&valueT != 41&&valueT != 40&&valueT != 44&&valueT != 43 && value!=15&&value!=18&&value!=20&&value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMatchAt(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
									
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;blinkAlpha=57;lastSwapTime2=currentTime;blinkUp=false;blinkDown=false;return true;}
									   
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false;return true; }
											}
										}
								}

							}

						} 
					}
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propB][colR].isSelected) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMatchAt(propB, colR)) { 
								if (propB >= 0 && propB < 8 ) {
									
										if (GameBoard.cells[rowR][colR].typeId==ballFrame && (levelNumber3==14 || levelNumber3==6 || levelNumber3==22)) 	{exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true;}
								    
										if ((levelNumber3==15 || levelNumber3==7 || levelNumber3==23)) {
											for (int i=0;i<goalCount;i++) {
												if (GameBoard.cells[rowR][colR].typeId==groupValues[i]) {exitRequested=true;lastSwapTime2=currentTime;blinkAlpha=57;blinkUp=false;blinkDown=false; return true; }
											}
										}
	
								}
							}
						} 
					} 
				}  
			} 
	
		return false;
	}

	
	/**
	 * Looks for a swap that makes a match; marks it as a hint and performs it when confirmExit is set.
	 * @return true if such a swap was found
	 */
	static boolean tryHint() {
		for(int rowR=0;rowR<8;rowR++) {
			for(int colR=0;colR<8;colR++) {
				GameBoard.cells[rowR][colR].isFlipped=false;
			}
		}
			
			// Same search as checkWinMove, but the first matching swap is returned. It is carried
			// out only when confirmExit is set; otherwise it only triggers tryUndo.
			for(int rowR=0;rowR<8;rowR++) {
				for(int colR=0;colR<8;colR++) {
					copyTilesToTypeGrid();
					int value=GameBoard.cells[rowR][colR].typeId;
					
					int propL=colR-1;
					if (propL >= 0 && propL < 8 ) {
						
						int valueL=GameBoard.cells[rowR][propL].typeId;

						if (valueL!=15&&valueL!=18&&valueL!=20&&valueL != 33 && valueL != 34&&valueL != 32&&valueL != 41&&valueL != 40&&valueL != 44&&valueL != 43 && value!=15&&value!=18&&value!=20 && value != 32 && value != 33 && value != 34 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propL].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propL].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propL]=value;
							
							if (canMatchAt(rowR, propL)) {
								
								if (!flagBy&&confirmExit) {
									GameBoard.cells[rowR][colR].isFlipped=true;
									GameBoard.cells[rowR][propL].isFlipped=true;
									lastFrameTime=currentTime;
								}
								tryUndo();	
								if (confirmExit) swapTiles(rowR, colR, rowR, propL);
  
								return true;
							}

						} 
					}
					copyTilesToTypeGrid();
				
					int propR=colR+1;

					if (propR >= 0 && propR < 8  ) {
						
						int valueR=GameBoard.cells[rowR][propR].typeId;

						if (valueR!=15&&valueR!=18&&valueR!=20&&valueR != 33 && valueR != 34&&valueR != 32&&valueR != 41&&valueR != 40&&valueR != 44&&valueR != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[rowR][propR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[rowR][propR].isSelected) {
							shadowBoard[rowR][colR]=-1;
							shadowBoard[rowR][propR]=value;
							
							if (canMatchAt(rowR, propR)) {

								if (propR >= 0 && propR < 8) {
										if (!flagBy&&confirmExit) {
											GameBoard.cells[rowR][colR].isFlipped=true;
											GameBoard.cells[rowR][propR].isFlipped=true;
											lastFrameTime=currentTime;
										}
										tryUndo();
										
										if (confirmExit) swapTiles(rowR, colR, rowR, propR);
										
										return true;
								}
								}
						} 
					}
					copyTilesToTypeGrid();
					
					
					int propT=rowR-1;
					if (propT >= 0 && propT < 8 ) {
						
						int valueT=GameBoard.cells[propT][colR].typeId;

						if (valueT!=15&&valueT!=18&&valueT!=20&&valueT != 33 && valueT != 34&&valueT != 32&&valueT != 41&&valueT != 40&&valueT != 44&&valueT != 43 && value!=15&&value!=18&&value!=20&&value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propT][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propT][colR].isSelected) {
							 
							shadowBoard[rowR][colR]=-1;
							shadowBoard[propT][colR]=value;
							 
							if (canMatchAt(propT, colR)) {
								if (propT >= 0 && propT < 8 ) {
										if (!flagBy&&confirmExit) {
											GameBoard.cells[rowR][colR].isFlipped=true;
											GameBoard.cells[propT][colR].isFlipped=true;
											lastFrameTime=currentTime;
										}

										tryUndo();
										
										if (confirmExit) swapTiles(rowR, colR, propT, colR);
										return true;
								}

							}
	
						} 
					}
					
					
					copyTilesToTypeGrid();
					
					int propB=rowR+1;
					if (propB >= 0 && propB < 8 ) {
						
						int valueB=GameBoard.cells[propB][colR].typeId;

						if (valueB!=15&&valueB!=18&&valueB!=20&&valueB != 33 && valueB != 34&&valueB != 32&&valueB != 41&&valueB != 40&&valueB != 44&&valueB != 43 && value!=15&&value!=18&&value!=20 && value != 33 && value != 34 && value != 32 && value != 40 && value != 41 && value != 44 && value != 43 &&!GameBoard.cells[rowR][colR].isHintShown&&!GameBoard.cells[propB][colR].isHintShown&&!GameBoard.cells[rowR][colR].isSelected&&!GameBoard.cells[propB][colR].isSelected) {
	      	            shadowBoard[rowR][colR]=-1;
		            	shadowBoard[propB][colR]=value;
		               	if (canMatchAt(propB, colR)) { 
								if (propB >= 0 && propB < 8 ) {
										if (!flagBy&&confirmExit) {
											GameBoard.cells[rowR][colR].isFlipped=true;
											GameBoard.cells[propB][colR].isFlipped=true;
											lastFrameTime=currentTime;
										}

										tryUndo();
										
										if (confirmExit) swapTiles(rowR, colR, propB, colR);
										
										return true;
								}
							}
						} 
					} 
				}  
			} 
		
		return false;
	}

}
