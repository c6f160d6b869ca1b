package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.gllibrary.render.SpriteRenderer;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

public class GameBoard extends GameBase implements Ticker {

	static int lastRow;
	static int eventCount;
	static int comboCount;
	public static int goalScore;
	public static int highScore;
	public static int hintCount;
	static int gameMode;
	public static int targetScore;
	public static int undoCount;
	static SpriteButton primaryButton;
	public static boolean animating2;
	public static boolean animating;
	public static boolean boardLocked;
	public static boolean boardLocked2;
	public static long lastUpdateTime;
	public static long elapsedTime;
	public static long currentTime;
	public static long previousTime;
	public static long frameStartMillis;
	public static boolean chainEnabled;
	public static float barProgress;
	public static float boardX;
	public static float boardY;
	public static boolean soundEnabled;
	static SpriteButton secondaryButton;
	public static boolean isMatchPending;
	public static boolean hasMoveLeft;
	public static boolean hasMoveRight;
	public static boolean crossBlastPending;
	public static boolean bombBlastActive;
	public static boolean flashing;
	public static boolean isTouchHeld;
	public static boolean crossBlastQueued;
	public static int animSpeed;
	public static long cascadeTicks;
	public static float bannerX;
	public static float bannerY;
	public static float animPhase;
	public static int bannerWidth;
	public static int bombTimer;
	static float cloudPhase;
	public static boolean isSweeping;
	public static boolean sweepDone;
	public static boolean animating4;
	public static int score;
	static GameState[][] cells;
	static int[] textureIds;
	static int[][] cellGroups;
	public static int[][] bestScores;
	public static int[] itemX;
	public static int[] itemY;
	public static float[] animX;
	public static float[] animY;
	public static boolean[] isPathSet;
	public static boolean[] isItemDone;

	public void drawSpinners() {
		// delta is 0.08 times the frame time in ms. For example, a 30 ms frame gives 2.4, so each
		// spinner moves about 2.4 px diagonally per 30 ms.
		float delta = (this.currentTime - this.previousTime) / 30.0F * 2.4F;
		// The spinner atlas has 8 columns of width 0.125. Frame = floor(animPhase + 1), so the
		// frames run 1-8 before animPhase wraps past 7.
		float frameFloat = (int)(this.animPhase + 1.0F);

		float startX = frameFloat / 8.0F;
		float endX = startX + 0.125F;
		if (!this.isItemDone[0]) {
			SpriteRenderer.drawRotated(this.textureIds[42], this.itemX[0], this.itemY[0] + 40,
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 0);
		}
		if (!this.isItemDone[1]) {
			SpriteRenderer.drawRotated(this.textureIds[42], this.itemX[1] + 40, this.itemY[1] + 40,
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 1);
		}
		if (!this.isItemDone[2]) {
			SpriteRenderer.drawRotated(this.textureIds[42], this.itemX[2], this.itemY[2],
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 2);
		}
		if (!this.isItemDone[3]) {
			SpriteRenderer.drawRotated(this.textureIds[42], this.itemX[3] + 40, this.itemY[3],
					40.0F, 40.0F, startX, 0.0F, endX, 1.0F, 3);
		}
		// Each spinner flies toward its own corner: 0 up-left, 1 down-left, 2 up-right, 3
		// down-right. The int casts drop the fractional motion every frame.
		this.itemX[0] = ((int)(this.itemX[0] - delta));
		this.itemY[0] = ((int)(this.itemY[0] - delta));
		this.itemX[1] = ((int)(this.itemX[1] - delta));
		this.itemY[1] = ((int)(this.itemY[1] + delta));
		this.itemX[2] = ((int)(this.itemX[2] + delta));
		this.itemY[2] = ((int)(this.itemY[2] - delta));
		this.itemX[3] = ((int)(this.itemX[3] + delta));
		this.itemY[3] = ((int)(this.itemY[3] + delta));
		updateMovingPieces();

		this.animPhase += delta;
		if (this.animPhase > 7.0F)
			this.animPhase = 0.0F;
	}

	public void updateMovingPieces()
	  {
	    float dt = (float)(this.currentTime - this.previousTime);
	    float scale = dt / 30.0F * 16.0F;
	    scale *= this.animSpeed;
	    boolean allCleared = true;
	    // Per-corner "spinner has left the board" flags
	    int firstCount = 0;
	    int secondCount = 0;
	    int thirdCount = 0;
	    int fourthCount = 0;
	    // Per-corner "first piece already recorded" flags
	    int step2 = 0;
	    int step1 = 0;
	    // The bar sprite has 16 frames in an 8x2 atlas. Frames 0-7 use the top half and 8-15 the
	    // bottom. For example, barProgress 9.6 rounds to frame 10, which gives u = 0.25 to 0.375
	    // and v = 0.5 to 1.
	    if (this.barProgress < 16.0F)
	    {
	      float frameF = (int)(this.barProgress + 0.5D);
	      float startX = frameF / 8.0F;
	      float endX = startX + 0.125F;
	      float endY = 0.5F;
	      float startY = 0.0F;
	      if (this.barProgress >= 8.0F)
	      {
	        startY = 0.5F;
	        startX = (frameF - 8.0F) / 8.0F;
	        endX = startX + 0.125F;
	        endY = 1.0F;
	      }
	      drawSpriteFull(41, this.boardX - 12.0F, this.boardY, 64.0F, 64.0F, startX, startY, endX, endY);
	      this.barProgress += scale / 1.5F;
	      // While bombTimer is still 0, the animation loops frames 8-12 and cannot reach the frame
	      // 15 needed to resolve the blast.
	      if ((this.bombTimer == 0) && (this.barProgress >= 13.0F))
	        this.barProgress = 8.0F;
	    }
	    if ((this.soundEnabled) && (this.chainEnabled) && (this.animating4))
	    {
	      SoundPlayer.playSound(com.ralrozo.an.jmchallenge.R.raw.crossmagician);
	      this.animating4 = false;
	    }
	    // Screen coordinates map to the grid in 40 px cells, with the board starting 80 px below
	    // the top. For example, boardY 200 gives row 3.
	    int relRow = (int)((this.boardY - 80.0F) / 40.0F);
	    int relCol = (int)(this.boardX / 40.0F);
	    float speed = dt / 20.0F * 4.2F;
	    speed *= this.animSpeed;
	    // Only the 8x8 area is scanned. Both dimensions of cells must be at least 8, or this
	    // throws ArrayIndexOutOfBoundsException.
	    for (int row = 0; row < 8; row++)
	    {
	      for (int col = 0; col < 8; col++)
	      {
	        if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId >= 0))
	        {
	          // currentTime and lastUpdateTime are longs, so this is the same as a difference of
	          // at least 1 ms.
	          if (this.currentTime - this.lastUpdateTime > 0.003D)
	          {
	            // A piece's quadrant is picked by comparing its current position (posX, posY) with
	            // its target (angle, timer). A piece already at its target falls to the final
	            // branch.
	            if ((this.cells[row][col].posX > this.cells[row][col].angle) && (this.cells[row][col].posY > this.cells[row][col].timer))
	            {
	              // A piece starts moving only once the corner spinner's tracked position
	              // (animX/animY) is within 24 px of the piece's width/height coordinates. After
	              // that, isPathSet freezes animX/animY so they no longer follow itemX/itemY.
	              if ((this.animX[0] <= this.cells[row][col].width + 24.0F) && (this.animY[0] <= this.cells[row][col].height + 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[0] = true;
	              }
	              if (!this.isPathSet[0])
	              {
	                this.animX[0] = this.itemX[0];
	                this.animY[0] = this.itemY[0];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX -= speed;
	                this.cells[row][col].posY -= speed;
	                if (step1 == 0)
	                {
	                  this.animX[0] = this.cells[row][col].posX;
	                  this.animY[0] = this.cells[row][col].posY;
	                  step1++;
	                }
	                if ((row + 1 == relRow) || (col + 1 == relCol))
	                {
	                  this.itemX[0] = ((int)(this.cells[row][col].posX + 24.0F));
	                  this.itemY[0] = ((int)(this.cells[row][col].posY + 24.0F));
	                }
	                // Snapping to the target stops overshoot, because speed scales with frame
	                // time. radius 0 then hides the piece when it is drawn below.
	                if ((this.cells[row][col].posX <= this.cells[row][col].angle) || (this.cells[row][col].posY <= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX > this.cells[row][col].angle) && (this.cells[row][col].posY < this.cells[row][col].timer))
	            {
	              if ((this.animX[1] <= this.cells[row][col].width + 24.0F) && (this.animY[1] >= this.cells[row][col].height - 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[1] = true;
	              }
	              if (!this.isPathSet[1])
	              {
	                this.animX[1] = this.itemX[1];
	                this.animY[1] = this.itemY[1];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX -= speed;
	                this.cells[row][col].posY += speed;
	                this.animX[1] = this.cells[row][col].posX;
	                this.animY[1] = this.cells[row][col].posY;
	                if ((row - 1 == relRow) || (col + 1 == relCol))
	                {
	                  this.itemX[1] = ((int)(this.cells[row][col].posX + 24.0F));
	                  this.itemY[1] = ((int)(this.cells[row][col].posY - 24.0F));
	                }
	                if ((this.cells[row][col].posX <= this.cells[row][col].angle) || (this.cells[row][col].posY >= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX < this.cells[row][col].angle) && (this.cells[row][col].posY > this.cells[row][col].timer))
	            {
	              if ((this.animX[2] >= this.cells[row][col].width - 24.0F) && (this.animY[2] <= this.cells[row][col].height + 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[2] = true;
	              }
	              if (!this.isPathSet[2])
	              {
	                this.animX[2] = this.itemX[2];
	                this.animY[2] = this.itemY[2];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX += speed;
	                this.cells[row][col].posY -= speed;
	                if (step2 == 0)
	                {
	                  this.animX[2] = this.cells[row][col].posX;
	                  this.animY[2] = this.cells[row][col].posY;
	                  step2++;
	                }
	                if ((row + 1 == relRow) || (col - 1 == relCol))
	                {
	                  this.itemX[2] = ((int)(this.cells[row][col].posX - 24.0F));
	                  this.itemY[2] = ((int)(this.cells[row][col].posY + 24.0F));
	                }
	                if ((this.cells[row][col].posX >= this.cells[row][col].angle) || (this.cells[row][col].posY <= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX < this.cells[row][col].angle) && (this.cells[row][col].posY < this.cells[row][col].timer))
	            {
	              if ((this.animX[3] >= this.cells[row][col].width - 24.0F) && (this.animY[3] >= this.cells[row][col].height - 24.0F))
	              {
	                this.cells[row][col].isStarted = true;
	                this.isPathSet[3] = true;
	              }
	              if (!this.isPathSet[3])
	              {
	                this.animX[3] = this.itemX[3];
	                this.animY[3] = this.itemY[3];
	              }
	              if (this.cells[row][col].isStarted)
	              {
	                this.cells[row][col].posX += speed;
	                this.cells[row][col].posY += speed;
	                this.animX[3] = this.cells[row][col].posX;
	                this.animY[3] = this.cells[row][col].posY;
	                if ((row - 1 == relRow) || (col - 1 == relCol))
	                {
	                  this.itemX[3] = ((int)(this.cells[row][col].posX - 24.0F));
	                  this.itemY[3] = ((int)(this.cells[row][col].posY - 24.0F));
	                }
	                if ((this.cells[row][col].posX >= this.cells[row][col].angle) || (this.cells[row][col].posY >= this.cells[row][col].timer))
	                {
	                  this.cells[row][col].radius = 0.0F;
	                  this.cells[row][col].posX = this.cells[row][col].angle;
	                  this.cells[row][col].posY = this.cells[row][col].timer;
	                }
	              }
	            }
	            else if ((this.cells[row][col].posX == this.cells[row][col].angle) && (this.cells[row][col].posY == this.cells[row][col].timer))
	            {
	              // The bounds are fixed: x below -10 or above 320, y below 80 or above 370.
	              // Reaching one marks the spinner done, clamps its y, and stops drawSpinners from
	              // drawing it.
	              if ((this.itemX[0] < -10) || (this.itemY[0] < 80))
	              {
	                this.isItemDone[0] = true;
	                this.itemY[0] = 80;
	                firstCount++;
	              }
	              if ((this.itemX[1] < -10) || (this.itemY[1] > 370))
	              {
	                this.isItemDone[1] = true;
	                this.itemY[1] = 370;
	                secondCount++;
	              }
	              if ((this.itemX[2] > 320) || (this.itemY[2] < 80))
	              {
	                this.isItemDone[2] = true;
	                this.itemY[2] = 80;
	                thirdCount++;
	              }
	              if ((this.itemX[3] > 320) || (this.itemY[3] > 370))
	              {
	                this.isItemDone[3] = true;
	                this.itemY[3] = 370;
	                fourthCount++;
	              }
	            }
	          }
	          // The counters are not reset per cell, so once all four spinners have left the
	          // board, every later hidden cell in this frame also increments bombTimer.
	          if ((firstCount != 0) && (secondCount != 0) && (thirdCount != 0) && (fourthCount != 0))
	          {
	            allCleared = true;
	            this.bombTimer += 1;
	          }
	          else
	          {
	            allCleared = false;
	          }
	          drawSpriteFull(this.cells[row][col].typeId, this.cells[row][col].posX, this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius, 0.0F, 0.0F, 0.125F, 1.0F);
	        }
	        // Cleared cells (typeId < 0) shrink by 0.4 per frame while width/height drift by 0.2.
	        // This gives a shrinking pop effect, which ends once radius goes negative.
	        if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId < 0) && (this.cells[row][col].radius >= 0.0F))
	        {
	          this.cells[row][col].width += 0.2F;
	          this.cells[row][col].height += 0.2F;
	          this.cells[row][col].radius -= 0.4F;
	          if ((this.cells[row][col].index != 40) && (this.cells[row][col].index != 41))
	            drawSpriteFull(this.cells[row][col].index, this.cells[row][col].width, this.cells[row][col].height, this.cells[row][col].radius, this.cells[row][col].radius, 0.0F, 0.0F, 0.125F, 1.0F);
	        }
	      }
	    }
	    if (this.currentTime - this.lastUpdateTime > 0.003D)
	    {
	      this.lastUpdateTime = this.currentTime;
	    }
	    if (this.currentTime - this.frameStartMillis > 0.05D)
	    {
	      this.frameStartMillis = this.currentTime;
	    }
	    // The blast resolves only when the bar animation has reached frame 15 and allCleared
	    // holds. allCleared reflects only the last hidden cell visited, so the decision rests on
	    // that cell's state at the end of the scan.
	    if ((this.barProgress >= 15.0F) && (allCleared))
	    {
	      this.boardLocked = false;
	      this.bombBlastActive = false;
	      this.barProgress = 0.0F;
	      for (int row = 0; row < 8; row++)
	      {
	        for (int col = 0; col < 8; col++)
	        {
	          if (this.cells[row][col].isHidden)
	          {
	            this.cells[row][col].radius = 40.0F;
	            this.cells[row][col].isHidden = false;
	            // The goal is counted before typeId is moved into index and set to -1, so
	            // countGoal still sees the piece type.
	            countGoal(row, col);
	            this.cells[row][col].index = this.cells[row][col].typeId;
	            this.cells[row][col].typeId = -1;
	            clearCell(row, col);
	            this.cells[row][col].isStarted = false;
	            for (int k = 0; k < 4; k++)
	              this.isItemDone[k] = false;
	          }
	        }
	      }
	      // barProgress was just set to 0, so this branch never runs here.
	      if (this.barProgress >= 15.0F)
	        this.barProgress = 8.0F;
	      // Tiles are dropped before the board is reset, so the refill sees the cleared cells.
	      dropTiles();
	      resetBoard();
	    }
	  }

	/**
	 * Only the animated tile types are handled here. Each pair of ids is folded to its first id,
	 * so one 8-frame strip drives both.
	 */
	public void animateTileFrames() {
		float dt = (float)(this.currentTime - this.previousTime);
		float speed = dt / 800.0F * 8.0F;

		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if ((cells[row][col].typeId != 33) &&
						(cells[row][col].typeId != 34) &&
						(cells[row][col].typeId != 40) &&
						(cells[row][col].typeId != 41) &&
						(cells[row][col].typeId != 43) &&
						(cells[row][col].typeId != 44))
				{
					continue;
				}
				cells[row][col].size = 8;
				if ((cells[row][col].typeId == 40) || (cells[row][col].typeId == 41)) {
					cells[row][col].typeId = 40;
				} else if ((cells[row][col].typeId == 33) || (cells[row][col].typeId == 34)) {
					cells[row][col].typeId = 33;
				} else if ((cells[row][col].typeId == 43) || (cells[row][col].typeId == 44)) {
					cells[row][col].typeId = 43;
				}
				cells[row][col].totalTime = this.currentTime;
				if ((cells[row][col].speed >= 0.0F) && (cells[row][col].speed < cells[row][col].size))
				{
					// speed is a frame counter from 0 to size. For example, speed 2.6 with size 8
					// selects frame 3, which gives u = 0.375 to 0.5.
					float u = (float)(int)(cells[row][col].speed + 0.5D) / cells[row][col].size;
					float u2 = (float)(u + 1.0D / cells[row][col].size);
					float cx, cy;
					if (cells[row][col].isMatched) {
						cx = cells[row][col].posX;
						cy = cells[row][col].posY;
					} else {
						cx = cells[row][col].width;
						cy = cells[row][col].height;
					}
					SpriteRenderer.draw(textureIds[cells[row][col].typeId],
							cx - 5.0f, cy - 10.0f, 50.0f, 50.0f,
							u, 0.0f, u2, 1.0f);
				}
				cells[row][col].speed += speed;
				cells[row][col].totalTime = this.currentTime;
				if (cells[row][col].speed < 0.0F)
					cells[row][col].speed = 0.0F;
				// The counter wraps at size - 1, so the last frame of the strip shows only briefly
				// after rounding.
				if (cells[row][col].speed >= cells[row][col].size - 1.0F) {
					cells[row][col].speed = 0.0F;
					cells[row][col].totalTime = this.currentTime;
				}
			}
		}
	}

	/**
	 * Draws the cross-blast beams. When a blast is queued, bannerWidth grows toward 320 while the
	 * beams slide toward the board origin. Otherwise both beams are drawn at full length.
	 */
	public void drawBanner()
	  {
	    float dt = (float)(this.currentTime - this.previousTime);
	    float delta = dt / 30.0F * 8.0F;
	    int speed = this.animSpeed;
	    if (this.flashing)
	    {
	      float endX;
	      float endY;
	      float startX;
	      if (this.crossBlastQueued)
	      {
	        this.cloudPhase += dt / 100.0F;
	        if (this.cloudPhase > 2.0F)
	          this.cloudPhase = 0.0F;
	        int frameIndex = (int)this.cloudPhase / 2;
	        // cloudPhase wraps at 2, so startX is 0, 0.25 or 0.5. A value of exactly 2 is reset
	        // before use.
	        startX = (int)this.cloudPhase / 4.0F;
	        endX = startX + 0.25F;
	        endY = this.bannerWidth / 320.0F;
	        delta *= this.animSpeed;
	        if (this.bannerWidth < 320)
	          this.bannerWidth = ((int)(this.bannerWidth + 2.0F * delta));
	        else
	        {
	          this.crossBlastQueued = false;
	          this.animPhase = 0.0F;
	        }
	        // The vertical beam is clipped so it never extends past y = 400.
	        if (this.bannerY + this.bannerWidth > 400.0F)
	          drawSpriteFull(36, this.boardX - 10.0F, this.bannerY, 64.0F, 400.0F - this.bannerY, startX, 0.0F, endX, endY);
	        else
	          drawSpriteFull(36, this.boardX - 10.0F, this.bannerY, 64.0F, this.bannerWidth, startX, 0.0F, endX, endY);
	        // The horizontal beam reuses the strip with the u and v coordinates swapped, so the
	        // same texture lies on its side.
	        drawSpriteFull(35, this.bannerX, this.boardY - 15.0F, this.bannerWidth, 64.0F,
	          0.0F, startX, endY, endX);
	        if (this.bannerX > 0.0F)
	          this.bannerX -= delta;
	        if (this.bannerY > 80.0F)
	          this.bannerY -= delta;
	      }
	      else {
	        this.cloudPhase = ((float)(this.cloudPhase + dt / 100.0F));
	        if (this.cloudPhase > 2.0F)
	          this.cloudPhase = 0.0F;
	        int frameIndex = (int)this.cloudPhase / 2;
	        startX = (int)this.cloudPhase / 4.0F;
	        endX = startX + 0.25F;
	        drawSpriteFull(36, this.boardX - 10.0F, 80.0F, 64.0F, 320.0F, startX, 0.0F, endX, 1.0F);
	        drawSpriteFull(35, 0.0F, this.boardY - 15.0F, 320.0F, 64.0F, 0.0F, startX, 1.0F, endX);
	      }
	    }
	  }

	/**
	 * Witch effect in two stages. The sprite plays up to frame 7, then halts (isSweeping) while
	 * hidden pieces fly off. It then resumes to frame 15, where the board is resolved.
	 */
	public void updateWitchPieces() {
		float elapsedMs = (float)(this.currentTime - this.previousTime);

		float speed = elapsedMs / 800.0F;
		speed *= 10.0F;

		float phaseEnd;
		boolean allDone = true;
		if (this.animPhase < 16.0F) {
			float frameIndex = (int)(this.animPhase + 0.5D);
			phaseEnd = frameIndex / 8.0F;
			float adjustedPhaseEnd = phaseEnd + 0.125F;

			float u2 = adjustedPhaseEnd;
			float vStart = 0.0F;
			float v2 = 0.5F;
			// The sweepDone flag lets the pause at frame 7 happen only once per effect. Without
			// it, the animation would stop again after resuming.
			if ((this.animPhase >= 7.0F) && (!this.sweepDone)) {
				this.animPhase = 7.0F;
				this.isSweeping = true;
				this.sweepDone = true;
			}
			if ((this.animPhase >= 7.0F) && (!this.isSweeping)) {
				phaseEnd = (frameIndex - 8.0F) / 8.0F;
				adjustedPhaseEnd = phaseEnd + 0.125F;
				u2 = adjustedPhaseEnd;
				vStart = 0.5F;
				v2 = 1.0F;
			}
			// Later frames are taken from the lower half of the sprite sheet
			SpriteRenderer.draw(this.textureIds[34], this.boardX - 15.0F, this.boardY - 20.0F, 64.0F, 64.0F, phaseEnd, vStart, u2, v2);

			if (!this.isSweeping) {
				this.animPhase = ((float)(this.animPhase + speed));
				if (this.animPhase >= 15.0F)
					this.animPhase = 15.0F;
			}
		}
		// itemSpeed is 0.15 px per ms plus 0.5. For example, a 20 ms frame gives 3.5 px.
		float itemSpeed = (float)(elapsedMs / 20.0F * 3.0F + 0.5D);
		if ((this.soundEnabled) && (this.chainEnabled) && (this.animating4)) {
			SoundPlayer.playSound(com.ralrozo.an.jmchallenge.R.raw.witch);
			this.animating4 = false;
		}
		if (this.isSweeping) {
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if ((!this.cells[row][col].isHidden) || (this.cells[row][col].typeId < 0))
						continue;
					allDone = false;
					if (this.currentTime - this.lastUpdateTime > 6L) {
						float startX = this.cells[row][col].angle;
						float startY = this.cells[row][col].timer;
						float endX = this.cells[row][col].posX;
						float endY = this.cells[row][col].posY;
						float dx = endX - startX;
						float dy = endY - startY;
						// distAlongPath is the remaining distance from the target (angle, timer)
						// to the current position. totalDist is from the target to the start
						// (width, height). The move direction points away from the start.
						float distAlongPath = (float)Math.sqrt(dx * dx + dy * dy);
						startX = this.cells[row][col].angle;
						startY = this.cells[row][col].timer;
						endX = this.cells[row][col].width;
						endY = this.cells[row][col].height;
						dx = endX - startX;
						dy = endY - startY;
						float totalDist = (float)Math.sqrt(dx * dx + dy * dy);
						double dirX = this.cells[row][col].angle - this.cells[row][col].width;
						double dirY = this.cells[row][col].timer - this.cells[row][col].height;
						this.cells[row][col].posX = ((float)(this.cells[row][col].posX + dirX / totalDist * itemSpeed));
						this.cells[row][col].posY = ((float)(this.cells[row][col].posY + dirY / totalDist * itemSpeed));
						float adjustedRadius;
						// scale holds the previous frame's distance. A scale of 0 marks the first
						// frame, which is seeded with the full distance.
						if (this.cells[row][col].scale == 0.0F)
							this.cells[row][col].scale = totalDist;
						if (distAlongPath <= this.cells[row][col].scale) {
							// Radius follows 40*sin(90 deg * remaining/total), so it shrinks as
							// the piece closes in. Once distance grows past the previous value,
							// the piece has overshot and the radius drops to 1, which clears it.
							adjustedRadius = (float)(40.0D * Math.sin(distAlongPath * 90.0D / totalDist * 3.14D / 180.0D));
						} else {
							adjustedRadius = 1.0F;
						}
						this.cells[row][col].radius = (adjustedRadius + 8.0F);
						if (adjustedRadius < 2.0F) {
							this.cells[row][col].radius = 40.0F;
							countGoal(row, col);
							this.cells[row][col].index = this.cells[row][col].typeId;
							this.cells[row][col].typeId = -1;
							clearCell(row, col);
							// After clearCell the piece is done, so the drawing below is skipped
							// for it.
							continue;
						}
						this.cells[row][col].scale = distAlongPath;
					}
					if (this.cells[row][col].typeId >= 0) {
						drawSprite(this.cells[row][col].typeId, this.cells[row][col].posX,
								this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius);
					} 
					else {
						drawSprite(this.cells[row][col].index, this.cells[row][col].posX,
								this.cells[row][col].posY, this.cells[row][col].radius, this.cells[row][col].radius);
					}

				}
			}

			// allDone stays true only when no hidden piece with a type remained. Stepping
			// animPhase past 7 keeps the pause from re-triggering.
			if (allDone) {
				this.isSweeping = false;
				this.animPhase += 1.0F;
			}
		}
		else {
			for (int row = 0; row < 8; row++)
				for (int col = 0; col < 8; col++)
					if ((this.cells[row][col].isHidden) && (this.cells[row][col].typeId >= 0))
						drawSprite(this.cells[row][col].typeId, this.cells[row][col].width,
								this.cells[row][col].height, 38.0F, 38.0F);
		}
		if (this.currentTime - this.lastUpdateTime > 6L) {
			this.lastUpdateTime = this.currentTime;
		}
		if (this.currentTime - this.frameStartMillis > 50L) {
			this.frameStartMillis = this.currentTime;
		}
		if ((this.animPhase >= 15.0F) && (allDone)) {
			this.flashing = false;
			this.boardLocked = false;
			this.crossBlastPending = false;
			this.sweepDone = false;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (this.cells[row][col].isHidden) {
						countGoal(row, col);
						this.cells[row][col].isHidden = false;
						// scale is reset so the next witch effect seeds it again.
						this.cells[row][col].scale = 0.0F;
						this.cells[row][col].index = this.cells[row][col].typeId;
						this.cells[row][col].typeId = -1;
						clearCell(row, col);
					}
				}
			}
			dropTiles();
			resetBoard();
		}
	}

	public void handleTouch()
	  {
	    // The precedence is (all four indices >= 0) || !isTouchHeld. When the touch is not held,
	    // this branch runs even with negative indices.
	    if ((this.bestScores[0][0] >= 0) && (this.bestScores[0][1] >= 0) && (this.bestScores[1][0] >= 0) && (this.bestScores[1][1] >= 0)
	        || (!this.isTouchHeld))
	    {
	      // A first cell that is not ready starts match clearing and the cascade countdown.
	      // Otherwise, the selection slides.
	      if (!this.cells[this.bestScores[0][0]][this.bestScores[0][1]].isReady)
	      {
	        this.isTouchHeld = true;
	        this.animating2 = clearMatches();
	        this.hasMoveLeft = true;
	        this.hasMoveRight = true;
	        this.cascadeTicks = 15L;
	        this.isMatchPending = false;
	      }
	      else
	      {
	        this.cells[this.bestScores[0][0]][this.bestScores[0][1]].isExploded = false;
	        slideSelected();
	      }
	      return;
	    }
	    this.hasMoveLeft = false;
	    this.isMatchPending = true;
	    this.hasMoveRight = true;
	    this.cascadeTicks = 15L;
	    this.boardLocked2 = false;
	  }
}
