package com.ralrozo.an.jmchalllenge;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.about.App;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.LevelSelectScreen;
import com.ralrozo.about.LevelSelectScreen2;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.RankScreen;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;
import java.util.Random;

public class GameBoard extends GameBase implements Ticker {
	static Random random;
	static int itemCount;
	static int currentPos;
	public static int targetScore;
	static int levelIndex;
	public static int timeAttackLeft;
	public static int difficulty2;
	public static int difficulty3;
	public static boolean paused;
	static SpriteButton renderer;
	public static boolean gameOver;
	public static int longPairCount;
	public static int hits;
	public static int magicianCount;
	public static int undoCount;
	public static int bonusCount;
	public static int lastInputType;
	public static int difficulty;
	public static long lastUpdateTime;
	public static long lastFlashTime;
	public static long elapsedTime;
	public static long deadlineTime;
	public static long currentTime;
	public static long previousTime;
	public static long lastMatchMillis;
	public static long lastDrawTime;
	public static int bonusPhase;
	public static int bonusPoints;
	public static long elapsedTime2;
	public static int dragRow;
	public static int score;
	public static boolean soundEnabled;
	public static int magicianTotal;
	public static int dropCount;
	public static int chain;
	static SpriteButton backgroundSprite;
	public static boolean matchOverride;
	public static boolean adShown;
	static TweenState[] particles;
	public static float fadeAlpha;
	public static int bonusTimer;
	public static int savedLevelIndex;
	static SpriteButton adTracker;
	static Bundle messageBundle;
	public static boolean animating4;
	public static int startRow;
	public static long lastTargetChange;
	private static String shareText;
	private static boolean resultShown;
	static boolean submitting;
	public static boolean finished;
	public static int screenState;
	public static int gameMode;
	public static int screenMoveY;
	public static int screenPanTime;
	public static int listOffsetY;
	static int[][] gemOwners;
	static GameState[][] cells;
	static GameState2 assets;
	static int[] textureIds;
	static int[] columnHeights;
	public static int[][] bestScores;

	int frameDelay = 15;

	static void updateCellMotion() {
		// Step length scales with the time since the last frame. A 40 ms gap gives 40 / 20 * 3.5 =
		// 7 px, and a 60 ms gap gives 10.5, which is capped at 10 so a long stall cannot throw a
		// cell far past its target.
		float speed = ((currentTime - previousTime) / 20.0f * 3.5f);
		if (speed > 10)
			speed = 10;
		
		// Every active particle is switched off each frame, so none stays active past one call of
		// this method.
		for (int i = 0; i < 300; i++) {

			if (particles[i].active) {

				particles[i].active = false;
			}

		}
		// The success sound plays once per raised flag, because the flag is cleared right after it
		// plays.
		if(soundEnabled && animating4){
			SoundPlayer.play(com.ralrozo.an.jmchallenge.R.raw.success);
			animating4=false;
		}

		// This stays true only when no cell was still moving this frame. The reset block below
		// depends on it.
		boolean animComplete = true;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				if (cells[x][y].isHidden == true) {
					// Full vector from the cell's start (width, height) to its target (angle,
					// timer). Its unit direction times the step speed moves the cell in a straight
					// line.
					float xF = (cells[x][y].angle - cells[x][y].width);
					float yF = (cells[x][y].timer - cells[x][y].height);
					float length = (float) Math
							.sqrt(((xF * xF) + (yF * yF)));

					cells[x][y].posX = cells[x][y].posX
							+ (xF / length * speed);
					cells[x][y].posY = cells[x][y].posY
							+ (yF / length * speed);

					// Vector from the cell's current position to the target. Its length is the
					// distance still to travel.
					float xF2 = (cells[x][y].angle - cells[x][y].posX);
					float yF2 = (cells[x][y].timer - cells[x][y].posY);
					float length2 = (float) Math.sqrt(((xF2 * xF2) + (yF2 * yF2)));

					// The sprite grows as the cell gets closer. With ratio r = remaining / total,
					// size = cos(90 * r degrees) * 40, so r = 1 gives 0, r = 0.5 gives about 28,
					// and r = 0 gives 40.
					float z = (float) (Math.cos((90 * length2 / length)
							* 3.14f / 180)) * 40;
					if (z > 40)
						z = 40;

					cells[x][y].radius = (int) z;
					// The remaining distance is within 5 px of zero when change is within 5 of
					// velocity. A negative change means the remaining distance exceeds velocity.
					float change = cells[x][y].velocity - length2;

					// the cell has reached its target (or overshot it)
					if ((change >= cells[x][y].velocity - 5 && change <= cells[x][y].velocity + 5)
							|| change < 0) {
						cells[x][y].radius = 40;
						cells[x][y].isHidden = false;
					}

					// This is set for every cell that was moving on entry, even one that lands
					// this frame. Completion is therefore seen one frame later.
					animComplete = false;
				}

				// Sprites are drawn 20 px up and left of the cell position, which centres a 40 px
				// sprite on it. Type 32 alone is drawn through the full-sprite call with extra
				// texture-region arguments.
				if (cells[x][y].typeId == 32)
					drawSpriteFull(cells[x][y].typeId,
							cells[x][y].posX - 20, cells[x][y].posY - 20,
							cells[x][y].radius, cells[x][y].radius,
							0,0,.125f,.5f);
				else
					drawSprite(cells[x][y].typeId, cells[x][y].posX - 20,
							cells[x][y].posY - 20, cells[x][y].radius,
							cells[x][y].radius);
			}

		if (currentTime - lastUpdateTime > 0.001) {
			lastUpdateTime = System.currentTimeMillis();

		}

		// The board is rebuilt only after the pause request is pending and every cell has stopped
		// moving.
		if (paused && animComplete)

		{

			paused = false;

			GameRenderer.paused = true;
			GameRenderer.reset();

			for (int x = 0; x < 8; x++)
				for (int y = 0; y < 8; y++) {

					// Mode 14 swaps the axes, so cell [x][y] sits at (y*40, 80 + x*40). It also
					// resets its timing and bonus state, repeated for each of the 64 cells.
					if (gameMode == 14) {

						cells[x][y].width = y * 40;

						cells[x][y].height = 80 + x * 40;

						savedLevelIndex = levelIndex;

						bonusTimer = 0;

						// With bonusTimer at 0, the deadline becomes the current time.
						elapsedTime2 = currentTime - elapsedTime;

						elapsedTime = currentTime - elapsedTime2;

						lastFlashTime = currentTime - elapsedTime2;
						deadlineTime = currentTime - bonusTimer;
						lastTargetChange = currentTime;

						// The start row is taken modulo 8, so it is 0 to 7 when nextRandom is
						// non-negative.
						startRow=(nextRandom()%8);

						GameRenderer.paused = true;
						GameRenderer.firstTouch=false;

						bonusPhase=4;

					} else {

						cells[x][y].isRotating = false;
						// maxSize becomes 2 to 8 when nextRandom is non-negative.
						int i = (nextRandom() % 7);
						cells[x][y].maxSize = i + 2;
						cells[x][y].isSelected = false;
						cells[x][y].isReady = false;
						cells[x][y].angle = 0;
						cells[x][y].timer = 0;
						// Home position on the grid: cell (2, 3) sits at (80, 200). The 80 px
						// offset leaves room above the board.
						cells[x][y].width = x * 40;

						cells[x][y].height = 80 + y * 40;
						cells[x][y].column = 0;
						cells[x][y].index = 0;
						cells[x][y].isDone = false;
						cells[x][y].isBouncing = false;
						cells[x][y].score = 0;
						cells[x][y].speed = -1;
						cells[x][y].isSpinning = false;
						cells[x][y].size = 8;
						cells[x][y].totalTime = 0;
						cells[x][y].count = 0;
						cells[x][y].isFlipped = false;
						cells[x][y].isDragging = false;
						cells[x][y].isHidden = false;
						cells[x][y].isSwapping = false;

					}
				}

			// Modes 10, 11, 12 and 13 save after the rebuild. Mode 13 also resets levelIndex to 0.
			if (gameMode == 10 || gameMode == 12 || gameMode == 11) {
				saveGame();
			} else if (gameMode == 13) {

				saveGame();

				levelIndex = 0;
			}

		}

		// Frame timestamps are refreshed on every call, whether or not a rebuild happened.
		lastFlashTime = currentTime;
		elapsedTime = currentTime;
		lastMatchMillis = currentTime;
		lastDrawTime = currentTime;

	}

	public void drawResultPanel() {

		int textColor = Color.argb(255, 254, 179, 95);
		int textColor2 = Color.argb(255, 192, 102, 1);
		int textColor3 = Color.argb(180, 0, 0, 0);
		// The panel logic runs only for screen states 4 and 5. It clears the result and ad flags
		// first.
		if (screenState == 4
				|| screenState == 5) {

			resultShown = false;

			adShown = false;
		

			// Mode 14 draws nothing here. A positive fadeAlpha unlocks the next level and pack and
			// reports scores before leaving. Both branches move to screen 303 and show an
			// interstitial ad. The level-select mode is 0 after a positive fadeAlpha and 1
			// otherwise.
			if (gameMode == 14) {
				if (fadeAlpha > 0) {
					LevelSelectScreen.unlockNextLevel();
					unlockNextPack();
					
					// Leaderboard and achievement reports are sent only when the ads object
					// exists, since both reports call through it.
					if(GameBase.getAds()!=null){
						
						reportLeaderboards(App.getActivity());
						reportAchievements(App.getActivity());
					}

					if (!RankScreen.getLaunched()) {
						setState(7);
						LevelSelectScreen2.setMode(0);
						setScreenState(303);
						Ad_Handler.ad_ints_displayAd();
					} else {

						setScreenState(303);
						setState(3);
						RankScreen.setLaunched(false);
						Ad_Handler.ad_ints_displayAd();
					}
				} else {

					if (!RankScreen.getLaunched()) {
						setState(7);
						LevelSelectScreen2.setMode(1);
						setScreenState(303);
						Ad_Handler.ad_ints_displayAd();
					} else {

						setScreenState(303);
						setState(3);
						RankScreen.setLaunched(false);
						Ad_Handler.ad_ints_displayAd();
					}

				}
			} else {

				// A difficulty of 1 or more shows the stat table from the per-game counters.
				if (difficulty >= 1) {

					SpriteRenderer2.drawSpriteDefault(textureIds[23],0, 25,
							320, 50);
					String.valueOf(score).length();

					FontLoader.font.drawString(15, "Longest Rally", 190, 200, 100, 50, .45f, -4f, textColor,255, 1);
					FontLoader.font.drawString( 10, "Magician", 190, 225, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.font.drawString(10, "SackMan", 190, 250, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.font.drawString(10, "Jewel Box", 190, 275, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.font.drawString(10, "Smoke", 190, 300, 100, 50, .45f, -4f, textColor,255, 1);

					FontLoader.font.drawString(5, "" + longPairCount, 205, 200, 100, 50, .45f, -4f, textColor,255, 2);

					FontLoader.font.drawString( 5, "" + undoCount, 205, 225, 100, 50, .45f, -4f, textColor,255, 2);

					FontLoader.font.drawString( 5, ""+ magicianCount, 205, 250, 100, 50,
							.45f, -4f, textColor, 255, 2);

					FontLoader.font.drawString(5, "" + bonusCount, 205, 275, 100, 50, .45f, -4f, textColor, 255, 2);

					FontLoader.font.drawString( 5, "" + lastInputType, 205, 300, 100, 50,
							.45f, -4f,textColor, 255, 2);
				}

				// A difficulty of 0 or less builds share text for modes 10, 11 and 12. The text is
				// sent to the activity's handler under the keys "decide" and "hzText". For any
				// other mode, shareText keeps its previous value.
				if (difficulty <= 0) {

					if(gameMode== 11){
						shareText = "I just scored " + bonusPoints
								+ " in Scorepanic mode of Jewel Magic Android game . Its pretty cool !!!";
					}else  if(gameMode== 10){
						shareText = "I just scored " + score
								+ " in Classic mode of Jewel Magic Android game . Its pretty cool !!!";
					}else if(gameMode== 12){
						shareText = "I just scored " + score
								+ " in Time Attack mode of Jewel Magic Android game . Its pretty cool !!!";
					}
					
					  Message message = ((IGT_GameActivity) App.getActivity()).getMessageHandler().obtainMessage();
					
					  messageBundle.putString("decide", "game"); messageBundle.putString("hzText",shareText);

					  message.setData(messageBundle);

					((IGT_GameActivity) App.getActivity()).getMessageHandler()
							.sendMessage(message);
					 
					// Mode 11 shows bonusPoints instead of score and leaves the state and screen
					// unchanged.
					if(gameMode!=11){
						
						String.valueOf(score).length();

						SpriteRenderer2.drawSpriteDefault(textureIds[24],0, 25,
								320, 50);
						FontLoader.font.drawString(10, "" + score, 155, 157, 100, 50, .45f, -4f, textColor2, 255, 0);
						setState(7);
						setScreenState(303);
					}else{
						String scoreString = "" + bonusPoints;
						SpriteRenderer2.drawSpriteDefault(textureIds[24],0, 25,
								320, 50);
						FontLoader.font.drawString(10, scoreString, 155, 157, 100, 50, .45f, -4f, textColor2, 255, 0);
					}
					

					// With currentLevel at 0 and the board visible, a wait message is shown. Any
					// other currentLevel clears submitting and, if the board is visible, shows the
					// totals table.
					if (IGT_GameActivity.currentLevel == 0
							&& IGT_GameActivity.boardVisible) {
						FontLoader.font.drawString( 20, "Submitting ,Please wait...", 160, 245, 200, 50, .5f, -4f, textColor,
								255, 0);

					} else if (IGT_GameActivity.currentLevel != 0) {
						submitting = false;
						if (IGT_GameActivity.boardVisible)  {
							

							FontLoader.font.drawString(15, "Longest Rally",  190, 200, 100, 50, .45f, -4f, textColor, 255, 1);
							
							FontLoader.font.drawString(10, "Magician",  190, 225, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.font.drawString(10, "SackMan",  190, 250, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.font.drawString( 10, "Jewel Box", 190, 275, 100, 50, .45f, -4f, textColor,255, 1);
							
							FontLoader.font.drawString(10, "Smoke",  190, 300, 100, 50, .45f, -4f, textColor,255, 1);

							
							FontLoader.font.drawString(5, "" + hits, 205, 200, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.font.drawString(5, "" + magicianTotal, 205, 225, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.font.drawString(5, "" + magicianCount, 205, 250, 100, 50, .45f, -4f, textColor,255, 2);

							
							FontLoader.font.drawString( 5, "" + dropCount,  205, 275, 100, 50, .45f, -4f, textColor,255, 2);
							
							FontLoader.font.drawString(5, "" + chain, 205, 300, 100, 50, .45f, -4f, textColor,255, 2);
						} 
					}
					
				}

			}

		}

	}

	
	public void reportLeaderboards(Context context){

		GameBase.getAds().submitScore(context.getString(com.ralrozo.an.jmchallenge.R.string.lead_TotalScore_All_Packs),
				LevelSelectScreen.getTotalScore());

		GameBase.getAds().submitScore(context.getString(com.ralrozo.an.jmchallenge.R.string.lead_TotalStar_All_Packs),
				LevelSelectScreen.getTotalStars());
	}
	
	public void reportAchievements(Context context){

		if(LevelSelectScreen.hasThreeStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_3_Stars),false,0);
		}

		if(LevelSelectScreen.hasFourStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_4_Stars),false,0);
		}

		if(LevelSelectScreen.hasFiveStars()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Pack_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier1()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_1_Pack),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier5()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_5_Packs),false,0);
		}

		if(LevelSelectScreen.hasUnlockTier10()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_10_Packs),false,0);
		}

		if(LevelSelectScreen.hasFiveFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Five_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasTenFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Ten_5_Stars),false,0);
		}

		if(LevelSelectScreen.hasTwentyFiveFiveStarLevels()){
			GameBase.getAds().unlockAchievement(context.getString(com.ralrozo.an.jmchallenge.R.string.gs_Twenty_Five_5_Stars),false,0);
		}
	}

	/**
	 * Unlocks the pack after the current one once the current pack is completed.
	 * */
	private void unlockNextPack() {
		if (LevelSelectScreen.packs[MenuScreen.getPage()].completed) {

			// This loop runs at most once. It unlocks only the pack right after the current page,
			// and only if that index is below packCount.
			for (int i = MenuScreen.getPage() + 1; i <= MenuScreen.getPage() + 1 && i < LevelSelectScreen.packCount; i++) {
				LevelSelectScreen.unlockPack(i);
						
			}
		}
	}

	/**
	 * Returns true if any row or column holds three or more matching pieces in a line, or if
	 * matchOverride is set.
	 */
	public static boolean hasRowOfThree() {

		for (int  j = 0; j < 8; j++) {
			for (int i = 0; i < 6; i++) {
				int anchorId = cells[j][i].typeId;
				// Negative type ids never start a run. A run may start only at positions 0 to 5,
				// since a later start cannot fit three pieces.
				if (anchorId >= 0)
					for (int k = i + 1; k < 8; k++) {

						int compareId = cells[j][k].typeId;

						// special pieces take the id of the piece they are compared with
						if (compareId == 20
								|| compareId == 33
								|| compareId == 34
								|| compareId == 41
								|| compareId == 40
								|| compareId == 44
								|| compareId == 43
								|| compareId == 18)
							compareId = anchorId;
						// A wildcard anchor takes the id of the first piece it meets and keeps it
						// for the rest of the scan. A run is therefore matched against that
						// piece's type.
						if (anchorId == 20
								|| anchorId == 34
								|| anchorId == 33
								|| anchorId == 41
								|| anchorId == 40
								|| anchorId == 44
								|| anchorId == 43
								|| anchorId == 18)
							anchorId = compareId;

						// A mismatch at k after at least three equal pieces (i to k-1) counts as a
						// run. For example, i = 0 and k = 3 means positions 0, 1 and 2 matched.
						if (anchorId != compareId && k > i + 2) {
							return true;

						}

						// Reaching the board edge at k = 7 still equal, with at least three pieces
						// from i, counts as well.
						if (anchorId == compareId && k == 7 && k >= i + 2)

						{

							return true;
						}

						// Type 15 ends the scan as soon as it is compared equal, so two 15s in a
						// row never build a run.
						if (anchorId != compareId)
							break;
						else if (anchorId == compareId)
							if ((anchorId == 15) && (compareId == 15)) {
								break;

							}
					}

			}

		}

		// The same scan runs down each column, walking the first index of cells.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				int anchorId = cells[j][i].typeId;
				if (anchorId >= 0)
					for (int k = j + 1; k < 8; k++) {

						int compareId = cells[k][i].typeId;
				
						if (compareId == 20
								|| compareId == 34
								|| compareId == 41
								|| compareId == 40
								|| compareId == 44
								|| compareId == 43
								|| compareId == 33
								|| compareId == 18)
							compareId = anchorId;
						if (anchorId == 20
								|| anchorId == 34
								|| anchorId == 33
								|| anchorId == 41
								|| anchorId == 40
								|| anchorId == 44
								|| anchorId == 43
								|| anchorId == 18)
							anchorId = compareId;

						if (anchorId != compareId && k > j + 2) {

							return true;

						}

						if (anchorId == compareId && k == 7 && k >= j + 2)

						{

							return true;
						}

						if (anchorId != compareId)
							break;
						else if (anchorId == compareId)
							if ((anchorId == 15) && (compareId == 15)) {
								break;

							}
					}

			}

		}

		if (matchOverride) {
			return true;
		}

		return false;
	}
}
