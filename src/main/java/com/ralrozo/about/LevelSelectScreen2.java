/*
 * Draws and drives the screen shown after a level ends, with a win or a fail layout picked by the
 * static mode. loadLayout reads a text layout file once: it resolves drawable ids, scales
 * positions through GameBase, then resets the zoom, builds the buttons and packs the colours, so
 * it must run before render, the touch handlers or loadTextures. Each frame render draws the pack
 * info, star rows, panel, counts and buttons, then a growing zoom overlay when animating or
 * loading is raised. Static fields (mode, score, the two overlay flags and the zoom box) are
 * shared by the static setters, the instance methods and the button listeners. The touch handlers
 * route input to the buttons, and a tap inside the overlay either dismisses it or, in the loading
 * phase, moves on to the first level of the next pack.
 */
package com.ralrozo.about;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

import java.io.BufferedReader;

public class LevelSelectScreen2 {

	/**
	 * Static so setMode can be called without an instance; render takes the win branch only for 0,
	 * and any other value draws the fail panel.
	 */
	static int mode; // 0 = win, 1 = lose
	/**
	 * Shown as the bonus number and turned into a star fraction by LevelSelectScreen.calcStars;
	 * render reads it only in the win branch, so set it before the screen is drawn.
	 */
	static int score;
	static boolean animating = false; // is the zoom overlay shown right now
	/**
	 * render and onTouchUp test animating first, so when both flags are up the zoom image is drawn
	 * and a tap only clears animating.
	 */
	static boolean loading = false; // is the zoom overlay for the next pack shown right now
	static boolean packUnlocked; // raised by LevelSelectScreen.unlockPack when a locked pack opens
	/**
	 * Screen centre in pixels, set by resetZoom; drawZoomIn draws around it and onTouchUp
	 * hit-tests taps against the same box.
	 */
	static int centerX;
	static int centerY;
	/**
	 * Current overlay size: resetZoom starts it at half the maximum and drawZoomIn grows it each
	 * frame toward zoomMaxWidth and zoomMaxHeight.
	 */
	static int zoomWidth;
	static int zoomHeight;
	/**
	 * Drawable id shown while animating; stampImage is shown instead while loading.
	 */
	static int zoomImage;
	static int zoomMaxWidth;
	static int zoomMaxHeight;

	/**
	 * Positions are stored after loadLayout scales them, x through GameBase.toInt and y through
	 * GameBase.toIntValue.
	 */
	private class Point2D {
		float x;
		float y;
	}

	/**
	 * Raw 0 to 255 channels read from the layout file; initColors packs each triple into one
	 * colour int.
	 */
	private class Rgb {
		int red;
		int green;
		int blue;
	}

	/**
	 * The pack title and the category line share this anchor and colorPackName.
	 */
	Point2D packNamePos = new Point2D();
	Rgb colorPackNameRgb = new Rgb();
	String titleText;
	/**
	 * Added to packNamePos.y to place the category line under the pack title.
	 */
	int titleOffsetY;
	int colorPackName;
	Point2D levelNumberPos = new Point2D();
	Rgb colorLevelNumberRgb = new Rgb();
	String levelNumberLabel;
	int levelNumberOffsetY;
	int colorLevelNumber;

	Point2D countPos = new Point2D();
	Rgb colorCountRgb = new Rgb();
	String countLabel;
	int countOffsetY;
	int colorCount;

	Point2D bonusPos = new Point2D();
	/**
	 * Position of the score number; bonusPos holds the star row drawn under it.
	 */
	Point2D bonusValuePos = new Point2D();
	Rgb colorBonusRgb = new Rgb();
	String bonusLabel;
	int bonusOffsetY;
	int colorBonus;

	Point2D descriptionPos = new Point2D();
	Rgb colorDescriptionRgb = new Rgb();
	String descriptionLabel;
	int descriptionOffsetY;
	int colorDetail;

	Point2D completedPos = new Point2D();
	Rgb colorCompletedRgb = new Rgb();
	String completedLabel;
	int completedOffsetY;
	int colorCompletedText;

	Point2D infoPos = new Point2D();
	/**
	 * progressPos anchors the pack's average-star row and infoPos the "N of M levels" text.
	 */
	Point2D progressPos = new Point2D();
	Rgb colorProgressRgb = new Rgb();
	String extraLabel;
	int extraOffsetY;
	int colorProgressText;

	/**
	 * Drawable id from Resources.getIdentifier, which gives 0 when no drawable of that name
	 * exists.
	 */
	int backgroundImage;
	SpriteButton nextLevelButton;
	/**
	 * Each button's Stats holds the drawable id in primary and scaled x, y, width and height in
	 * secondary to quinary; createButtons copies them into the SpriteButton.
	 */
	Stats nextButtonSprite = new Stats();
	SpriteButton levelsButton;
	Stats levelsButtonSprite = new Stats();
	SpriteButton adButton;
	Stats adButtonSprite = new Stats();
	SpriteButton playButton;
	Stats playButtonSprite = new Stats();
	SpriteButton moreButton;
	Stats moreButtonSprite = new Stats();

	/**
	 * Panel Stats use the same primary to quinary layout as the buttons; the matching Bounds below
	 * give the texture region to draw.
	 */
	Stats winPanel = new Stats();
	Stats stampPanel = new Stats();
	Stats failPanel = new Stats();

	/**
	 * Texture coordinates as fractions of the source sheet: pixel offsets divided by the sheet
	 * size from the layout line.
	 */
	Bounds winPanelUv = new Bounds();
	/**
	 * Unlike the two panel regions, these four values are stored as read, in pixels, with no
	 * division by a sheet size.
	 */
	Bounds stampUv = new Bounds();
	Bounds failPanelUv = new Bounds();

	/**
	 * Drawable id used as the zoom overlay during the loading phase before the next pack.
	 */
	int stampImage;

	/**
	 * Packs each Rgb triple into an opaque colour int; loadLayout calls it last, and before that
	 * every channel is 0, giving black.
	 */
	public void initColors(Context context) {

		colorPackName = Color.rgb(colorPackNameRgb.red, colorPackNameRgb.green, colorPackNameRgb.blue);
		colorLevelNumber = Color.rgb(colorLevelNumberRgb.red, colorLevelNumberRgb.green, colorLevelNumberRgb.blue);
		colorCount = Color.rgb(colorCountRgb.red, colorCountRgb.green, colorCountRgb.blue);
		colorBonus = Color.rgb(colorBonusRgb.red, colorBonusRgb.green, colorBonusRgb.blue);
		colorDetail = Color.rgb(colorDescriptionRgb.red, colorDescriptionRgb.green, colorDescriptionRgb.blue);
		// The progress and completed colours come from the "completed text" and "extra text"
		// layout lines respectively, as assigned in loadLayout.
		colorProgressText = Color.rgb(colorProgressRgb.red, colorProgressRgb.green, colorProgressRgb.blue);
		colorCompletedText = Color.rgb(colorCompletedRgb.red, colorCompletedRgb.green, colorCompletedRgb.blue);
	}

	/**
	 * A loss adds one to the current level's failCount and persists it under a key of
	 * "LEVEL_FAILED_COUNT" plus pack plus level index. The pre-increment stores the new value, so
	 * the first loss writes 1.
	 */
	public static void setMode(int m) {
		mode = m; // 0=win, 1=lose

		// increment fail count shared pref
		if (mode == 1) {
			// Pack and level come from MenuScreen, so they must still point at the level just
			// played; the in-memory failCount is raised before it is written out.
			LevelSelectScreen.scoreEditor.putInt("LEVEL_FAILED_COUNT" + MenuScreen.getPack() + MenuScreen.getLevel(), ++LevelSelectScreen.packs[MenuScreen.getPack()].levels[MenuScreen.getLevel()].failCount);
			LevelSelectScreen.scoreEditor.commit();
		}
	}

	/**
	 * Stored only; render reads it in the win branch on every frame.
	 */
	public static void setScore(int s) {
		score = s;
	}

	/**
	 * Raises loading, which blocks all button touches in onTouchMove and makes render draw the
	 * growing stamp overlay until a tap inside it in onTouchUp moves to the next pack.
	 */
	public static void startLoading() {
		loading = true;
	}

	/**
	 * Draws back to front: background, pack texts, the average-star row, the win or fail panel,
	 * progress text, button updates, and the zoom overlay last so it covers everything.
	 */
	public void render() {
		// The background gets a fixed 320 by 480 size, while every other position comes from the
		// scaled layout values.
		MessageOverlay.drawScaled(backgroundImage, 0, 0, 320, 480);

		// draw pack name
		String packTitle = LevelSelectScreen.packs[MenuScreen.getPack()].title;
		// Pack title in colorPackName; the category line below reuses the same x, colour and
		// scale.
		FontLoader.bitterFont.drawText(30, packTitle, packNamePos.x, packNamePos.y, 200, 50, 0.30f, -4, colorPackName, 255, 2);

		// draw category
		String catTitle = titleText;
		FontLoader.bitterFont.drawText(30, catTitle, packNamePos.x, packNamePos.y + titleOffsetY, 200, 50, 0.30f, -4, colorPackName, 255, 2);

		// draw level number
		FontLoader.bitterFont.drawText(5, "" + (MenuScreen.getLevel() + 1), levelNumberPos.x, levelNumberPos.y, 200, 50, 0.40f, -4, colorLevelNumber, 255, 0);

		// draw count
		int countNum = LevelSelectScreen.packs[MenuScreen.getPack()].count;
		// Pack count number, drawn larger (scale .5) than the surrounding labels.
		FontLoader.bitterFont.drawText(10, countNum + "", countPos.x, countPos.y, 200, 50, .5f, -4, colorCount, 255, 0);

		// draw level detail
		float stars = LevelSelectScreen.packs[MenuScreen.getPack()].averageStars;
		// Pack description from the pack data, not descriptionLabel, coloured with colorDetail.
		FontLoader.bitterFont.drawText(10, ((LevelSelectScreen.packs[MenuScreen.getPack()].description)), descriptionPos.x, descriptionPos.y, 200, 50, 0.40f, -4, colorDetail, 255, 0);

		// new pixel coordinates for the stars in this render batch
		float floatTrunc = (int) progressPos.x - (LevelSelectScreen.starX * 0.5f);

		// draw selected stars
		SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starSelectedImageId, floatTrunc, (int) progressPos.y, LevelSelectScreen.starX, LevelSelectScreen.starY, LevelSelectScreen.starSelectedRect.left,
				LevelSelectScreen.starSelectedRect.top, LevelSelectScreen.starSelectedRect.right, LevelSelectScreen.starSelectedRect.bottom, 0, .5f);

		// overlapping selected with unselected (behind the scenes) for a
		// composite star effect with a clean background sprite
		if (stars > 0) {
			// The row is drawn twice: first the full selected strip, then the other star image
			// clipped to stars/5 of both screen width and texture right edge. With starX 100 and
			// an average of 3.5, the top layer is 70 px wide. x is progressPos.x truncated to int
			// minus half a strip, so the row is centred; the top layer is skipped when the average
			// is 0.
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starImageId, floatTrunc, (int) progressPos.y, (LevelSelectScreen.starX * stars) / 5, LevelSelectScreen.starY,
					LevelSelectScreen.starRect.left, LevelSelectScreen.starRect.top, (LevelSelectScreen.starRect.right * stars) / 5, LevelSelectScreen.starRect.bottom, 0, .5f);
		}

		// Win branch: panel, score number, a star row for this score, then the stamp on top.
		if (mode == 0) {
			// Panel image, placed by its scaled rectangle and cropped by winPanelUv.
			MessageOverlay.drawTransformedFlipped(winPanel.primary, winPanel.secondary, winPanel.tertiary, winPanel.quaternary, winPanel.quinary, winPanelUv.left, winPanelUv.top, winPanelUv.right, winPanelUv.bottom, true);

			// show level bonus
			FontLoader.bitterFont.drawText(10, score + "", bonusValuePos.x, bonusValuePos.y, 250, 100, .65f, -4, colorBonus, 255, 0);

			// new pixel coordinates for the stars in this render batch
			float levelScore = LevelSelectScreen.calcStars(score, LevelSelectScreen.packs[MenuScreen.getPack()].starThresholds);
			// Reuses floatTrunc to centre this score's star row on bonusPos, starting half a strip
			// width to its left.
			floatTrunc = (int) bonusPos.x - (LevelSelectScreen.starX * 0.5f);

			// draw selected stars (The foundation)
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starSelectedImageId, floatTrunc, (int) bonusPos.y, LevelSelectScreen.starX, LevelSelectScreen.starY,
					LevelSelectScreen.starSelectedRect.left, LevelSelectScreen.starSelectedRect.top, LevelSelectScreen.starSelectedRect.right, LevelSelectScreen.starSelectedRect.bottom, 0, .5f);

			// overlapping selected with unselected (behind the scenes) for a
			// composite star effect with a clean background sprite

			// composite layer based on score
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starImageId, floatTrunc, (int) bonusPos.y, (LevelSelectScreen.starX * levelScore) / 5, LevelSelectScreen.starY,
					LevelSelectScreen.starRect.left, LevelSelectScreen.starRect.top, (LevelSelectScreen.starRect.right * levelScore) / 5, LevelSelectScreen.starRect.bottom, 0, .5f);

			// Drawn last in the win branch so the stamp sits over the panel and the stars.
			SpriteRenderer2.drawSprite(stampPanel.primary, true, stampPanel.secondary, stampPanel.tertiary, stampPanel.quaternary, stampPanel.quinary, .5f, .5f);

		} else {
			MessageOverlay.drawTransformedFlipped(failPanel.primary, failPanel.secondary, failPanel.tertiary, failPanel.quaternary, failPanel.quinary, failPanelUv.left, failPanelUv.top, failPanelUv.right, failPanelUv.bottom, true);
			// The play-again button is updated only on a loss, matching onTouchMove, which routes
			// touches to it only when mode is 1.
			playButton.update();
		}

		// Counts levels with a positive bestScore in the current pack.
		int completedLevels = countCompletedLevels(MenuScreen.getPack());

		// Display level completed info
		StringBuilder sb = new StringBuilder();
		// Builds text such as "3  of  10 levels " from the completed count and the pack's
		// levelCount.
		sb.append(completedLevels).append("  of  ").append(LevelSelectScreen.packs[MenuScreen.getPack()].levelCount).append(" levels ");

		String completedString = new String(sb);
		// Drawn in colorProgressText, which holds the colour from the "completed text" layout
		// line.
		FontLoader.bitterFont.drawText(30, completedString, infoPos.x, infoPos.y, 200, 50, 0.45f, -4, colorProgressText, 255, 0);

		String completedInPack = new String("completed in this pack");
		// Fixed caption under the count, drawn in colorCompletedText from the "extra text" layout
		// line.
		FontLoader.bitterFont.drawText(30, completedInPack, completedPos.x, completedPos.y, 200, 50, 0.45f, -4, colorCompletedText, 255, 0);

		// disable the next button if at end of packs
		if (!(MenuScreen.getPack() == (LevelSelectScreen.packCount - 1) && MenuScreen.getLevel() == LevelSelectScreen.packs[MenuScreen.getPack()].levelCount - 1))
			nextLevelButton.update();

		// The next button above is skipped only when both the pack and the level are the last
		// ones, e.g. with 4 packs of 20 levels only pack 3, level 19.
		levelsButton.update();
		adButton.update();
		moreButton.update();
		// zoom effect after the level
		if (animating) {
			// Checked before loading, so the level zoom image wins when both flags are up.
			drawZoomIn(zoomImage);
		}
		// zoom effect before moving to the next pack
		else if (loading) {
			// The stamp image grows in while waiting for the tap that loads the next pack.
			drawZoomIn(stampImage);
		}
	}

	/**
	 * Draws the image centred on (centerX, centerY) at the current size, then grows that size for
	 * the next frame, so the first frame after resetZoom shows half the maximum.
	 */
	public static void drawZoomIn(int image) {
		MessageOverlay.drawScaled(image, centerX - zoomWidth / 2, centerY - zoomHeight / 2, zoomWidth, zoomHeight);

		// Step is round(time * 0.2), at least 1, otherwise passed through GameBase.toInt; a time
		// value of 16 gives round(3.2) = 3 before scaling.
		int zoom = Math.round(GameBase.getTime() * .2f);
		if (zoom < 1)
			zoom = 1;
		else
			zoom = GameBase.toInt(zoom);
		// scale size
		if (zoomWidth < zoomMaxWidth) {
			// Growth is added before the limit is checked, so the size can pass the maximum by
			// less than one step for one frame until the else branch clamps it.
			zoomWidth += zoom;
		} else
			zoomWidth = zoomMaxWidth;
		if (zoomHeight < zoomMaxHeight) {
			zoomHeight += zoom;
		} else
			zoomHeight = zoomMaxHeight;
	}

	/**
	 * Recentres on the screen and restarts the overlay at half its maximum using integer division;
	 * a maximum of 301 gives 150.
	 */
	private void resetZoom() {
		centerX = Math.round(GameBase.getScreenWidth() / 2f);
		centerY = Math.round(GameBase.getScreenHeight() / 2f);
		zoomWidth = zoomMaxWidth / 2;
		zoomHeight = zoomMaxHeight / 2;
	}

	/**
	 * A level counts as completed only when its bestScore is above 0; the loop runs over
	 * levels.length for the given pack id.
	 */
	public static int countCompletedLevels(int id) {
		int completedCount = 0;

		for (int i = 0; i < LevelSelectScreen.packs[id].levels.length; i++) {
			if ((LevelSelectScreen.packs[id].levels[i].bestScore > 0))
				completedCount++;
		}

		return completedCount;
	}

	/**
	 * Reads a fixed order of records, one per line: background, win panel, fail panel, pack name
	 * position, category, level number position and label, stamp panel, bonus value position,
	 * bonus text, bonus position, count position and text, description position and text, progress
	 * and info positions, completed text and position, extra text, the play, next, levels, ad and
	 * more buttons, zoom, then stamp image.
	 */
	public void loadLayout(BufferedReader BR) {

		// String.split takes a regex, and "~" has no special meaning there, so it splits on the
		// literal tilde.
		String delimiter = new String("~");

		try {
			String temp;
			// first line is the background image
			while (true) {
				// Skips lines that are blank after trim or that start with "//" in column one; an
				// indented "//" line is taken as data.
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			// If the reader ran out, temp is null here and split throws, which ends the whole load
			// in the catch below.
			String splitString[] = temp.split(delimiter);

			// The resource name is the text before the first dot, so "bg.png" looks up drawable
			// "bg" in the app package; a name without a dot makes substring throw.
			backgroundImage = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;

				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename,spriteWidth,spriteHeight
			winPanel.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// The sheet size is held as float so the texture-region divisions below are not
			// integer divisions.
			float resourceWidth = Integer.parseInt(splitString[1]);
			float resourceHeight = Integer.parseInt(splitString[2]);

			// positionx,positiony,width,height
			winPanel.secondary = GameBase.toInt(Integer.parseInt(splitString[3]));
			// X values and widths go through toInt while Y values and heights go through
			// toIntValue; keep that pairing when adding fields.
			winPanel.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[4]));
			winPanel.quaternary = GameBase.toInt(Integer.parseInt(splitString[5]));
			winPanel.quinary = GameBase.toIntValue(Integer.parseInt(splitString[6]));

			// Fields 7 to 10 are x, y, width and height in sheet pixels; right and bottom add the
			// normalised size. A 512 by 256 sheet with 0, 128, 512, 128 gives left 0, top 0.5,
			// right 1, bottom 1.
			winPanelUv.left = Integer.parseInt(splitString[7]) / resourceWidth;
			winPanelUv.top = Integer.parseInt(splitString[8]) / resourceHeight;
			winPanelUv.right = winPanelUv.left + (Integer.parseInt(splitString[9]) / resourceWidth);
			winPanelUv.bottom = winPanelUv.top + (Integer.parseInt(splitString[10]) / resourceHeight);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename,spriteWidth,spriteHeight
			failPanel.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// The sheet-size variables are overwritten so the fail panel's region is normalised by
			// its own sheet.
			resourceWidth = Integer.parseInt(splitString[1]);
			resourceHeight = Integer.parseInt(splitString[2]);

			// positionx,positiony,width,height
			failPanel.secondary = GameBase.toInt(Integer.parseInt(splitString[3]));
			failPanel.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[4]));
			failPanel.quaternary = GameBase.toInt(Integer.parseInt(splitString[5]));
			failPanel.quinary = GameBase.toIntValue(Integer.parseInt(splitString[6]));

			failPanelUv.left = Integer.parseInt(splitString[7]) / resourceWidth;
			failPanelUv.top = Integer.parseInt(splitString[8]) / resourceHeight;
			failPanelUv.right = failPanelUv.left + (Integer.parseInt(splitString[9]) / resourceWidth);
			failPanelUv.bottom = failPanelUv.top + (Integer.parseInt(splitString[10]) / resourceHeight);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// Position-only lines hold just x and y.
			packNamePos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			packNamePos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// category
			titleText = splitString[0];
			// Text lines share one shape: text, y offset, red, green, blue.
			titleOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			colorPackNameRgb.red = Integer.parseInt(splitString[2]);
			colorPackNameRgb.green = Integer.parseInt(splitString[3]);
			colorPackNameRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// levelnumber position
			levelNumberPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			levelNumberPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// The level number label and its colour triple; render draws the number with
			// colorLevelNumber.
			levelNumberLabel = splitString[0];
			// level number label offset
			levelNumberOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			colorLevelNumberRgb.red = Integer.parseInt(splitString[2]);
			colorLevelNumberRgb.green = Integer.parseInt(splitString[3]);
			colorLevelNumberRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// The stamp line has no sheet size: fields 1 to 4 are position and size, 5 to 8 go to
			// stampUv unchanged.
			stampPanel.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			stampPanel.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			stampPanel.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			stampPanel.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			stampPanel.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			stampUv.left = Integer.parseInt(splitString[5]);
			stampUv.top = Integer.parseInt(splitString[6]);
			stampUv.right = Integer.parseInt(splitString[7]);
			stampUv.bottom = Integer.parseInt(splitString[8]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// Anchor of the score number on the win panel.
			bonusValuePos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			bonusValuePos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}
			splitString = temp.split(delimiter);
			// bonus text
			bonusLabel = splitString[0];
			bonusOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			colorBonusRgb.red = Integer.parseInt(splitString[2]);
			colorBonusRgb.green = Integer.parseInt(splitString[3]);
			colorBonusRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// Anchor of the score's star row on the win panel.
			bonusPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			bonusPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			countPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			countPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}
			splitString = temp.split(delimiter);
			// count text
			countLabel = splitString[0];
			countOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			colorCountRgb.red = Integer.parseInt(splitString[2]);
			colorCountRgb.green = Integer.parseInt(splitString[3]);
			colorCountRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			descriptionPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			descriptionPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}
			splitString = temp.split(delimiter);
			// pack desc text
			descriptionLabel = splitString[0];
			descriptionOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			colorDescriptionRgb.red = Integer.parseInt(splitString[2]);
			colorDescriptionRgb.green = Integer.parseInt(splitString[3]);
			colorDescriptionRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			progressPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			progressPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			infoPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			infoPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}
			splitString = temp.split(delimiter);
			// completed text
			completedLabel = splitString[0];
			completedOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			// This line's colour fills colorProgressRgb, used for the "N of M levels" text.
			colorProgressRgb.red = Integer.parseInt(splitString[2]);
			colorProgressRgb.green = Integer.parseInt(splitString[3]);
			colorProgressRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			completedPos.x = GameBase.toInt(Integer.parseInt(splitString[0]));
			completedPos.y = GameBase.toIntValue(Integer.parseInt(splitString[1]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}
			splitString = temp.split(delimiter);
			// extra text
			extraLabel = splitString[0];
			extraOffsetY = GameBase.toInt(Integer.parseInt(splitString[1]));
			// This line's colour fills colorCompletedRgb, used for the "completed in this pack"
			// caption.
			colorCompletedRgb.red = Integer.parseInt(splitString[2]);
			colorCompletedRgb.green = Integer.parseInt(splitString[3]);
			colorCompletedRgb.blue = Integer.parseInt(splitString[4]);

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			// Button lines hold no sheet size or texture region: name, then x, y, width and
			// height.
			splitString = temp.split(delimiter);
			// resourcename
			playButtonSprite.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// positionx,positiony,width,height
			playButtonSprite.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			playButtonSprite.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			playButtonSprite.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			playButtonSprite.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename
			nextButtonSprite.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// positionx,positiony,width,height
			nextButtonSprite.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			nextButtonSprite.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			nextButtonSprite.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			nextButtonSprite.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename
			levelsButtonSprite.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// positionx,positiony,width,height
			levelsButtonSprite.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			levelsButtonSprite.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			levelsButtonSprite.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			levelsButtonSprite.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename
			adButtonSprite.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// positionx,positiony,width,height
			adButtonSprite.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			adButtonSprite.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			adButtonSprite.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			adButtonSprite.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			splitString = temp.split(delimiter);
			// resourcename
			moreButtonSprite.primary = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// positionx,positiony,width,height
			moreButtonSprite.secondary = GameBase.toInt(Integer.parseInt(splitString[1]));
			moreButtonSprite.tertiary = GameBase.toIntValue(Integer.parseInt(splitString[2]));
			moreButtonSprite.quaternary = GameBase.toInt(Integer.parseInt(splitString[3]));
			moreButtonSprite.quinary = GameBase.toIntValue(Integer.parseInt(splitString[4]));

			// Zoom Parameters
			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			// Zoom line: drawable name, then the maximum width and height the overlay grows to.
			splitString = temp.split(delimiter);
			// resourcename,maxWidth,maxHeight
			zoomImage = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());
			// Both zoom limits use toInt, unlike the panel heights, which use toIntValue.
			zoomMaxWidth = GameBase.toInt(Integer.parseInt(splitString[1]));
			zoomMaxHeight = GameBase.toInt(Integer.parseInt(splitString[2]));

			// Stamp Details
			while (true) {
				temp = BR.readLine();
				if (temp == null)
					break;
				if (!(temp.trim().length() == 0 || temp.startsWith("//")))
					break;
			}

			// Last record: only the stamp drawable name is read.
			splitString = temp.split(delimiter);
			// resourcename
			stampImage = App.getInstance().getResources()
					.getIdentifier(splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", App.getInstance().getPackageName());

			// Runs after the zoom line so the half-size start uses the loaded maximums.
			resetZoom();

			// Buttons are built only after every sprite record is read, since they copy the Stats
			// values.
			createButtons();

			// App's instance is passed as the Context.
			initColors(App.getInstance());
		} catch (Exception e) {
			// Any read, parse or lookup error stops the load here, leaving later fields at
			// defaults and skipping resetZoom, createButtons and initColors.
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the shared animating flag; loading, mode and score keep their static values, and
	 * the buttons stay null until loadLayout creates them.
	 */
	public LevelSelectScreen2() {
		animating = false;
	}

	/**
	 * Creates the five buttons from the Stats filled by loadLayout and wires their listeners; all
	 * are visible, and only play starts disabled and is placed with setBoundsCenteredFixed at 0.5
	 * anchors.
	 */
	public void createButtons() {

		// next level/continue
		nextLevelButton = new SpriteButton(nextButtonSprite.primary, 0);
		nextLevelButton.setVisible(true);
		nextLevelButton.setBoundsCentered(nextButtonSprite.secondary, nextButtonSprite.tertiary, nextButtonSprite.quaternary, nextButtonSprite.quinary, 0, 0);
		nextLevelButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Three paths: an unlocked next level in this pack is selected and falls through
				// to the state change; at the pack's last level the next pack starts the loading
				// overlay or shows a message; on the last level of the last pack it falls straight
				// through with the level unchanged.
				if (MenuScreen.getLevel() < LevelSelectScreen.packs[MenuScreen.getPack()].levels.length - 1) {
					if (LevelSelectScreen.packs[MenuScreen.getPack()].levels[MenuScreen.getLevel() + 1].locked) {
						MessageOverlay.show("Complete the current level to unlock", "");
						return;
					} else
						MenuScreen.setLevel(MenuScreen.getLevel() + 1);
				}
				// next being the first level in the next pack
				else if (MenuScreen.getPack() < LevelSelectScreen.packCount - 1) {

					// if the next pack is unlocked start the loading
					// animation, else the current level must be completed
					if (!LevelSelectScreen.packs[MenuScreen.getPack() + 1].locked) {
						// Returns without a state change; the pack advances only when onTouchUp
						// sees a tap inside the stamp overlay.
						startLoading();
						return;
					} else {
						MessageOverlay.show("Complete the current level to unlock", "");
						return;
					}
				}

				// Same state and Ticker value as the levels and play-again buttons use.
				GameBase.setState(65);
				Ticker.DEFAULT.value = 302;
				animating = false;
			}
		});

		// main menu
		levelsButton = new SpriteButton(levelsButtonSprite.primary, 0);
		levelsButton.setVisible(true);
		levelsButton.setBoundsCentered(levelsButtonSprite.secondary, levelsButtonSprite.tertiary, levelsButtonSprite.quaternary, levelsButtonSprite.quinary, 0, 0);
		levelsButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Leaves the screen with the same state change and clears both overlay flags.
				GameBase.setState(65);
				Ticker.DEFAULT.value = 302;
				animating = false;
				loading = false;
			}
		});

		// see ad
		adButton = new SpriteButton(adButtonSprite.primary, 0);
		adButton.setVisible(true);
		adButton.setBoundsCentered(adButtonSprite.secondary, adButtonSprite.tertiary, adButtonSprite.quaternary, adButtonSprite.quinary, 0, 0);
		adButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// State changes to 0 before the interstitial ad is shown; both overlay flags are
				// cleared.
				GameBase.setState(0);
				Ad_Handler.ad_ints_displayAd();
				animating = false;
				loading = false;
			}
		});

		// play again button
		playButton = new SpriteButton(playButtonSprite.primary, 0);
		playButton.setVisible(true);
		// Created disabled, unlike the other four buttons; render updates it only on a loss.
		playButton.setEnabled(false);
		playButton.setBoundsCenteredFixed(playButtonSprite.secondary, playButtonSprite.tertiary, playButtonSprite.quaternary, playButtonSprite.quinary, 0.5f, 0.5f);
		playButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Same state change as the levels button.
				GameBase.setState(65);
				Ticker.DEFAULT.value = 302;
				animating = false;
				loading = false;
			}
		});

		// more button
		moreButton = new SpriteButton(moreButtonSprite.primary, 0);
		moreButton.setVisible(true);
		moreButton.setBoundsCentered(moreButtonSprite.secondary, moreButtonSprite.tertiary, moreButtonSprite.quaternary, moreButtonSprite.quinary, 0, 0);
		moreButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Any Exception from opening the page is caught and ignored.
				try {
					GameBase.getAds().openMorePage();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * While loading, every touch is dropped; while animating, too. The next button follows the
	 * same end-of-packs rule as render, and play takes touches only when mode is 1.
	 */
	public void onTouchMove(int x, int y, int action) {

		// disable all buttons on zoom animation
		if (loading)
			return;
		if (!animating) {
			// disable the next button if at end of packs
			if (!(MenuScreen.getPack() == (LevelSelectScreen.packCount - 1) && MenuScreen.getLevel() == LevelSelectScreen.packs[MenuScreen.getPack()].levelCount - 1))
				nextLevelButton.handleTouch(x, y, action);
			levelsButton.handleTouch(x, y, action);
			adButton.handleTouch(x, y, action);
			moreButton.handleTouch(x, y, action);
			if (mode == 1)
				playButton.handleTouch(x, y, action);
		}
	}

	/**
	 * Only ACTION_UP counts, and only inside the current overlay box; the box is tested even when
	 * no overlay is shown, and then the tap just resets the zoom.
	 */
	public void onTouchUp(int x, int y, int action) {

		// cancel animation
		if (action == MotionEvent.ACTION_UP) {
			// Strict bounds: centre 160 and width 100 accept x from 111 to 209.
			if (x > centerX - zoomWidth / 2 && x < (centerX + zoomWidth / 2) && y > centerY - zoomHeight / 2 && y < (centerY + zoomHeight / 2)) {
				if (animating) {
					animating = false;
				}
				// loading animation (next pack)
				else if (loading) {
					// Clearing loading first re-enables buttons; the pack then advances, the level
					// resets to 0 and the state change starts that level.
					loading = false;
					MessageOverlay.show("Loading...", "");

					// set the pack and the level
					MenuScreen.setPack(MenuScreen.getPack() + 1);
					MenuScreen.setLevel(0);

					// move to the next level automatically
					GameBase.setState(65);
					Ticker.DEFAULT.value = 302;
				}

				// reset the zoom center
				resetZoom();
			}
		}
	}

	/**
	 * Binds the background with bindTextureAlt and the panel, stamp and zoom images with
	 * bindTexture; it needs the ids that loadLayout sets.
	 */
	public void loadTextures() {
		MessageOverlay.bindTextureAlt(backgroundImage);

		MessageOverlay.bindTexture(winPanel.primary);
		MessageOverlay.bindTexture(stampPanel.primary);
		MessageOverlay.bindTexture(failPanel.primary);

		MessageOverlay.bindTexture(zoomImage);
		MessageOverlay.bindTexture(stampImage);

	}

	/**
	 * Passes the same six ids as loadTextures to MessageOverlay.tick.
	 */
	public void unloadTextures() {
		MessageOverlay.tick(backgroundImage);

		MessageOverlay.tick(winPanel.primary);
		MessageOverlay.tick(stampPanel.primary);
		MessageOverlay.tick(failPanel.primary);

		MessageOverlay.tick(zoomImage);
		MessageOverlay.tick(stampImage);
	}

}
