/*
 * Builds a player progress summary screen and a per-pack rank page from a line-based layout file.
 * loadLayout reads "~"-separated records in a fixed order, resolves drawable ids and positions,
 * then calls createButtons and initColors. draw, drawRankPage, onTouchEvent and the texture
 * methods all depend on the fields it fills, so it must run first. fillHistogram counts levels by
 * rounded star rating into a static histogram, and updateStats then derives completion counts, bar
 * widths, the average star rating and the rank title from it. Histogram, tiers and stats are
 * static, so every instance shares them.
 */
package com.ralrozo.about;

import android.graphics.Color;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

import java.io.BufferedReader;

public class RankScreen {

	/**
	 * Set to true by a level button's listener when an unlocked level is chosen; exposed through
	 * getLaunched and setLaunched.
	 */
	private static boolean launched;
	/**
	 * Badge drawable id and position; X passes through GameBase.toInt and Y through
	 * GameBase.toIntValue when loaded.
	 */
	int badgeImage, badgeX, badgeY;
	static String rankTitle;
	/**
	 * Tiers in layout-file order; rankTitleFor scans them from last to first, so thresholds are
	 * expected to ascend with the index.
	 */
	static RankTier[] rankTiers;
	/**
	 * Mean of the histogram's star values: 0 when the histogram is empty, otherwise between 1 and
	 * 5 because buckets hold ratings 1 to 5.
	 */
	static float averageStars;						// average stars collected
	/**
	 * Badge width at full completion, read from the badge-size record.
	 */
	static int badgeWidth;						// full badge width
	/**
	 * Badge width scaled by completed levels out of 9 per pack; with badgeWidth 300, 4 packs and
	 * 12 completed levels it is round(300 / 36 * 12) = 100.
	 */
	static int displayStars;				// badge width for the completed levels
	int percentX, percentY;
	int levelCountX, levelCountY;
	/**
	 * Completed levels as a rounded percentage of 9 per pack; 12 of 36 gives round(33.33) = 33.
	 */
	static int completionPercent;
	/**
	 * progressBar.right scaled by the same completion fraction; draw passes it where the full
	 * right value would go, so the badge's progress region grows with completion.
	 */
	static float progressFill;
	/**
	 * Four floats from the badge record, passed to drawTransformed after the badge size; only
	 * right is scaled, through progressFill.
	 */
	static Bounds progressBar = new Bounds();
	String bgName, headerName, footerName, buttonName;
	int bgX, headerX, footerX, buttonX;
	int tierCount;
	int levelLabelX, levelLabelY;


	/**
	 * The histogram is static, so constructing a screen zeroes any counts from an earlier
	 * fillHistogram.
	 */
	public RankScreen()
	{
		clearHistogram();
	}

	//Returns true if level details screen is lauched
	public static boolean getLaunched()
	{
		return(launched);
	}

	public static void setLaunched(boolean targetElement)
	{
		launched = targetElement;
	}
	/**
	 * Set to true by the start button's listener; this class never clears it.
	 */
	public static boolean startRequested = false;

	/**
	 * One colour read from the layout file as three integers; initColors packs it into an Android
	 * colour int.
	 */
	private class RgbColor
	{
		int red, green, blue;
	}

	/**
	 * Minimum average star rating that earns the title.
	 */
	private class RankTier
	{
		float threshold;
		String title;
	}

	/**
	 * Runs once at the end of loadLayout; until then every packed colour field stays 0. Rank
	 * header and warning text are always white, whatever the file says.
	 */
	public void initColors()
	{
		colorLevelCountText = Color.rgb(levelCountColor.red, levelCountColor.green, levelCountColor.blue);
		colorLevelText = Color.rgb(levelColor.red, levelColor.green, levelColor.blue);
		colorLabelText = Color.rgb(labelColor.red, labelColor.green, labelColor.blue);
		colorStarText = Color.rgb(starColor.red, starColor.green, starColor.blue);
		colorRankHeader = Color.WHITE;
		colorWarning = Color.WHITE;
		colorDimText = Color.rgb(colorDim.red, colorDim.green, colorDim.blue);
		colorNumberText = Color.rgb(colorNumber.red, colorNumber.green, colorNumber.blue);
		colorRankTitle = Color.rgb(rankColor.red, rankColor.green, rankColor.blue);
	}
	RgbColor levelColor = new RgbColor();
	RgbColor levelCountColor = new RgbColor();
	RgbColor labelColor = new RgbColor();
	RgbColor starColor = new RgbColor();
	RgbColor headerColor = new RgbColor();
	RgbColor labelLightColor = new RgbColor();
	RgbColor colorDim = new RgbColor();
	RgbColor colorNumber = new RgbColor();
	RgbColor rankColor = new RgbColor();
	/**
	 * Packed colours used by the drawText calls in draw and drawRankPage.
	 */
	int colorLevelText, colorLevelCountText, colorLabelText, colorStarText, colorRankHeader, colorWarning, colorDimText, colorNumberText, colorRankTitle;

	/**
	 * levelSpacing is the vertical step between histogram rows in draw; rankNumber and rowBg give
	 * the first row's text and bar positions.
	 */
	int levelY, levelSpacing, levelX, rankNumberX, rankNumberY, rowBgX, rowBgY;
	int starWidth, starHeight, starImage, barImage;
	/**
	 * Texture coordinates for the filled and empty histogram bars; starTint.right is scaled by
	 * each row's share.
	 */
	Bounds starTint = new Bounds();
	Bounds barTint = new Bounds();

	/**
	 * Index k counts levels whose rounded star rating is k + 1; a level rounding to 0 or to more
	 * than 5 is not counted.
	 */
	static int[] starHistogram = new int[5];
	/**
	 * Levels whose bestScore is above 0, recounted by updateStats.
	 */
	static public int levelsCompleted;
	/**
	 * Despite the name, it counts packs: updateStats adds one for each pack flagged completed, on
	 * that pack's last level.
	 */
	static public int perfectLevels;

	//Clear the star histogram
	public static void clearHistogram() {
		for (int i = 0; i < starHistogram.length; i++) {
			starHistogram[i] = 0;
		}
	}

	/**
	 * Rebuilds all derived stats from the pack data and the histogram; fillHistogram must run
	 * before it, otherwise the average and the rank title reflect stale or zero counts.
	 */
	public static void updateStats()
	{
		// Both counters restart at zero so repeated calls don't accumulate.
		levelsCompleted = perfectLevels = 0;
		for (int i = 0; i < LevelSelectScreen.packs.length; i++) {
			for (int j = 0; j < LevelSelectScreen.packs[i].levelCount; j++) {
				if (LevelSelectScreen.packs[i].levels[j].bestScore > 0) {
					levelsCompleted++;

				}

				// Checked only on the last index, so a completed pack adds exactly one, whatever
				// its level count.
				if (j == (LevelSelectScreen.packs[i].levelCount-1) && LevelSelectScreen.packs[i].completed) {
					perfectLevels++;
				}
			}
		}
		// Each pack is taken as 9 levels here, in completionPercent and in progressFill,
		// regardless of each pack's levelCount.
		displayStars = Math.round(badgeWidth / (9.0f * LevelSelectScreen.packCount) * levelsCompleted);
		completionPercent = Math.round(levelsCompleted / (9.0f * LevelSelectScreen.packCount) * 100.0f);
		progressFill = progressBar.right / (9.0f * LevelSelectScreen.packCount) * levelsCompleted;
		int totalStars = 0;
		int totalLevels = 0;
		// Total stars weight bucket i by i + 1 stars; the scan direction doesn't change the sums.
		for (int i = starHistogram.length - 1; i >= 0; i--) {
			totalLevels += starHistogram[i];
			totalStars += starHistogram[i] * (i + 1) ;

		}
		if (totalLevels != 0) {
			// The divide by 5 and multiply by 5 cancel, leaving a plain mean; with histogram
			// {0,1,0,2,1} the result is (2 + 8 + 5) / 4 = 3.75.
			averageStars = ((float) totalStars / (5 * (float) totalLevels)) * 5.0f;
		}
		else{
			averageStars = 0.0f;
		}

		// Refreshed on every call so the title tracks the new average.
		rankTitle = rankTitleFor(averageStars);

	}

	/**
	 * Returns the title of the highest-index tier whose threshold is at or below the average; with
	 * thresholds {0, 2, 3.5, 4.5}, an average of 3.75 gives the third tier. If no tier qualifies,
	 * the result is an empty string.
	 */
	static public String rankTitleFor(float averageStars)
	{
		String rankTitle = new String();
		for(int i=rankTiers.length-1;i>=0;i--)
		{
			if(averageStars>=rankTiers[i].threshold)
			{
				rankTitle = rankTiers[i].title;
				break;
			}
		}
		return(rankTitle);
	}

	/**
	 * Draws the summary screen each frame, background first so everything after it is layered on
	 * top.
	 */
	public void draw() {

		MessageOverlay.drawScaled(backgroundImage, 0, 0,
				GameBase.getScreenWidth(),
				GameBase.getScreenHeight());

		// Badge width is displayStars and height is iconSize, so the badge widens as more levels
		// are completed.
		MessageOverlay.drawTransformed(badgeImage, badgeX, badgeY,
				displayStars, iconSize,
				progressBar.left, progressBar.top,
				progressFill, progressBar.bottom);

		// Completion percentage from updateStats, drawn in levelColor.
		FontLoader.bitterFont.drawText(27 - 17, completionPercent+" %", percentX, percentY, 200, 50, 0.45f, -4, colorLevelText,
				255, 0);

		// The average is copied once so both star sprites below use the same value.
		float tempAverageStars = averageStars;
		// An empty star strip at full width, centred on levelX by subtracting half of starX.
		SpriteRenderer2.drawSpriteDefault(
				LevelSelectScreen.starSelectedImageId,
				levelX - LevelSelectScreen.starX * 0.5f, levelY,
				LevelSelectScreen.starX, LevelSelectScreen.starY,
				LevelSelectScreen.starSelectedRect.left,
				LevelSelectScreen.starSelectedRect.top,
				LevelSelectScreen.starSelectedRect.right,
				LevelSelectScreen.starSelectedRect.bottom,
				0, .5f);

		// A filled strip drawn over it, with width and texture right edge scaled by average / 5;
		// 3.75 covers 75 percent. Nothing is drawn for an average of 0.
		if (tempAverageStars > 0) {
			SpriteRenderer2.drawSpriteDefault(
					LevelSelectScreen.starImageId,
					levelX - LevelSelectScreen.starX * .5f, levelY,
					(tempAverageStars)*LevelSelectScreen.starX/5.0f,
					LevelSelectScreen.starY,
					LevelSelectScreen.starRect.left,
					LevelSelectScreen.starRect.top,
					(tempAverageStars)*LevelSelectScreen.starRect.right/5.0f,
					LevelSelectScreen.starRect.bottom,
					0, .5f);
		}


		// Completed packs out of packCount, drawn in levelCountColor.
		FontLoader.bitterFont.drawText(27 - 17, perfectLevels+" / "+LevelSelectScreen.packCount,
				levelCountX, levelCountY, 200, 50, 0.45f, -4, colorLevelCountText,
				255, 0);

		// Concatenation prints "null" if updateStats has not yet set rankTitle.
		FontLoader.bitterFont.drawText(
				27 - 12, "" + rankTitle,
				levelLabelX, levelLabelY, 200, 50, 0.45f, -4, colorLabelText,
				255, 0);

		// Each bar's denominator is every level across all packs, 9 per pack.
		int maximumValue = 9 * (LevelSelectScreen.packCount);
		int currentRowBgY = rowBgY;
		int currentRankNumY = rankNumberY;
		// Rows run from 5 stars down to 1, so the 5-star row is at the top and each later row
		// moves down by levelSpacing.
		for (var i=5;i>0;i--)
		{
			// Each count text sits 0.8 of a spacing below its row's top.
			FontLoader.bitterFont.drawText(27 - 7, "" + starHistogram[i-1]+" / "+maximumValue, rankNumberX, currentRankNumY + (float) (0.8 * levelSpacing), 200, 50, 0.35f, -5, colorStarText, 255, 1);

			MessageOverlay.drawTransformed(barImage,rowBgX,currentRowBgY, starWidth, starHeight, barTint.left , barTint.top, barTint.right, barTint.bottom);
			// The filled bar uses integer math for width: starWidth 400, count 12 and maximum 36
			// give 4800 / 36 = 133. The texture right edge is scaled the same way in float.
			MessageOverlay.drawTransformed(starImage,rowBgX,currentRowBgY, ((starWidth*starHistogram[i-1])/maximumValue), starHeight, starTint.left , starTint.top, starTint.right*starHistogram[i-1]/maximumValue, starTint.bottom);

			currentRowBgY += levelSpacing;
			currentRankNumY += levelSpacing;
		}

		// Updates the same three buttons that onTouchEvent feeds in state 8.
		startButton.update();
		continueButton.update();
		restartButton.update();
	}

	SpriteButton exitButton, startButton;
	int backgroundImage, overlayImage;

	/**
	 * Draws the rank page for the pack chosen by MenuScreen.getPack(); each pack lookup below
	 * repeats that index.
	 */
	public void drawRankPage ()
	{
		MessageOverlay.drawScaled(overlayImage, 0, 0, GameBase.getScreenWidth(), GameBase.getScreenHeight());

		FontLoader.bitterFont.drawText(50-30, LevelSelectScreen.packs[MenuScreen.getPack()].packNumber+"-"+LevelSelectScreen.packs[MenuScreen.getPack()].subNumber, rankTitleX, rankTitleY, 200, 50, 0.3f,-4, colorRankTitle, 255, 0);


		FontLoader.bitterFont.drawText(50-30, "Your Current Rank is", rankHeaderX, rankHeaderY, 200, 50, 0.35f, -5, colorRankHeader, 255, 0);
		// The pack's own rankTitle is drawn one scaled unit below a line of rankLineHeight, under
		// the header.
		FontLoader.bitterFont.drawText(50-30, LevelSelectScreen.packs[MenuScreen.getPack()].rankTitle, rankHeaderX, rankHeaderY + rankLineHeight + GameBase.toIntValue(1.0f), 200, 50, 0.38f, -5, colorDimText, 255, 0);


		// Index of the tier after the pack's current one, used as the next goal.
		int rankIndex = findTierIndex(LevelSelectScreen.packs[MenuScreen.getPack()].rankTitle);

		// Below a 5-star average the page shows the next tier's threshold and title; at 5 it shows
		// the well-done line instead.
		if (LevelSelectScreen.packs[MenuScreen.getPack()].averageStars < 5.0f) {
			FontLoader.bitterFont.drawText(50-30, "Get " + rankTiers[rankIndex].threshold + " stars to reach ", rankBodyX, rankBodyY, 200, 50, 0.35f, -5, colorWarning, 255, 0);
			FontLoader.bitterFont.drawText(50-30, rankTiers[rankIndex].title, rankBodyX, rankBodyY + starLineHeight + GameBase.toIntValue(1.0f), 200, 50, 0.38f, -5, colorDimText, 255, 0);
		}
		else {
			FontLoader.bitterFont.drawText(50-30, "Well Done! play well to retain your rank",rankBodyX, rankBodyY, 200, 50, 0.38f,-5, colorWarning, 255, 0);
		}

		int currentNumberY = numberY;
		int currentRowY = rowValueY;
		int currentBarY = barY;
		// Always nine rows, so the pack's levels array needs at least nine entries. Row n shows
		// the level number, its best score and its star strip.
		for (var i=0;i<9;i++)
		{
			FontLoader.bitterFont.drawText(50-30, ""+(i+1), numberX, currentNumberY, 200, 50, 0.4f, -4, colorNumberText, 255, 0);
			FontLoader.bitterFont.drawText(50-30, ""+LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].bestScore, rowValueX, currentRowY, 200, 50, 0.4f, -4, colorNumberText, 255, 0);



			// Per-level stars drive the filled strip width as stars / 5 of starX, the same as the
			// average bar in draw.
			float	levelStars= LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].stars;


			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starSelectedImageId,
					barX - LevelSelectScreen.starX * .5f, currentBarY,
					LevelSelectScreen.starX, LevelSelectScreen.starY,
					LevelSelectScreen.starSelectedRect.left,
					LevelSelectScreen.starSelectedRect.top,
					LevelSelectScreen.starSelectedRect.right,
					LevelSelectScreen.starSelectedRect.bottom,
					0, .5f);

			if (levelStars > 0) {
				SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starImageId,
						barX - LevelSelectScreen.starX * .5f, currentBarY,
						(levelStars)*LevelSelectScreen.starX/5.0f,
						LevelSelectScreen.starY, LevelSelectScreen.starRect.left,
						LevelSelectScreen.starRect.top,
						(levelStars)*LevelSelectScreen.starRect.right/5.0f,
						LevelSelectScreen.starRect.bottom,
						0, .5f);
			}


			// Each level button shares the row's step, since createButtons spaces buttons by the
			// same stepY.
			levelButtons[i].update();
			currentNumberY += stepY;
			currentRowY += stepY;
			currentBarY += stepY;
		}


		// The pack's remaining-star count, drawn in colorNumber.
		FontLoader.bitterFont.drawText(50-30, ""+LevelSelectScreen.packs[MenuScreen.getPack()].remainingStars, remainingStarsX, remainingStarsY, 200, 50, 0.4f, -4, colorNumberText, 255, 0);

		// The pack's average star bar, drawn as an empty full strip with a filled strip scaled by
		// average / 5 on top.
		float tempAverageStars = LevelSelectScreen.packs[MenuScreen.getPack()].averageStars;
		SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starSelectedImageId,
				starBarX - LevelSelectScreen.starX * .5f, starBarY,
				LevelSelectScreen.starX, LevelSelectScreen.starY,
				LevelSelectScreen.starSelectedRect.left,
				LevelSelectScreen.starSelectedRect.top,
				LevelSelectScreen.starSelectedRect.right,
				LevelSelectScreen.starSelectedRect.bottom,
				0, .5f);

		if (tempAverageStars > 0) {
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starImageId,
					starBarX - LevelSelectScreen.starX*.5f, starBarY,
					(tempAverageStars)*LevelSelectScreen.starX/5.0f,
					LevelSelectScreen.starY, LevelSelectScreen.starRect.left,
					LevelSelectScreen.starRect.top,
					(tempAverageStars)*LevelSelectScreen.starRect.right/5.0f,
					LevelSelectScreen.starRect.bottom,
					0, .5f);
		}

		exitButton.update();



		// The zoom image is drawn last so it covers the page while animating; onTouchEvent ignores
		// this page's buttons during that time.
		if(LevelSelectScreen2.animating)
		{
			LevelSelectScreen2.drawZoomIn(LevelSelectScreen2.zoomImage);
		}
	}

	/**
	 * Searches tiers by title and returns the next index, capped at the last. With tiers A, B, C:
	 * "A" gives 1, "C" gives 2, and an unknown title leaves the loop at length, which the else
	 * branch also turns into 2.
	 */
	public int findTierIndex(String rankTitle)
	{
		int rankIndex;
		for(rankIndex=0;rankIndex<rankTiers.length;rankIndex++)
		{
			if(rankTitle.equals(rankTiers[rankIndex].title))
			{
				break;
			}
		}
		if(rankIndex<rankTiers.length-1)
			rankIndex++;
		else
			rankIndex = rankTiers.length-1;
		return rankIndex;
	}

	String rankIconName, rankLabel, starLabel, footerLabel, doneLabel;
	int rankIconSize;
	int rankTitleX,rankTitleY;
	int rankHeaderX, rankHeaderY, rankLineHeight, starLineHeight;
	int rankBodyX, rankBodyY;
	int doneLineX, doneY;
	int rowValueX;int rowValueY;
	int starBarX, starBarY;
	int remainingStarsX, remainingStarsY;
	int numberY, stepY, numberX;
	int barY, barX;
	SpriteButton restartButton, continueButton;
	/**
	 * Each Stats holds a drawable id in primary and four values that createButtons passes to
	 * setBoundsCentered in order.
	 */
	Stats levelButton = new Stats();
	/**
	 * Nine level buttons; each is built with kind i, which its listener reads back as the level
	 * index.
	 */
	SpriteButton[] levelButtons = new SpriteButton[9];
	Stats restartIcon = new Stats();
	Stats continueIcon = new Stats();
	Stats medalIcon = new Stats();
	Stats exitIcon = new Stats();
	Stats startIcon = new Stats();
	/**
	 * Used as the badge's drawn height in draw.
	 */
	static int iconSize;

	/**
	 * Reads records in a fixed order; each is one line split on "~". Any missing field, non-number
	 * or end of file throws, and the catch prints it. Fields after the failure keep their
	 * defaults, and createButtons and initColors do not run.
	 */
	public void loadLayout(BufferedReader bfr) {
		try {
			// Background
			String line = "";
			while(line!=null)
			{
				// Skips blank lines and lines starting with "//"; the comment check uses the
				// untrimmed line, so an indented "//" line is read as a record.
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}
			String p1Separator = new String("~");
			// At end of file line is null here, so split throws and the catch handles it.
			String[] p1EntriesArray = line.split(p1Separator);
			// The resource name is the text before the first '.', so "bg.png" looks up drawable
			// "bg". An entry without a dot makes substring throw, and an unknown name yields 0
			// from getIdentifier.
			backgroundImage = App.getInstance().getResources()
					.getIdentifier(
							p1EntriesArray[0].substring(0,
									p1EntriesArray[0].indexOf('.')),
							"drawable",
							App.getInstance().getPackageName());
            // Badge size
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p2Separator = new String("~");
            String[] p2EntriesArray = line.split(p2Separator);
            // Badge-size record: full badge width, then the badge height used as iconSize.
            badgeWidth = GameBase.toInt(Integer.parseInt(p2EntriesArray[0]));
            iconSize = GameBase.toIntValue(Integer.parseInt(p2EntriesArray[1]));
// Badge
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p3Separator = new String("~");
            String[] p3EntriesArray = line.split(p3Separator);
            badgeImage = App.getInstance().getResources()
                    .getIdentifier(
                            p3EntriesArray[0].substring(0,
                                    p3EntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());

            badgeX = GameBase.toInt(Integer.parseInt(p3EntriesArray[1]));
            badgeY = GameBase.toIntValue(Integer.parseInt(p3EntriesArray[2]));

            // Badge record fields 3 to 6 are raw floats, not scaled like the position.
            progressBar.left =  Float.parseFloat(p3EntriesArray[3]);
            progressBar.top =  Float.parseFloat(p3EntriesArray[4]);
            progressBar.right =  Float.parseFloat(p3EntriesArray[5]);
            progressBar.bottom =  Float.parseFloat(p3EntriesArray[6]);
// CompletionText
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p4Separator = new String("~");
            String[] p4EntriesArray = line.split(p4Separator);
            percentX = GameBase.toInt(Integer.parseInt(p4EntriesArray[0]));
            percentY = GameBase.toIntValue(Integer.parseInt(p4EntriesArray[1]));

// BackgroundTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p5Separator = new String("~");
            String[] p5EntriesArray = line.split(p5Separator);

            // Background record: name, x, then the RGB colour used for the percent text.
            bgName = p5EntriesArray[0];

            bgX = GameBase.toInt(Integer.parseInt(p5EntriesArray[1]));
            levelColor.red = Integer.parseInt(p5EntriesArray[2]);
            levelColor.green = Integer.parseInt(p5EntriesArray[3]);
            levelColor.blue = Integer.parseInt(p5EntriesArray[4]);

// LevelCount
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p6Separator = new String("~");
            String[] p6EntriesArray = line.split(p6Separator);
            levelCountX = GameBase.toInt(Integer.parseInt(p6EntriesArray[0]));
            levelCountY = GameBase.toIntValue(Integer.parseInt(p6EntriesArray[1]));


// HeaderTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p7Separator = new String("~");
            String[] p7EntriesArray = line.split(p7Separator);
            headerName = p7EntriesArray[0];

            headerX = GameBase.toInt(Integer.parseInt(p7EntriesArray[1]));
            // Header record colour becomes levelCountColor, used for the completed-packs text.
            levelCountColor.red = Integer.parseInt(p7EntriesArray[2]);
            levelCountColor.green = Integer.parseInt(p7EntriesArray[3]);
            levelCountColor.blue = Integer.parseInt(p7EntriesArray[4]);

            // Rank tiers
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p12Separator = new String("~");
            String[] p12EntriesArray = line.split(p12Separator);
            // Tier header: tier count, then the rank-title label position. Exactly tierCount
            // threshold~title records must follow.
            tierCount = Integer.parseInt(p12EntriesArray[0]);
            levelLabelX = GameBase.toInt(Integer.parseInt(p12EntriesArray[1]));
            levelLabelY = GameBase.toIntValue(Integer.parseInt(p12EntriesArray[2]));

			// Replaces the static tier table, so the last loadLayout call decides the tiers for
			// every instance.
			rankTiers = new RankTier[tierCount];
			for(int i=0;i<rankTiers.length;i++)
			{
				// Clearing line guarantees the skip loop runs for each tier record.
				line = "";
				while(line!=null)
				{
					line = bfr.readLine();
					if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
						break;
				}
				String p13Separator = new String("~");
				String[] p13EntriesArray = line.split(p13Separator);
				rankTiers[i] = new RankTier();
				rankTiers[i].threshold = Float.parseFloat(p13EntriesArray[0]);
				rankTiers[i].title = new String(p13EntriesArray[1]);
			}
// FooterTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p8Separator = new String("~");
            String[] p8EntriesArray = line.split(p8Separator);

            footerName = p8EntriesArray[0];
            footerX = GameBase.toInt(Integer.parseInt(p8EntriesArray[1]));

            // Footer record colour becomes labelColor, used for the rank title in draw.
            labelColor.red = Integer.parseInt(p8EntriesArray[2]);
            labelColor.green = Integer.parseInt(p8EntriesArray[3]);
            labelColor.blue = Integer.parseInt(p8EntriesArray[4]);
// Average stars bar
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p9Separator = new String("~");
            String[] p9EntriesArray = line.split(p9Separator);
            levelX = GameBase.toInt(Integer.parseInt(p9EntriesArray[0]));
            levelY = GameBase.toIntValue(Integer.parseInt(p9EntriesArray[1]));

// levelSpacing
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p10Separator = new String("~");
            String[] p10EntriesArray = line.split(p10Separator);
            // One value: the row spacing for the histogram in draw.
            levelSpacing = GameBase.toIntValue(Integer.parseInt(p10EntriesArray[0]));

// Graph

            // Graph bar position and size
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p11Separator = new String("~");
            String[] p11EntriesArray = line.split(p11Separator);
            rowBgX = GameBase.toInt(Integer.parseInt(p11EntriesArray[0]));
            rowBgY =  GameBase.toIntValue(Integer.parseInt(p11EntriesArray[1]));

            // Full width and height of each histogram bar; the filled part is scaled from these.
            starWidth = GameBase.toInt(Integer.parseInt(p11EntriesArray[2]));
            starHeight = GameBase.toIntValue(Integer.parseInt(p11EntriesArray[3]));


            // StarTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p11eSeparator = new String("~");
            String[] p11eEntriesArray = line.split(p11eSeparator);
            starImage = App.getInstance().getResources()
                    .getIdentifier(
                            p11eEntriesArray[0].substring(0,
                                    p11eEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());

            // Texture rectangle for the filled histogram bar; its right edge is scaled per row in
            // draw.
            starTint.left = Float.parseFloat(p11eEntriesArray[1]);
            starTint.top = Float.parseFloat(p11eEntriesArray[2]);
            starTint.right = Float.parseFloat(p11eEntriesArray[3]);
            starTint.bottom = Float.parseFloat(p11eEntriesArray[4]);



            // barTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p11eComaSeparator = new String("~");
            String[] p11eComaEntriesArray = line.split(p11eComaSeparator);
            barImage = App.getInstance().getResources()
                    .getIdentifier(
                            p11eComaEntriesArray[0].substring(0,
                                    p11eComaEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());


            // Texture rectangle for the empty histogram bar, drawn unscaled.
            barTint.left = Float.parseFloat(p11eComaEntriesArray[1]);
            barTint.top = Float.parseFloat(p11eComaEntriesArray[2]);
            barTint.right = Float.parseFloat(p11eComaEntriesArray[3]);
            barTint.bottom = Float.parseFloat(p11eComaEntriesArray[4]);

            // Numbers on Graph
             while(line!=null)
             {
                 line = bfr.readLine();
                 if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                     break;
             }
             String p11cSeparator = new String("~");
             String[] p11cEntriesArray = line.split(p11cSeparator);
             rankNumberX = GameBase.toInt(Integer.parseInt(p11cEntriesArray[0]));
             rankNumberY = GameBase.toIntValue(Integer.parseInt(p11cEntriesArray[1]));

// Graph numbers color
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p12eSeparator = new String("~");
            String[] p12eEntriesArray = line.split(p12eSeparator);
            // This record's colour becomes starColor, used for the histogram count texts.
            buttonName = p12eEntriesArray[0];

            buttonX = GameBase.toInt(Integer.parseInt(p12eEntriesArray[1]));
            starColor.red = Integer.parseInt(p12eEntriesArray[2]);
            starColor.green = Integer.parseInt(p12eEntriesArray[3]);
            starColor.blue = Integer.parseInt(p12eEntriesArray[4]);



            // Start Icon
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p12eCommaSeparator = new String("~");
            String[] p12eCommaEntriesArray = line.split(p12eCommaSeparator);

            startIcon.primary = App.getInstance().getResources()
                    .getIdentifier(
                            p12eCommaEntriesArray[0].substring(0,
                                    p12eCommaEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());

            // Start and level-button values are scaled here, while restart and continue values
            // stay raw and are scaled in createButtons; moving a field between these paths would
            // scale it twice or not at all.
            startIcon.secondary = GameBase.toInt(Integer.parseInt(p12eCommaEntriesArray[1]));
            startIcon.tertiary = GameBase.toIntValue(Integer.parseInt(p12eCommaEntriesArray[2]));
            startIcon.quaternary = GameBase.toInt(Integer.parseInt(p12eCommaEntriesArray[3]));
            startIcon.quinary = GameBase.toIntValue(Integer.parseInt(p12eCommaEntriesArray[4]));

            // Restart Icon
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p12ewCommaSeparator = new String("~");
            String[] p12ewCommaEntriesArray = line.split(p12ewCommaSeparator);
            restartIcon.primary = App.getInstance().getResources()
                    .getIdentifier(
                            p12ewCommaEntriesArray[0].substring(0,
                                    p12ewCommaEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());

            // Kept unscaled; createButtons applies toInt and toIntValue.
            restartIcon.secondary = Integer.parseInt(p12ewCommaEntriesArray[1]);
            restartIcon.tertiary = Integer.parseInt(p12ewCommaEntriesArray[2]);
            restartIcon.quaternary = Integer.parseInt(p12ewCommaEntriesArray[3]);
            restartIcon.quinary = Integer.parseInt(p12ewCommaEntriesArray[4]);

            // Continue Icon
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p1ewCommaSeparator = new String("~");
            String[] p1ewCommaEntriesArray = line.split(p1ewCommaSeparator);
            continueIcon.primary = App.getInstance().getResources()
                    .getIdentifier(
                            p1ewCommaEntriesArray[0].substring(0,
                                    p1ewCommaEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());

            continueIcon.secondary = Integer.parseInt(p1ewCommaEntriesArray[1]);
            continueIcon.tertiary = Integer.parseInt(p1ewCommaEntriesArray[2]);
            continueIcon.quaternary = Integer.parseInt(p1ewCommaEntriesArray[3]);
            continueIcon.quinary = Integer.parseInt(p1ewCommaEntriesArray[4]);

// Overlay BGTexture
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p13eSeparator = new String("~");
            String[] p13eEntriesArray = line.split(p13eSeparator);

            // Overlay drawn as the full-screen background of drawRankPage.
            overlayImage = App.getInstance().getResources()
                    .getIdentifier(
                            p13eEntriesArray[0].substring(0,
                                    p13eEntriesArray[0].indexOf('.')),
                            "drawable",
                            App.getInstance().getPackageName());
			// RankTitle
			while(line!=null)
			{
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}

	   		 String p13emSeparator = new String("~");
	   		 String[] p13emEntriesArray = line.split(p13emSeparator);
	   		 
	   		 // Position of the pack-number text on the rank page.
	   		 rankTitleX = GameBase.toInt(Integer.parseInt(p13emEntriesArray[0]));
	   		 rankTitleY = GameBase.toIntValue(Integer.parseInt(p13emEntriesArray[1]));

			// Rank Icon
			while(line!=null)
			{
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}

			String p14Separator = new String("~");
			String[] p14EntriesArray = line.split(p14Separator);

			rankIconName = p14EntriesArray[0];

			rankIconSize = GameBase.toInt(Integer.parseInt(p14EntriesArray[1]));


			// rankColor becomes colorRankTitle, used for the pack number text.
			rankColor.red = Integer.parseInt(p14EntriesArray[2]);
			rankColor.green = Integer.parseInt(p14EntriesArray[3]);
			rankColor.blue = Integer.parseInt(p14EntriesArray[4]);

			// Rank Header Text
			while(line!=null)
			{
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}

			String p15Separator = new String("~");
			String[] p15EntriesArray = line.split(p15Separator);

			rankHeaderX = GameBase.toInt(Integer.parseInt(p15EntriesArray[0]));
			rankHeaderY = GameBase.toIntValue(Integer.parseInt(p15EntriesArray[1]));


			// Rank Label
			while(line!=null)
			{
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}

			String p16Separator = new String("~");
			String[] p16EntriesArray = line.split(p16Separator);

			rankLabel = p16EntriesArray[0];
			// Vertical gap between the header line and the pack's rank title.
			rankLineHeight = GameBase.toInt(Integer.parseInt(p16EntriesArray[1]));

			headerColor.red = Integer.parseInt(p16EntriesArray[2]);
			headerColor.green = Integer.parseInt(p16EntriesArray[3]);
			headerColor.blue = Integer.parseInt(p16EntriesArray[4]);

            // Rank Body Text
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p17Separator = new String("~");
            String[] p17EntriesArray = line.split(p17Separator);

            rankBodyX = GameBase.toInt(Integer.parseInt(p17EntriesArray[0]));
            rankBodyY = GameBase.toIntValue(Integer.parseInt(p17EntriesArray[1]));


            // Star Label
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p18Separator = new String("~");
            String[] p18EntriesArray = line.split(p18Separator);

            starLabel = p18EntriesArray[0];
            // Vertical gap between the goal line and the next tier's title.
            starLineHeight = GameBase.toInt(Integer.parseInt(p18EntriesArray[1]));

			labelLightColor.red = Integer.parseInt(p18EntriesArray[2]);
			labelLightColor.green = Integer.parseInt(p18EntriesArray[3]);
			labelLightColor.blue = Integer.parseInt(p18EntriesArray[4]);


            // Rank Footer Text
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p19Separator = new String("~");
            String[] p19EntriesArray = line.split(p19Separator);

            footerLabel = p19EntriesArray[0];
            doneLineX = GameBase.toInt(Integer.parseInt(p19EntriesArray[1]));
			// colorDim becomes colorDimText, used for both rank and tier titles.
			colorDim.red = Integer.parseInt(p19EntriesArray[2]);
			colorDim.green = Integer.parseInt(p19EntriesArray[3]);
			colorDim.blue = Integer.parseInt(p19EntriesArray[4]);


			// Row Spacing
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p20Separator = new String("~");
            String[] p20EntriesArray = line.split(p20Separator);

            // Row step for drawRankPage and for the level buttons; it is parsed before
            // createButtons runs, which spaces the buttons with it.
            stepY = GameBase.toIntValue(Integer.parseInt(p20EntriesArray[0]));

			// Row Numbers
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p21eSeparator = new String("~");
            String[] p21eEntriesArray = line.split(p21eSeparator);
            numberX = GameBase.toInt(Integer.parseInt(p21eEntriesArray[0]));
            numberY = GameBase.toIntValue(Integer.parseInt(p21eEntriesArray[1]));

			// row Values
			while(line!=null)
			{
				line = bfr.readLine();
				if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					break;
			}
			String p25eSeparator = new String("~");
			String[] p25eEntriesArray = line.split(p25eSeparator);
			rowValueX = GameBase.toInt(Integer.parseInt(p25eEntriesArray[0]));
			rowValueY = GameBase.toIntValue(Integer.parseInt(p25eEntriesArray[1]));

			// Row number color
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }

            String p24Separator = new String("~");
            String[] p24EntriesArray = line.split(p24Separator);

            doneLabel = p24EntriesArray[0];
            doneY = GameBase.toInt(Integer.parseInt(p24EntriesArray[1]));
			// colorNumber becomes the colour of row numbers, scores and remaining stars.
			colorNumber.red = Integer.parseInt(p24EntriesArray[2]);
			colorNumber.green = Integer.parseInt(p24EntriesArray[3]);
			colorNumber.blue = Integer.parseInt(p24EntriesArray[4]);

            // Start Row Bar
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p22eSeparator = new String("~");
            String[] p22eEntriesArray = line.split(p22eSeparator);
            barX = GameBase.toInt(Integer.parseInt(p22eEntriesArray[0]));
            barY = GameBase.toIntValue(Integer.parseInt(p22eEntriesArray[1]));

            // Level Button
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p23eSeparator = new String("~");
            String[] p23eEntriesArray = line.split(p23eSeparator);

			 levelButton.primary = App.getInstance().getResources()
					 .getIdentifier(
							 p23eEntriesArray[0].substring(0,
									 p23eEntriesArray[0].indexOf('.')),
							 "drawable",
							 App.getInstance().getPackageName());

            // tertiary is the first level button's Y; createButtons adds stepY for each later
            // button.
            levelButton.secondary = GameBase.toInt(Integer.parseInt(p23eEntriesArray[1]));
            levelButton.tertiary = GameBase.toIntValue(Integer.parseInt(p23eEntriesArray[2]));
            levelButton.quaternary = GameBase.toInt(Integer.parseInt(p23eEntriesArray[3]));
            levelButton.quinary = GameBase.toIntValue(Integer.parseInt(p23eEntriesArray[4]));

            // remainingStars
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p27eSeparator = new String("~");
            String[] p27eEntriesArray = line.split(p27eSeparator);
            remainingStarsX = GameBase.toInt(Integer.parseInt(p27eEntriesArray[0]));
            remainingStarsY = GameBase.toIntValue(Integer.parseInt(p27eEntriesArray[1]));

            // starBar
            while(line!=null)
            {
                line = bfr.readLine();
                if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
                    break;
            }
            String p28eSeparator = new String("~");
            String[] p28eEntriesArray = line.split(p28eSeparator);
            starBarX = GameBase.toInt(Integer.parseInt(p28eEntriesArray[0]));
            starBarY = GameBase.toIntValue(Integer.parseInt(p28eEntriesArray[1]));

		// Medal Icon
			 while(line!=null)
			 {
				 line = bfr.readLine();
				 if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					 break;
			 }
			 String p34eCommaSeparator = new String("~");
			 String[] p34eCommaEntriesArray = line.split(p34eCommaSeparator);

			 medalIcon.primary = App.getInstance().getResources()
					 .getIdentifier(
							 p34eCommaEntriesArray[0].substring(0,
									 p34eCommaEntriesArray[0].indexOf('.')),
							 "drawable",
							 App.getInstance().getPackageName());

			 medalIcon.secondary = GameBase.toInt(Integer.parseInt(p34eCommaEntriesArray[1]));
			 medalIcon.tertiary = GameBase.toIntValue(Integer.parseInt(p34eCommaEntriesArray[2]));
			 medalIcon.quaternary = GameBase.toInt(Integer.parseInt(p34eCommaEntriesArray[3]));
			 medalIcon.quinary = GameBase.toIntValue(Integer.parseInt(p34eCommaEntriesArray[4]));

			 // Exit Icon
			 while(line!=null)
			 {
				 line = bfr.readLine();
				 if(line==null || (line.trim().length()!=0 && !(line.startsWith("//"))))
					 break;
			 }
			 String p31eCommaSeparator = new String("~");
			 String[] p31eCommaEntriesArray = line.split(p31eCommaSeparator);

			 exitIcon.primary = App.getInstance().getResources()
					 .getIdentifier(
							 p31eCommaEntriesArray[0].substring(0,
									 p31eCommaEntriesArray[0].indexOf('.')),
							 "drawable",
							 App.getInstance().getPackageName());

			 exitIcon.secondary = GameBase.toInt(Integer.parseInt(p31eCommaEntriesArray[1]));
			 exitIcon.tertiary = GameBase.toIntValue(Integer.parseInt(p31eCommaEntriesArray[2]));
			 exitIcon.quaternary = GameBase.toInt(Integer.parseInt(p31eCommaEntriesArray[3]));
			 exitIcon.quinary = GameBase.toIntValue(Integer.parseInt(p31eCommaEntriesArray[4]));
			 // Buttons and colours are built only after every record is parsed, because they read
			 // the loaded ids and coordinates.
			 createButtons();
			 initColors();

		}catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Creates all buttons from the loaded icon data; loadLayout calls it, and draw, drawRankPage
	 * and onTouchEvent use the buttons afterwards.
	 */
	public void createButtons()
	{
		startButton = new SpriteButton(startIcon.primary, 0);
		startButton.setBoundsCentered( startIcon.secondary, startIcon.tertiary, startIcon.quaternary, startIcon.quinary, 0.0f, 0.0f);
		startButton.setVisible(true);
		startButton.setListener(new ButtonListener() {

			@Override
			public void onClick(SpriteButton button) {
				// Sets the flag, stops list scrolling and switches the game to state 1.
				startRequested = true;
				ScrollList.scrolling = false;
				GameBase.setState(1);

			}
		});

		exitButton = new SpriteButton(exitIcon.primary, 0);
		exitButton.setBoundsCentered( exitIcon.secondary, exitIcon.tertiary, exitIcon.quaternary, exitIcon.quinary, 0.0f, 0.0f);
		exitButton.setVisible(true);
		exitButton.setListener(new ButtonListener() {

			@Override
			public void onClick(SpriteButton button) {

				// Any exception from the leaderboards is swallowed so that the exit tap can't crash the
				// screen, even when getAds returns null.
				try {
					GameBase.getAds().showLeaderboards();

				} catch (Exception e) {

				}
			}
		});

		restartButton = new SpriteButton(restartIcon.primary, 0);
		// Scaled here because loadLayout stored these values raw.
		restartButton.setBoundsCentered( GameBase.toInt(restartIcon.secondary), GameBase.toIntValue(restartIcon.tertiary), GameBase.toInt(restartIcon.quaternary), GameBase.toIntValue(restartIcon.quinary), 0.0f, 0.0f);
		restartButton.setVisible(true);
		restartButton.setListener(new ButtonListener() {

			@Override
			public void onClick(SpriteButton button) {
				// Skipped when no ads object is available.
				if (GameBase.getAds() != null) {
					GameBase.getAds().showLeaderboards();
				}
			}
		});

		continueButton = new SpriteButton(continueIcon.primary, 0);
		continueButton.setBoundsCentered( GameBase.toInt(continueIcon.secondary), GameBase.toIntValue(continueIcon.tertiary), GameBase.toInt(continueIcon.quaternary), GameBase.toIntValue(continueIcon.quinary), 0.0f, 0.0f);
		continueButton.setVisible(true);
		continueButton.setListener(new ButtonListener() {

			@Override
			public void onClick(SpriteButton button) {
				if (GameBase.getAds() != null) {
					GameBase.getAds().showAchievements();
				}
			}
		});

		// Buttons are stacked by stepY from the first Y; a start of 300 with step 80 gives 300,
		// 380, up to 940.
		int tempY = levelButton.tertiary;
		for (var i=0;i<9;i++)
		{
			levelButtons[i] = new SpriteButton(levelButton.primary, i);
			levelButtons[i].setBoundsCentered(levelButton.secondary, tempY, levelButton.quaternary, levelButton.quinary, 0.0f, 0.0f);
			levelButtons[i].setVisible(true);
			levelButtons[i].setListener(new ButtonListener() {

				@Override
				public void onClick(SpriteButton button) {
					// button.getKind() is the index i given at construction, so it selects the
					// same row's level.
					if (LevelSelectScreen.packs[MenuScreen.getPack()].levels[button.getKind()].locked){
						// A locked level only shows a message; nothing changes state.
						MessageOverlay.show("Complete Previous Levels","to Unlock this Level");
					}
					else{
						// For an unlocked level it marks the launch, switches the menu state,
						// records the level and sets the ticker value.
						setLaunched(true);
						MenuScreen.setState(65);
						MenuScreen.setLevel(button.getKind());
						Ticker.DEFAULT.value = 302;
					}
				}

			});
			tempY+= stepY ;
		}
	}

	/**
	 * Sends touches only to the buttons of the page that is showing: state 3 to those drawRankPage
	 * updates, state 8 to those draw updates.
	 */
	public void onTouchEvent(int x, int y, int event) {
		int state = GameBase.getState();
		switch (state) {
			case 3:
				// While the zoom animation runs, rank-page touches are dropped.
				if (!LevelSelectScreen2.animating) {
					exitButton.handleTouch(x, y, event);

					for (var i=0;i<levelButtons.length;i++)
						levelButtons[i].handleTouch(x, y, event);
				}
				break;
			case 8:
				startButton.handleTouch(x, y, event);
				restartButton.handleTouch(x, y, event);
				continueButton.handleTouch(x, y, event);
				break;
			default:
				break;
		}
	}

	// Load all Textures
	public void loadTextures() 
	{
		// Uses the ids resolved by loadLayout, so it must run after it. Background and overlay go
		// through bindTextureAlt, the other three through bindTexture.
		MessageOverlay.bindTextureAlt(backgroundImage);
		MessageOverlay.bindTextureAlt(overlayImage);
		MessageOverlay.bindTexture(badgeImage);
		MessageOverlay.bindTexture(barImage);
		MessageOverlay.bindTexture(starImage);
	}

	//Release all the textures
	public void releaseTextures()
	{
		// Passes the same five ids loaded by loadTextures to MessageOverlay.tick.
		MessageOverlay.tick(backgroundImage);
		MessageOverlay.tick(overlayImage);
		MessageOverlay.tick(badgeImage);
		MessageOverlay.tick(barImage);
		MessageOverlay.tick(starImage);
	}

	/**
	 * Adds each level's rounded star rating to its bucket; for example 3.6 rounds to 4 and lands
	 * in index 3. Counts accumulate, so clearHistogram must precede a refill, or levels are
	 * counted twice.
	 */
	public static void fillHistogram() {
		for (int i = 0; i < LevelSelectScreen.packCount; i++) {
			for (int j = 0; j < LevelSelectScreen.packs[i].levelCount; j++) {
				// calcStars is called again in each branch with the same arguments, and each
				// result is rounded before comparing; a rating that rounds to 0 matches no branch.
				if (Math.round(LevelSelectScreen.calcStars(LevelSelectScreen.packs[i].levels[j].bestScore, LevelSelectScreen.packs[i].starThresholds)) == 5) {
					starHistogram[4]++;
				}
				else if (Math.round(LevelSelectScreen.calcStars(LevelSelectScreen.packs[i].levels[j].bestScore, LevelSelectScreen.packs[i].starThresholds) ) == 4) {
					starHistogram[3]++;
				}
				else if (Math.round(LevelSelectScreen.calcStars(LevelSelectScreen.packs[i].levels[j].bestScore, LevelSelectScreen.packs[i].starThresholds) ) == 3) {
					starHistogram[2]++;
				}
				else if (Math.round(LevelSelectScreen.calcStars(LevelSelectScreen.packs[i].levels[j].bestScore, LevelSelectScreen.packs[i].starThresholds) ) == 2) {
					starHistogram[1]++;
				}
				else if (Math.round(LevelSelectScreen.calcStars(LevelSelectScreen.packs[i].levels[j].bestScore, LevelSelectScreen.packs[i].starThresholds) ) == 1) {

					starHistogram[0]++;
				}

			}
		}
	}


}
