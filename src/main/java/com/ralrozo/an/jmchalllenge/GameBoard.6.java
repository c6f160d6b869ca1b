package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.BitmapFont;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;
import java.util.Random;

// Board drawing, the cell and chaser animations, and the search for the chaser's next target.
public class GameBoard extends GameBase implements Ticker{
	
	static Random rand;
	
	static int score;
	
	static int score2;
	
	static int maxCount;
	
	static int level = 1;
	
	static int tileCount;
	
	public static int targetScore;
	
	public static int time;
	
	public static int xtra;
	
	public static int boardLeft;
	
	public static int boardTop;
	
	public static boolean paused;
	
	static SpriteButton EXPLODE;
	
	public static long lastHintTime;
	
	public static boolean cherrypick;
	
	public static boolean preReel;
	
	public static int totalCleared;
	
	public static boolean reset4;
	
	public static boolean bonus;
	
	public static boolean swapping;
	
	public static boolean dragged;
	
	public static boolean burstPlaying;
	
	public static boolean shuffleCycle;
	
	public static long elapsedTime;
	
	public static long currentTime;
	
	public static long prevTime;
	
	public static boolean effectsEnabled;
	
	public static float barProgress;
	
	public static float boardX;
	
	public static float boardY;
	
	public static float cursorX2;
	
	public static int cellsCleared;
	
	public static float burstTimer;
	
	public static int gameMode;
	
	public static int bonus3;
	
	public static boolean soundEnabled;
	
	public static boolean fast;
	
	static SpriteButton TIME;
	
	public static int trailTexture;
	
	public static long hintStartTime;
	
	public static int hintY;
	
	public static boolean cross;
	
	public static boolean charge2;
	
	public static boolean chaserStarted;
	
	public static boolean chaserActive;
	
	public static boolean chaserExiting;
	
	public static boolean boardLocked;
	
	public static boolean hintVisible;
	
	public static float scoreTextX;
	
	public static int lastCellType;
	
	public static int dragCount;
	
	public static int dragRow;
	
	public static int dragColumn;
	
	public static int targetX;
	
	public static int targetY;
	
	public static int direction;
	
	public static boolean burstPending;
	
	public static int animSpeed;
	
	public static String score5;
	
	public static boolean chaseSoundPending;
	
	public static int startX;
	
	public static int startY;
	
	public static float animTimer2;
	
	public static float chaserSize;
	
	public static boolean hasTarget2;
	
	public static int burstScale;
	
	public static int burstX;
	
	public static int burstY;
	
	public static int animState;
	
	public static int hintTexture;
	
	public static boolean hintIncreasing;
	
	public static boolean hintNoDecrease;
	
	public static boolean showHint;
	
	public static int charge;
	
	public static int tap;
	
	public static int tap1;
	
	public static int num;
	
	public static int num2;
	
	public static int cell1;

	static int data[][];
	
	static CellTile[][] tile;
	
	static Projectile projectile;
	
	static int cellTex[];
	
	static int specialCell[][];
	
	static int[] indexTile;
	
	static int[] indexTile2;

	// Rendering method
	public void redraw(){
		boolean needsRedraw = false;
		// Pass one only compares each cell's drawable type with the cache in data; the render
		// target is redrawn only when some cell differs.
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				
				// -1 marks a cell that is not drawn, so it matches a cache entry left by a skipped
				// cell.
				int sumValue = -1;
				
				if(!paused&&!bonus&&!swapping&&!dragged&&!tile[h][w].hidden&&tile[h][w].tileType>=0&&!tile[h][w].visible&&!tile[h][w].bomb&&!tile[h][w].warning&&tile[h][w].tileType!=15&&tile[h][w].tileType!=20&&tile[h][w].tileType!=18&&tile[h][w].tileType!=32&&tile[h][w].tileType!=34&&tile[h][w].tileType!=33&&tile[h][w].tileType!=41&&tile[h][w].tileType!=40&&tile[h][w].tileType!=44&&tile[h][w].tileType!=43&&tile[h][w].tileType!=15&&!boardLocked) {
					sumValue=tile[h][w].tileType;
				}	
				 
				if(!paused&&!bonus&&!swapping&&dragged&&!burstPlaying&&tile[h][w].tileType>=0&&!tile[h][w].hidden&&!tile[h][w].moving&&!tile[h][w].visible&&tile[h][w].tileType!=15&&tile[h][w].tileType!=20&&tile[h][w].tileType!=18&&tile[h][w].tileType!=32&&tile[h][w].tileType!=34&&tile[h][w].tileType!=33&&tile[h][w].tileType!=41&&tile[h][w].tileType!=40&&tile[h][w].tileType!=44&&tile[h][w].tileType!=43&&tile[h][w].tileType!=15&&!boardLocked) {
					sumValue=tile[h][w].tileType;
				}
				
				// The break only leaves the column loop; the row loop goes on, and warning is
				// still cleared for cells checked before the mismatch.
				if(data[h][w]!=sumValue){
					needsRedraw = true;
					break;
				}else{
					// Reset value
					tile[h][w].warning = false;
				}
			}
		}
		
		// When nothing differs, the board texture from the last pass is reused unchanged.
		if(!needsRedraw){
			return;
		}
		
		// Pass two must use the same two conditions as pass one, or the cache and the texture
		// drift apart and the board is redrawn every frame.
		SpriteRenderer2.beginRenderTarget(2);
		
		int xPos = boardLeft;
	    int yPos = boardTop;
	    
		// Cells sit on a 40 pixel grid with 38 pixel sprites, leaving a 2 pixel gap; from
		// boardLeft 0, column 3 is drawn at x 120.
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				
				int sumValue = -1;
				
				if(!paused&&!bonus&&!swapping&&!dragged&&!tile[h][w].hidden&&tile[h][w].tileType>=0&&!tile[h][w].visible&&!tile[h][w].bomb&&!tile[h][w].warning&&tile[h][w].tileType!=15&&tile[h][w].tileType!=20&&tile[h][w].tileType!=18&&tile[h][w].tileType!=32&&tile[h][w].tileType!=34&&tile[h][w].tileType!=33&&tile[h][w].tileType!=41&&tile[h][w].tileType!=40&&tile[h][w].tileType!=44&&tile[h][w].tileType!=43&&tile[h][w].tileType!=15&&!boardLocked) {
					
				// Draw Tiles to board
				SpriteRenderer2.drawSpriteDefault(cellTex[tile[h][w].tileType],xPos,yPos,38.0f, 38.0f, 0.0f, 0.0f,0.125f, 1.0f);
				
				sumValue = tile[h][w].tileType;
				}	
				 
				if(!paused&&!bonus&&!swapping&&dragged&&!burstPlaying&&tile[h][w].tileType>=0&&!tile[h][w].hidden&&!tile[h][w].moving&&!tile[h][w].visible&&tile[h][w].tileType!=15&&tile[h][w].tileType!=20&&tile[h][w].tileType!=18&&tile[h][w].tileType!=32&&tile[h][w].tileType!=34&&tile[h][w].tileType!=33&&tile[h][w].tileType!=41&&tile[h][w].tileType!=40&&tile[h][w].tileType!=44&&tile[h][w].tileType!=43&&tile[h][w].tileType!=15&&!boardLocked) {
					SpriteRenderer2.drawSpriteDefault(cellTex[tile[h][w].tileType],tile[h][w].width,tile[h][w].height,38.0f, 38.0f, 0.0f, 0.0f,0.125f, 1.0f);
				
					sumValue=tile[h][w].tileType;
				}
				
				//Set grid texture tiles for comparison on the next cycle
				
				xPos += 40;
				
				// The cache holds the type drawn, or -1, for the comparison on the next frame.
				data[h][w] = sumValue;
				
				// Reset value
				tile[h][w].warning = false;
				
		}
			xPos = boardLeft;
			yPos += 40;
			
	}
		
		SpriteRenderer2.endRenderTarget();
	
	}

	// Shows the hint sprite bouncing for three seconds once every fifteen seconds
	private void drawHint() {
		if (paused && bonus && swapping) {
			return;
		}
		// The step grows with frame time; at 18 ms it is about 1, at 36 ms about 2. Steps below 1
		// are raised to 1 so the hint always moves.
		float step = 0.055555556f * (currentTime - prevTime);
		float hintStep = 1.0f;
		if (!(step < 1.0f)) {
			hintStep = step;
		}
		// The hint appears only after 15 s since the last one, and stays while less than 3 s have
		// passed since hintStartTime.
		if (showHint && currentTime - lastHintTime >= 15000L) {
			hintVisible = true;
			if (currentTime - hintStartTime <= 3000L) {
				if (hintIncreasing) {
					hintY = (int) (hintY + hintStep);
				}
				if (!hintNoDecrease) {
					hintY = (int) (hintY - hintStep);
				}
				// hintY bounces between 47 and 57; both flags flip together, so exactly one of the
				// add and subtract branches runs.
				if (hintY <= 47) {
					hintIncreasing = true;
					hintNoDecrease = true;
				}
				if (hintY >= 57) {
					hintIncreasing = false;
					hintNoDecrease = false;
				}
				SpriteRenderer2.drawSprite(hintTexture, 215.0f, hintY, 100.0f, 60.0f);
			} else {
				// Restarts the 15 s wait from the moment the hint is hidden.
				lastHintTime = currentTime;
				showHint = false;
				hintVisible = false;
			}
		}
	}

	// Draws the popping cells and the plain cells of the board
	public void drawBoardCells() {
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				if (tile[h][w].popping) {
					// animState is shared by all popping cells, so one cell reaching a bound
					// changes the phase for the cells after it in the same frame.
					if (tile[h][w].radius >= 45.0f) {
						animState = 0;
					}
					if (tile[h][w].radius < 35.0f) {
						animState = 2;
					}
					// The frame index is time rounded to the nearest whole number; each of the 8
					// frames is one eighth of the strip, so time 2.6 gives u 0.375 and u2 0.5.
					float u = (int) (0.5 + tile[h][w].time) / 8.0f;
					float u2 = u + 0.125f;
					if (animState == 1) {
						tile[h][w].radius = tile[h][w].radius - 4.0f;
						tile[h][w].posX = tile[h][w].posX + 0.8f;
						tile[h][w].posY = tile[h][w].posY + 0.8f;
					} else if (animState == 2) {
						// The sprite grows by 9 and its corner moves back by 1.8 along each axis.
						tile[h][w].radius = tile[h][w].radius + 9.0f;
						tile[h][w].posX = tile[h][w].posX - 1.8f;
						tile[h][w].posY = tile[h][w].posY - 1.8f;
					}
					if (tile[h][w].index >= 0) {
						drawSpriteFull(tile[h][w].index, tile[h][w].posX, tile[h][w].posY, tile[h][w].radius, tile[h][w].radius, u, 0.0f, u2, 1.0f);
					}
				} else if (!tile[h][w].hidden && !tile[h][w].visible && tile[h][w].tileType >= 0 && tile[h][w].tileType != 20 && tile[h][w].tileType != 18
						&& tile[h][w].tileType != 15 && tile[h][w].tileType != 32 && tile[h][w].tileType != 33 && tile[h][w].tileType != 34
						&& tile[h][w].tileType != 40 && tile[h][w].tileType != 41 && tile[h][w].tileType != 44 && tile[h][w].tileType != 43) {
					drawSprite(tile[h][w].tileType, tile[h][w].width, tile[h][w].height, 38.0f, 38.0f);
				}
			}
		}
	}

	// Moves the projectile from its origin towards its destination, speeding up and shrinking near the end
	public void drawProjectile() {
		// Frame index 1 plus frame, truncated; frame wraps after 7, so u spans the 8 columns of
		// the strip.
		float u = (int) (1.0f + projectile.frame) / 8.0f;
		float u2 = u + 0.125f;
		float dx = projectile.x - projectile.destX;
		float dy = projectile.y - projectile.destY;
		float remaining = (float) Math.sqrt(dx * dx + dy * dy);
		float ox = projectile.originX - projectile.destX;
		float oy = projectile.originY - projectile.destY;
		float length = (float) Math.sqrt(ox * ox + oy * oy);
		double dirX = projectile.destX - projectile.originX;
		double dirY = projectile.destY - projectile.originY;
		// Unit vector from origin to destination; the step is this vector times speed.
		double stepX = dirX / length;
		double stepY = dirY / length;
		// Within 50 pixels of the end the projectile speeds up and shrinks; size is floored at 20
		// and speed capped at 10 below.
		if (remaining < 50.0f) {
			projectile.speed = projectile.speed + 0.16f;
			projectile.size = projectile.size - 1.5f;
		}
		projectile.x = (float) (projectile.x + stepX * projectile.speed);
		projectile.y = (float) (projectile.y + stepY * projectile.speed);
		// Deactivates once the distance left is smaller than one step, so the projectile does not
		// pass its target.
		if (remaining < projectile.speed) {
			projectile.active = false;
		}
		drawSpriteFull(trailTexture, projectile.x, projectile.y, projectile.size, projectile.size, u, 0.0f, u2, 1.0f);
		projectile.frame = projectile.frame + 0.5f;
		if (projectile.frame > 7.0f) {
			projectile.frame = 0.0f;
		}
		if (projectile.size < 20.0f) {
			projectile.size = 20.0f;
		}
		if (projectile.speed > 10.0f) {
			projectile.speed = 10.0f;
		}
		// The chase sound plays once, then the pending flag is cleared.
		if (soundEnabled && effectsEnabled && chaseSoundPending) {
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.tg_sud);
			chaseSoundPending = false;
		}
	}

	// Draws the countdown of the timed cells
	public void updateCellAnimations() {
		// Time scaled so 800 ms covers 8 frames; 100 ms gives dt 1.
		float dt = (currentTime - prevTime) / 800.0f * 8.0f;
		for (int h = 0; h < 8; h++) {
			boolean flag = false;
			for (int w = 0; w < 8; w++){
				// These cell kinds, and blocked or falling cells, never keep a running countdown.
				if(tile[h][w].tileType==32||tile[h][w].tileType==20||tile[h][w].tileType==18||tile[h][w].tileType==15||tile[h][w].tileType==40||tile[h][w].blocked||tile[h][w].tileType==43||tile[h][w].falling){
					tile[h][w].timerActive = false;
				}
				if(tile[h][w].bursting){
					drawBurst();
				}
				if(tile[h][w].timerActive){
					tile[h][w].frameCount = 8;
					tile[h][w].hidden = false;
					// flag lets only one cell per row restart at 60 in the same frame.
					if(tile[h][w].kind<=0&&!reset4&&!flag&&!burstPlaying&&!dragged&&!shuffleCycle){
						tile[h][w].kind=60;
						tile[h][w].timerActive=false;
						tile[h][w].time = 0;
						tile[h][w].startTime = currentTime;
						flag = true;
					}
					
					float x;float y;
					if(tile[h][w].findMob){
						x=tile[h][w].posX;y=tile[h][w].posY;
					}else{
						x=tile[h][w].width;y=tile[h][w].height;
					}
					
					if(!tile[h][w].timerActive&&tile[h][w].kind<60)tile[h][w].kind = 60;
					
					if(tile[h][w].kind>0){
						BitmapFont.bitterFont.drawText(5, ""+tile[h][w].kind,(int)x,(int)y+35,100,50,0.45f,-4,-1,255f,0);
					}
					if(tile[h][w].time >= 0 && tile[h][w].time < tile[h][w].frameCount) {
						// Frame index rounded to nearest; with 8 frames, time 3.4 gives qt 0.375
						// and qt2 0.5.
						float qt = (float)(int)(tile[h][w].time + 0.5) / tile[h][w].frameCount;
						
						float qt2 = qt + 1.0f / tile[h][w].frameCount;						
						drawSpriteFull(46,x+12,y+5, 35, 35, qt, 0.0f, qt2, 1.0f);
						
					}
					
					tile[h][w].time = tile[h][w].time + dt;
					
					// Each full cycle of frameCount takes one from the counter, unless some board
					// action is in progress; then only the cycle restarts.
					if(tile[h][w].time >= tile[h][w].frameCount||tile[h][w].time<0){
						if(!dragged&&!preReel&&!cherrypick&&!cross&&!fast&&!charge2&&!boardLocked&&!chaserStarted&&gameMode!=4){
							tile[h][w].kind = tile[h][w].kind-1;
							tile[h][w].time=0;
						}else{
							tile[h][w].time=0;
						}
						}
					
					
		}
	}
		}
	}

	// Plays the burst animation of an emptied cell and refills the board when it ends
	public void drawBurst() {
		// Same scale as the cell countdown: 800 ms covers the 8 burst frames.
		float dt = (currentTime - prevTime) / 800.0f * 8.0f;
		for (int h = 0; h < 8; h++) {
			for (int w = 0; w < 8; w++) {
				if (tile[h][w].tileType < 0 && tile[h][w].bursting) {
					// One shared timer drives the burst at burstX and burstY for every bursting
					// empty cell.
					if (burstTimer >= 0.0f && burstTimer < 8.0f) {
						float u = (int) (0.5f + burstTimer) / 8.0f;
						// Each step of burstScale adds 80 pixels to the 80 pixel base size.
						drawSpriteFull(47, burstX - 30, burstY - 40, burstScale * 80 + 80, burstScale * 80 + 80, u, 0.0f, u + 0.125f, 1.0f);
					}
					burstTimer += dt;
					// At the end the board is refilled once; dropTiles runs before resetBoard.
					if (burstTimer >= 8.0f) {
						burstPlaying = false;
						animState = 0;
						tile[h][w].bursting = false;
						burstTimer = 0.0f;
						tile[h][w].kind = 60;
						burstPending = false;
						animState = 0;
						dropTiles();
						resetBoard();
					}
				}
			}
		}
	}

	// Chaser logic
	public void updateChaser(){
		// Distance per frame grows with frame time and animSpeed; 10 ms at speed 1 moves 4.2
		// pixels.
		float dt = (currentTime - prevTime) / 10.0f * 4.2f * animSpeed;
		   
		   if (hasTarget2 == true){
			   findNextTarget();
			   updateDirection();
		   }
		   
		   float distance2;
		   distance2 = (float) Math.sqrt((startX - targetX)*(startX-targetX)+(startY-targetY)*(startY-targetY));
		   
		   float distance3;
		   distance3 = (float) Math.sqrt((boardX - targetX)*(boardX-targetX)+(boardY-targetY)*(boardY-targetY));
		   
		   // The chaser grows during the first half of the way and shrinks during the second
		   if(distance3>=distance2/2){
		    chaserSize += (float)0.5;
		   }else{
		    chaserSize -= (float)0.5;
		   }
		   
		   if(chaserSize<50) { chaserSize=50; }else if(chaserSize>90) { chaserSize=90; }  
		   
		      double distance = (double) Math.sqrt((boardX - targetX)*(boardX-targetX)+(boardY-targetY)*(boardY-targetY));
		      float distanceT = (float) Math.sqrt((startX - targetX)*(startX-targetX)+(startY-targetY)*(startY-targetY));
		      double mvX = startX - targetX;
		      double mvY = startY - targetY;
		      double factor = distanceT;
		      // Unit vector from target back to start, which is why it is subtracted to move
		      // forward.
		      double multipx = mvX/factor;
		      double multipy = mvY/factor;
		      
		      boardX = (float)(boardX - (multipx*dt));
		      boardY = (float)(boardY - (multipy*dt) );
		      
		      // Clamps the position onto the target once it is passed, so the exact equality test
		      // below can hold.
		      if(startX < targetX){
		          if (boardX > targetX) { boardX = targetX; boardY=targetY; }
		      }else{
		       if (boardX < targetX) { boardX = targetX; boardY=targetY; }}
		      
		      if(startY < targetY){              
		       if (boardY > targetY) { boardY = targetY;boardY=targetY; }
		      }else{
		       if (boardY < targetY) { boardY = targetY;boardY=targetY; }}
		  
		      // On arrival the cell's type is stored in index for the shrink effect before the
		      // cell is emptied; countGoal runs while the type is still set.
		      if(boardX == targetX&&boardY==targetY){
		    	  
		       tile[dragRow][dragColumn].index = tile[dragRow][dragColumn].tileType;
		       
		       countGoal(dragRow,dragColumn);
		       tile[dragRow][dragColumn].tileType=-1;
		       clearCell(dragRow,dragColumn);
		      
		       tile[dragRow][dragColumn].radius = 40;
		       tile[dragRow][dragColumn].findMob = true;
		       // Asks for a new target on the next frame.
		       hasTarget2 = true;
		       
		       dragCount--;
		      }
		      
		      //***********************************
		      // Collision effect
		      
		      if (animTimer2 < 16) {
		       // The 16 frame effect sheet is 4 by 4; frame 6 gives u 0.5 in the row from v 0.25
		       // to 0.5.
		       float frame = (int)(animTimer2 + 0.3f);
		       float u = frame / 4f;
		       float v = 0.25f;
		       float u2 = targetX + 0.25f;
		       float v2;
		       if (frame >= 4) { u = (frame - 4 )/ 4f; v2 = 0.5f; } else { v2 = 0.25f; v = 0.0f; }
		       if (frame >= 8) { u = (frame - 8 )/ 4f; v = 0.5f; v2 = 0.75f; }
		       if (frame >= 12) { u = (frame - 12 )/ 4f; v = 0.75f; v2 = 1.0f; }
		       
		       for (int x = 0; x < 8; x++) {
		        for (int y = 0; y < 8; y++) {
		         if (tile[x][y].findMob) {                
		           if(tile[x][y].tileType<0&&tile[x][y].index>=0){
		            if (tile[x][y].radius >= 0) {
		             tile[x][y].radius -= 1;
		             tile[x][y].posX += 0.5f;
		             tile[x][y].posY += 0.5f; 
		             drawSpriteFull(45,tile[x][y].width, tile[x][y].height , 40,40, u, v, u2, v2);
		             drawSprite(tile[x][y].index,tile[x][y].posX,tile[x][y].posY,tile[x][y].radius,tile[x][y].radius);
		            }
		           }
		         }
		        }
		       }
		       drawSpriteFull(45,boardX-5,boardY+5,100, 100, u, v, u2, v2);
		       
		       animTimer2 += 0.3f;
		       if (animTimer2 > 15) { 
		        animTimer2 = 0;
		       } 
		      }
		      //**********************************
		      float it = barProgress / 8f;
		      drawSpriteFull(44, boardX, boardY, chaserSize, chaserSize, it, 0.0f, it + 0.125f, 1.0f);
		      // Counts cells still holding the chased type.
		      int matchCount = 0;
		      for(int h=0;h<8;h++){
		       for(int w=0;w<8;w++){
		        if(tile[h][w].tileType==lastCellType){
		         matchCount++;
		        }
		       }
		      }
		      if(matchCount==0) {
		          // Once the chaser has left and asked for a target, the chase ends and the board
		          // is refilled.
		          if(chaserExiting==true&&hasTarget2==true){
		        	  chaserActive = false;
		        	  chaserStarted = false;
		        	  hasTarget2 = false;
		       	      dropTiles();
		          	  resetBoard();
		          	  animState=0;
		          } else {
		        	  // No cell of the type is left: the chaser leaves the board to the right
		          	  startX = (int) boardX;
		          	  startY = (int) boardY; 
		              // 360 lies past the right edge of the board, which spans 0 to 320 for 8
		              // columns at 40 pixels.
		              targetX = 360;
		          	  targetY = (int)  boardY;
		          	  chaserExiting = true;
		          	  hasTarget2 = false;
		          	  updateDirection();
		          	  dragCount=0;
		          }
		      }

	}
	
	// Looks for the nearest cell of the chased type around the chaser, in rings of growing size
	public void findNextTarget(){
		// Board cell under the chaser; rows start 80 pixels down, so boardY 200 gives row 3.
		int startY = (int)((boardY - 80.0f)/40.0f);
		int startX = (int)(boardX/40.0f);
		chaserSize = 60;
		// Up to 7 steps in the straight directions and diagonals; cells already selected are
		// skipped so each cell is chased once.
		for(int h = 1; h < 8; h++){
			for(int w = 1;w < 8; w++){
				if(isInsideBoard(startY+h,startX)){
					if(tile[startY+h][startX].tileType == lastCellType && !tile[startY+h][startX].selected){
						selectCell(startY+h, startX);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX)){
					if(tile[startY-h][startX].tileType == lastCellType && !tile[startY-h][startX].selected){
						selectCell(startY-h, startX);
						return;
					}
				}
				if(isInsideBoard(startY,startX+w)){
					if(tile[startY][startX+w].tileType == lastCellType && !tile[startY][startX+w].selected){
						selectCell(startY, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY,startX-w)){
					if(tile[startY][startX-w].tileType == lastCellType && !tile[startY][startX-w].selected){
						selectCell(startY, startX-w);
						return;
					}
				}
				if(isInsideBoard(startY+h,startX+w)){
					if(tile[startY+h][startX+w].tileType == lastCellType && !tile[startY+h][startX+w].selected){
						selectCell(startY+h, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY+h,startX-w)){
					if(tile[startY+h][startX-w].tileType == lastCellType && !tile[startY+h][startX-w].selected){
						selectCell(startY+h, startX-w);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX+w)){
					if(tile[startY-h][startX+w].tileType == lastCellType && !tile[startY-h][startX+w].selected){
						selectCell(startY-h, startX+w);
						return;
					}
				}
				if(isInsideBoard(startY-h,startX-w)){
					if(tile[startY-h][startX-w].tileType == lastCellType && !tile[startY-h][startX-w].selected){
						selectCell(startY-h, startX-w);
						return;
					}
				}
			}
		}
	
	}
	
	public void selectCell(int selY, int selX){
		// Inverse of the grid mapping in findNextTarget: column 2, row 3 give 80, 200.
		targetX = selX*40;
		targetY = 80+selY*40;
		startX = (int) boardX;
		startY = (int) boardY;
		dragRow = selY;
		dragColumn = selX;
		tile[selY][selX].selected=true;

		// Ties on an axis fall to the first matching case.
		if(startX <= targetX && startY <= targetY){
			direction = 1;
		}else if(startX <= targetX && startY >= targetY){
			direction = 2;
		}else if(startX >= targetX && startY <= targetY){
			direction = 3;
		}else if(startX >= targetX && startY >= targetY){
			direction = 4;
		}

		hasTarget2 = false;
	}
	
	// Chooses the chaser's sprite frame from the direction of its target
	public void updateDirection(){
		// barProgress selects one of 8 frames, each one eighth of the chaser strip; when the
		// chaser sits on the target no case matches and the frame stays.
		if(boardX < targetX && boardY < targetY){
			barProgress = 5;
		}
		if(boardX < targetX && boardY == targetY){
			barProgress = 4;
		}
		if(boardX < targetX && boardY > targetY){
			barProgress = 3;
		}
		if(boardX > targetX && boardY < targetY){
			barProgress = 7;
		}
		if(boardX > targetX && boardY == targetY){
			barProgress = 0;
		}
		if(boardX > targetX && boardY > targetY){
			barProgress = 1;
		}
		if(boardX == targetX && boardY > targetY){
			barProgress = 2;
		}
		if(boardX == targetX && boardY < targetY){
			barProgress = 6;
		}
		
	}
	
	public void refreshScore(){
		// With no chased type, or type 43, the type of a visible cell is taken; the last such cell
		// in scan order wins.
		if(lastCellType==43 || lastCellType < 0){
			for (int h = 0; h < 8; h++) {
				for (int w = 0; w < 8; w++) {
					if(tile[h][w].tileType>=0 && tile[h][w].visible && tile[h][w].tileType != 43){
						lastCellType = tile[h][w].tileType;
						tile[h][w].index = tile[h][w].tileType;
						tile[h][w].visible = false;
						tile[h][w].findMob = false;
					}
				}
			}
		}
		for(int h=0;h<8;h++){
			for(int w=0;w<8;w++){
				// Cells already shrinking are left out; only hidden ones add to the cleared
				// totals, but all add to dragCount.
				if(tile[h][w].tileType==lastCellType&&!tile[h][w].findMob){					
					if(!tile[h][w].visible){
						cellsCleared++;
						totalCleared++;
					}
					dragCount=dragCount+1;
					
					tile[h][w].selected=false;
					
					tile[h][w].posX = 40*w;
					tile[h][w].posY = 80+40*h;

				}
				
			}
		}
		chaserActive=true;
		hasTarget2=true;
		addScore(dragCount);
		// Shifts the score text left by half the digit count; the integer division truncates, so 3
		// digits give 1.
		score5= ""+(dragCount*xtra);
		int le = score5.length();
		float half = le / 2;
		cursorX2=cursorX2 - half; 
		scoreTextX=scoreTextX-half;
		clampSlide(le);
	}
	
}
