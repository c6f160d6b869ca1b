/*
 * Drives the level-selection screen and the per-player progress data behind it. An instance reads
 * its layout in loadLayout from a '~'-separated text stream, then draws a background, the
 * scroller's items and, once RankScreen.levelsCompleted reaches 2, the closeButton sprite and a
 * rate button that opens this package's store page. The static side shares the packs array and two
 * SharedPreferences files: loadPackInfo parses pack definitions from an asset, then
 * loadLevelScores, loadScores and loadLocks fill each pack's levels with fail counts, best scores,
 * stars and locks before totals and rank stats are refreshed. The constructor creates the
 * preferences and their editors, so it must run before the static load, save and unlock methods,
 * which write through them and keep the in-memory packs in step.
 */
package com.ralrozo.about;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LevelSelectScreen {

	/**
	 * Filled by loadPackInfo with one entry per pack line of the asset; every static progress
	 * method indexes into it, so it must be loaded before they run.
	 */
	public static PackInfo[] packs;
    public static int packCount;

    /**
     * Holds best scores under "<player>pack<i>level<j>" and fail counts under
     * "LEVEL_FAILED_COUNT<i><j>"; packLockPrefs holds the pack and level lock flags.
     */
    public static SharedPreferences scorePrefs;
    static SharedPreferences packLockPrefs;

    /**
     * The editors are created once in the constructor and reused; every write here is followed by
     * commit, which saves synchronously.
     */
    static SharedPreferences.Editor scoreEditor;
    static SharedPreferences.Editor lockEditor;

	/**
	 * For both buttons, primary is a drawable id and the other four fields are numbers from the
	 * layout line: closeButton passes them to drawSpriteDefault, and rateButton passes them to the
	 * play button's setBoundsCentered.
	 */
	Stats closeButton = new Stats();
    Stats rateButton = new Stats();

    private class RgbColor {

        int r;
        int g;
        int b;
    }
    int backgroundId;
    int colorTitle;
    int colorLabel;
    int colorScore;
    int colorHint;
    RgbColor colorTitleSet = new RgbColor();
    RgbColor colorLabelSet = new RgbColor();
    RgbColor colorScoreSet = new RgbColor();
    RgbColor colorHintSet = new RgbColor();

    static int starX;
    static int starY;
    static int starImageId;
    static int starSelectedImageId;
    /**
     * Star regions inside the star images, stored as fractions of the source image size given on
     * the same layout line.
     */
    static Bounds starRect;
    static Bounds starSelectedRect;

    int levelCount;
    int levelWidth;
    int levelHeight;
    int[] levelImageIds;

    static int packX;
    static int packY;

    static int backgroundImageId;

    ScrollList scroller;

    SpriteButton playButton;
    int buttonX;
    int buttonY;


    String packTitle;
    int packTitleSize;

    String text1;
    int size1;
    String text2;
    int size2;
    String text3;
    int size3;




    public LevelSelectScreen() {
    	scroller = new ScrollList(App.getContext());
        scorePrefs = App.getContext().getSharedPreferences("scorePref", 0);
        packLockPrefs = App.getContext().getSharedPreferences("packLockPref", 0);
        scoreEditor = scorePrefs.edit();
        lockEditor = packLockPrefs.edit();
        starRect = new Bounds();
        starSelectedRect = new Bounds();
    }

    /**
     * Reads records in a fixed order, each being the next line that is neither blank nor starts
     * with "//", split on '~' (the bracketed pattern is a regex class matching that one
     * character). The order is: background, button position, title, close button, rate button,
     * stars, level count with scroller geometry, one line per level image, background image,
     * scroller offsets, then three text lines. Any failure, such as a missing line or a bad
     * number, is caught silently and skips every later step, including computeColors and
     * setupPlayButton.
     */
    public void loadLayout(BufferedReader br) {
    	String line;
        String delims = "[" + new String("~") + "]";
        try {

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            String[] tokens = line.split(delims);

            // A file token such as "bg.png" is cut at its first dot, and "bg" is looked up as a
            // drawable in this package; a token without a dot makes substring throw, which ends
            // the parse.
            backgroundId = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            buttonX = GameBase.toInt(Integer.parseInt(tokens[0]));
            buttonY = GameBase.toIntValue(Integer.parseInt(tokens[1]));
            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);


            packTitle = tokens[0];
            packTitleSize = Integer.parseInt(tokens[1]);
            colorTitleSet.r = Integer.parseInt(tokens[2]);
            colorTitleSet.g = Integer.parseInt(tokens[3]);
            colorTitleSet.b = Integer.parseInt(tokens[4]);

 

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            closeButton.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
            closeButton.secondary = GameBase.toInt(Integer.parseInt(tokens[1]));
            closeButton.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[2]));
            closeButton.quaternary = GameBase.toInt(Integer.parseInt(tokens[3]));
            closeButton.quinary = GameBase.toIntValue(Integer.parseInt(tokens[4]));

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            rateButton.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
            rateButton.secondary = GameBase.toInt(Integer.parseInt(tokens[1]));
            rateButton.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[2]));
            rateButton.quaternary = GameBase.toInt(Integer.parseInt(tokens[3]));
            rateButton.quinary = GameBase.toIntValue(Integer.parseInt(tokens[4]));

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            starX = GameBase.toInt(Integer.parseInt(tokens[0]));
            starY = GameBase.toIntValue(Integer.parseInt(tokens[1]));

            //the source image width and height
            float sourceWidth = Float.parseFloat(tokens[2]);
            float sourceHeight = Float.parseFloat(tokens[3]);

            starImageId = App.getContext().getResources().getIdentifier(tokens[4].substring(0, tokens[4].indexOf('.')), "drawable", App.getContext().getPackageName());
            // Example: with a 256-pixel-wide source, a left of 64 gives 0.25, and a width of 32
            // puts right at 0.375; right and bottom are the normalized left or top plus the
            // normalized size.
            starRect.left = Integer.parseInt(tokens[5]) / sourceWidth;
            starRect.top = Integer.parseInt(tokens[6]) / sourceHeight;
            starRect.right = starRect.left + Integer.parseInt(tokens[7]) / sourceWidth;
            starRect.bottom = starRect.top + Integer.parseInt(tokens[8]) / sourceHeight;

            starSelectedImageId = App.getContext().getResources().getIdentifier(tokens[9].substring(0, tokens[9].indexOf('.')), "drawable", App.getContext().getPackageName());
            starSelectedRect.left = Integer.parseInt(tokens[10]) / sourceWidth;
            starSelectedRect.top = Integer.parseInt(tokens[11]) / sourceHeight;
            starSelectedRect.right = starSelectedRect.left + Integer.parseInt(tokens[12]) / sourceWidth;
            starSelectedRect.bottom = starSelectedRect.top + Integer.parseInt(tokens[13]) / sourceHeight;

            float adjustedStarX = starRect.right * 2 / 5.0f;
            System.out.println("===Star Cw = " + starRect.right + " aftr = " + adjustedStarX);


            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            levelCount = Integer.parseInt(tokens[0]);
            scroller.originX = GameBase.toInt(Integer.parseInt(tokens[1]));
            scroller.originY = GameBase.toIntValue(Integer.parseInt(tokens[2]));
            levelWidth = GameBase.toInt(Integer.parseInt(tokens[3]));
            levelHeight = GameBase.toIntValue(Integer.parseInt(tokens[4]));

            // Shifts the scroller origin left by 45% of a level's width, truncated to int, e.g. a
            // width of 200 moves it 90 to the left.
            scroller.originX -= (int) (levelWidth * 0.45f);
            System.out.println("====scroll initx = " + scroller.originX);
            Assets.init();
            levelImageIds = new int[levelCount];


            // Expects exactly levelCount image lines here; only the first token of each is used.
            for (int i = 0; i < levelCount; i++) {
                line = br.readLine();
                while (line != null && (line.trim().length() == 0
                        || line.startsWith("//"))) {
                    line = br.readLine();
                }
                tokens = line.split(delims);
                levelImageIds[i] = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
            }



            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            backgroundImageId = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            scroller.nameLineY = GameBase.toIntValue(Integer.parseInt(tokens[0]));
            scroller.valueLineY = GameBase.toIntValue(Integer.parseInt(tokens[1]));

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            scroller.hintY = GameBase.toIntValue(Integer.parseInt(tokens[0]));
            scroller.valueX = GameBase.toIntValue(Integer.parseInt(tokens[1]));

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            scroller.iconY = GameBase.toIntValue(Integer.parseInt(tokens[0]));

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);
            scroller.iconHeight = GameBase.toInt(Integer.parseInt(tokens[0]));
            scroller.iconX = GameBase.toIntValue(Integer.parseInt(tokens[1]));


            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            text1 = tokens[0];
            size1 = Integer.parseInt(tokens[1]);
            colorLabelSet.r = Integer.parseInt(tokens[2]);
            colorLabelSet.g = Integer.parseInt(tokens[3]);
            colorLabelSet.b = Integer.parseInt(tokens[4]);

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            text2 = tokens[0];
            size2 = Integer.parseInt(tokens[1]);
            colorScoreSet.r = Integer.parseInt(tokens[2]);
            colorScoreSet.g = Integer.parseInt(tokens[3]);
            colorScoreSet.b = Integer.parseInt(tokens[4]);

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }
            tokens = line.split(delims);

            text3 = tokens[0];

            size3 = Integer.parseInt(tokens[1]);
            colorHintSet.r = Integer.parseInt(tokens[2]);
            colorHintSet.g = Integer.parseInt(tokens[3]);
            colorHintSet.b = Integer.parseInt(tokens[4]);

            // Colors are packed only after all four RGB triples are parsed, and the play button is
            // built from rateButton's fields, so both calls must stay after the rate button and
            // text lines.
            computeColors();
            setupPlayButton();
        } catch (Exception e) {
        }
    }

    /**
     * Tapping opens this package's store page through a market: URI. If starting the activity
     * throws, a toast says either that the store could not open or that it is not installed,
     * depending on AdManager.isPlayStoreInstalled.
     */
    private void setupPlayButton() {
        playButton = new SpriteButton(rateButton.primary, 0);
        playButton.setBoundsCentered(rateButton.secondary, rateButton.tertiary, rateButton.quaternary, rateButton.quinary, 0, 0);
        playButton.setVisible(true);

        playButton.setListener(new ButtonListener() {

            @Override
            public void onClick(SpriteButton sprite) {
            	try{
            		openUrl("market://details?id=" + App.getContext().getPackageName());
	        	    } catch (Exception e) {
	        	    	if (AdManager.isPlayStoreInstalled(App.getContext())){
	        	    		Toast.makeText(App.getContext(), "Can't open Playstore",Toast.LENGTH_SHORT).show();
	        	    	}else{
		            		Toast.makeText(App.getContext(), "Playstore not Installed",Toast.LENGTH_SHORT).show(); 
	        	    	}
	        	    }
            }
        });
    }
    
    public void openUrl(String url){
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW,  
        Uri.parse(url));  
        App.getContext().startActivity(openURL);
}

    /**
     * Gates the closeButton sprite and the rate button together in draw and onTouch, so they
     * appear and respond only once RankScreen.levelsCompleted reaches 2.
     */
    private boolean isFullVersion() {
        return RankScreen.levelsCompleted >= 2;
    }

    public void draw() {
        // The background fills the whole screen and is drawn first, so the buttons and scroller
        // items paint over it.
        SpriteRenderer2.drawSpriteDefault(backgroundId, 0, 0, GameBase.getScreenWidth(), GameBase.getScreenHeight());
        if (isFullVersion()) {
            SpriteRenderer2.drawSpriteDefault(closeButton.primary, closeButton.secondary, closeButton.tertiary, closeButton.quaternary, closeButton.quinary);
            playButton.update();
        }
        scroller.drawItems(this);

    }

    public void update() {
        scroller.reset();
    }

    public void onTouch(float x, float y, int action) {
        // The scroller always gets the tap along with the level size; the rate button gets it only
        // while it is drawn.
        scroller.handleTap((int) x, (int) y, action, levelWidth, levelHeight);

        if (isFullVersion()) {
            playButton.handleTouch((int) x, (int) y, action);

        }
    }

    /**
     * Stores the score for the current pack and level under a key prefixed with the chosen player,
     * but only if it beats the saved one. Then it reloads all scores, totals and rank.
     */
    public static void saveLevelScore(int scoreValue) {

        // The order of the thresholds sets the direction: if the first exceeds the last, e.g.
        // {400, 300, 200, 100}, smaller scores are better.
        boolean higherIsBetter = true;
        if (packs[MenuScreen.getPack()].starThresholds.length > 1 && packs[MenuScreen.getPack()].starThresholds[0] > packs[MenuScreen.getPack()].starThresholds[packs[MenuScreen.getPack()].starThresholds.length - 1]) {
            higherIsBetter = false; //if smaller values awards higher rating
        }
        // The latest score is passed on whether or not it becomes a new best.
        LevelSelectScreen2.setScore(scoreValue);
        //save the score if it's the highest
        if (higherIsBetter) {
            // Higher mode needs a strict improvement over the stored value, which defaults to 0,
            // so a first positive score always saves and a tie does not.
            if (scoreValue > scorePrefs.getInt(SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), 0)) {
                packs[MenuScreen.getPack()].levels[MenuScreen.getLevel()].bestScore = scoreValue;
                packs[MenuScreen.getPack()].score = sumScores(packs[MenuScreen.getPack()].levels);
                scoreEditor.putInt(SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), scoreValue);
                scoreEditor.commit();
            }
        } else {
            //here smaller values are better
            if (scoreValue < scorePrefs.getInt(SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), 0) || scorePrefs.getInt(SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), 0) == 0) {
                // A stored 0 means no score yet, so in this mode any score replaces it; otherwise
                // the new score must be strictly smaller, e.g. a stored 250 is replaced by 180 but
                // not by 250.
                packs[MenuScreen.getPack()].levels[MenuScreen.getLevel()].bestScore = scoreValue;
                packs[MenuScreen.getPack()].score = sumScores(packs[MenuScreen.getPack()].levels);
                scoreEditor.putInt(SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), scoreValue);
                scoreEditor.commit();
            }

        }



        // Reloading rebuilds every pack's best scores, stars and derived counts from the
        // preferences, so they match what was just committed; the totals and rank stats are then
        // derived from them.
        loadScores();
        computeTotals();
        RankScreen.updateStats();

    }
    static int totalScore;
    static int totalStars;

    /**
     * Walks the packs in order and stops at the first locked one, so later packs count for nothing
     * even when they are unlocked. Each level's stars are truncated to int before adding, e.g. 3.7
     * and 4.2 add up to 7.
     */
    public static void computeTotals() {
        int score = 0;
        int stars = 0;
        for (int i = 0; i < packs.length; i++) {
            if (packs[i].locked) {
                break;
            }
            score += packs[i].score;
            for (int j = 0; j < packs[i].levels.length; j++) {
                stars += (int) packs[i].levels[j].stars;

            }
        }
        totalScore = score;
        totalStars = stars;
    }

    public static int getTotalScore() {
        return totalScore;
    }

    public static int getTotalStars() {
        return totalStars;
    }

    /**
     * Stars are recomputed for every level, but the average covers only levels with a positive
     * best score, e.g. 3 and 5 on played levels plus an unplayed one average 4. With no played
     * level, averageStars keeps its previous value.
     */
    public static void computeStars(int pack) {
        float stars = 0;
        int count = 0;
        for (int i = 0; i < packs[pack].levels.length; i++) {
            packs[pack].levels[i].stars = calcStars(packs[pack].levels[i].bestScore, packs[pack].starThresholds);
            if (packs[pack].levels[i].bestScore > 0) {
                stars += packs[pack].levels[i].stars;
                count++;
            }
        }
        if (count != 0) {
            packs[pack].averageStars = stars / (float) count;
        }
    }

    /**
     * Counts the thresholds the score strictly beats, in the direction the array's order gives. A
     * non-positive score gets 0, a positive score that beats none gets 1, and beating four or more
     * gets 5. In between, the result is curStars + 1 plus the quotient of two int differences,
     * which is integer division; e.g. higher-better {100, 200, 300, 400} with 250 gives curStars
     * 2, so 3 + 50 / 100 = 3.0.
     */
    public static float calcStars(int scoreValue, int[] starScores) {

        boolean higherIsBetter = true;
        if (starScores.length > 1 && starScores[0] > starScores[starScores.length - 1]) {
            higherIsBetter = false;
        }
        if (scoreValue <= 0) {
            return 0.0f;
        } else if (higherIsBetter) {
            int curStars = 0;
            for (int i = 0; i < starScores.length; i++) {
                if (scoreValue > starScores[i]) {
                    curStars++;
                }
            }

            if (curStars >= 4) {
                return 5.0f;
            } else if (curStars <= 0) {
                if (scoreValue > 0) {
                    return 1.0f;
                } else {
                    return 0.0f;
                }
            } else {
                return (curStars + 1) + (scoreValue - starScores[curStars - 1]) / (starScores[curStars] - starScores[curStars - 1]);
            }
        } else {  //smaller numbers better   i.e. race towards zero
            // Example: with {400, 300, 200, 100}, a score of 250 is below 400 and 300, so curStars
            // is 2, and the result is 3 + (-50) / (-100) = 3.0.
            int curStars = 0;
            for (int i = 0; i < starScores.length; i++) {
                if (scoreValue < starScores[i]) {
                    curStars++;
                }
            }

            if (curStars >= 4) {
                return 5.0f;
            } else if (curStars <= 0) {
                if (scoreValue > 0) {
                    return 1.0f;
                } else {
                    return 0.0f;
                }
            } else {
                return (curStars + 1) + (scoreValue - starScores[curStars - 1]) / (starScores[curStars] - starScores[curStars - 1]);
            }
        }
    }
    

    /**
     * The asset is packInfo.txt, or packInfo_<option>.txt with the selected option of the
     * player-list setting when that list is on. After the first line's pack count, a line gives
     * packX, packY and the source image size used to normalize every pack icon's bounds.
     */
    public static void loadPackInfo() {
        String delims = "[" + new String("~") + "]";
        try {
            AssetManager assetManager = App.getContext().getAssets();
            InputStream inputStream = null;
            if (!SettingItem.isPlayerListOn()) {
                inputStream = assetManager.open("packInfo.txt");
            } else {
                inputStream = assetManager.open("packInfo_" + SettingsScreen.items[SettingItem.playerListIndex].getSelectedOption() + ".txt");
            }

            InputStreamReader stream = new InputStreamReader(inputStream);


            BufferedReader br = new BufferedReader(stream);
            String line;



            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }

            String[] tokens = line.split(delims);
            packCount = Integer.parseInt(tokens[0]);

            line = br.readLine();
            while (line != null && (line.trim().length() == 0
                    || line.startsWith("//"))) {
                line = br.readLine();
            }

            tokens = line.split(delims);
            packX = GameBase.toInt(Integer.parseInt(tokens[0]));
            packY = GameBase.toIntValue(Integer.parseInt(tokens[1]));

            //the source image width and height
            float sourceWidth = Float.parseFloat(tokens[2]);
            float sourceHeight = Float.parseFloat(tokens[3]);

            // Each pack line holds the icon file, then x, y, width and height in source pixels,
            // level count, requirement, title, description, four star thresholds at tokens 9 to
            // 12, the locked-by-default flag at 13 and, only when that flag is true, a lock
            // message at 14.
            packs = new PackInfo[packCount];

            for (int i = 0; i < packs.length; i++) {
                line = br.readLine();
                while (line != null && (line.trim().length() == 0
                        || line.startsWith("//"))) {
                    line = br.readLine();
                }
                tokens = line.split(delims);
                packs[i] = new PackInfo();
                packs[i].iconId = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
                packs[i].bounds.left = Integer.parseInt(tokens[1]) / sourceWidth;
                packs[i].bounds.top = Integer.parseInt(tokens[2]) / sourceHeight;
                packs[i].bounds.right = packs[i].bounds.left + Integer.parseInt(tokens[3]) / sourceWidth;
                packs[i].bounds.bottom = packs[i].bounds.top + Integer.parseInt(tokens[4]) / sourceHeight;
                packs[i].levelCount = Integer.parseInt(tokens[5]);
                packs[i].requirement = Integer.parseInt(tokens[6]);

                packs[i].title = new String(tokens[7]);
                packs[i].description = new String(tokens[8]);
                packs[i].starThresholds = new int[4]; // 5 stars divided in 4 ranges
                for (int j = 0, k = 9; j < packs[i].starThresholds.length; j++, k++) {
                    packs[i].starThresholds[j] = Integer.parseInt(tokens[k]);

                }


                // Boolean.parseBoolean yields true only for "true" in any letter case; anything
                // else leaves the pack unlocked by default.
                packs[i].lockedByDefault = Boolean.parseBoolean(tokens[9 + packs[i].starThresholds.length]);
                if (packs[i].lockedByDefault) {
                    packs[i].lockMessage = tokens[10 + packs[i].starThresholds.length];
                }
                
            }
            br.close();

        } catch (Exception e) {

        }
        // These run even when parsing failed, on whatever packs and packCount hold. loadScores
        // runs before loadLocks, so completed is first derived from the lock value a new Slot
        // starts with, and reflects stored locks only on later calls such as the one from
        // saveLevelScore.
        loadLevelScores();
        loadScores();
        loadLocks();

        computeTotals();
        RankScreen.updateStats();
    }

    /**
     * Replaces every pack's levels with new Slot objects, discarding earlier scores, stars and
     * locks, so loadScores and loadLocks must run after it. The fail count key joins pack and
     * level with no separator and no player prefix, e.g. pack 1 level 2 reads
     * "LEVEL_FAILED_COUNT12".
     */
    public static void loadLevelScores() {
        for (int i = 0; i < packCount; i++) {
            packs[i].levels = new Slot[packs[i].levelCount];
            for (int j = 0; j < packs[i].levels.length; j++) {
                packs[i].levels[j] = new Slot();		
                packs[i].levels[j].failCount = scorePrefs.getInt("LEVEL_FAILED_COUNT" + i + j, 0);
            }
            
        }
    }

    public static int getFailCount(int packNum, int levelNum) {
        return packs[packNum].levels[levelNum].failCount;
    }

    public static void loadScores() {
        for (int i = 0; i < packs.length; i++) {
            for (int j = 0; j < packs[i].levels.length; j++) {
                // Key format "<player>pack<i>level<j>" must match the one saveLevelScore
                // writes.
                packs[i].levels[j].bestScore = (scorePrefs.getInt(SettingsScreen.getPlayer() + "pack" + i + "level" + j, 0));
            }
            // The sum feeds count below; computeStars must run before the loop that subtracts
            // stars from remainingStars.
            packs[i].score = sumScores(packs[i].levels);
            computeStars(i);
            // The pack page's title (the card's number, then how many levels have a score), the
            // stars still to win (five a level) and the result screen's pack score.
            packs[i].count = packs[i].score;
            packs[i].packNumber = packs[i].requirement;
            packs[i].subNumber = 0;
            // Example: three levels start at 15 remaining, and stars of 3.5, 5 and 0 subtract 3, 5
            // and 0, leaving 7.
            packs[i].remainingStars = 5 * packs[i].levels.length;
            for (Slot level : packs[i].levels) {
                if (level.bestScore > 0) packs[i].subNumber++;
                packs[i].remainingStars -= (int) level.stars;
            }
            // Uses the averageStars from computeStars, which may still hold an earlier value when
            // the pack has no scored level.
            packs[i].rankTitle = RankScreen.rankTitleFor(packs[i].averageStars);
        }
        for (int i = 0; i < packs.length; i++) {
            // The scan goes on only while levels are unlocked. A pack counts as completed when
            // every level is unlocked and the last one has a score.
            for (int j = 0; j < packs[i].levels.length && !packs[i].levels[j].locked; j++) {
                // completed is only ever set here and never cleared, so it stays true until
                // loadPackInfo builds new pack objects.
                if (j == packs[i].levels.length - 1 && packs[i].levels[j].bestScore > 0) {
                    //completed
                    packs[i].completed = true;
                }


            }
        }
    }

    /**
     * A stored true marks a level as locked, and unlockNextLevel
     * stores false. Level 0 defaults to false, so it starts unlocked.
     */
    public static void loadLocks() {
        for (int i = 0; i < packCount; i++) {
            // The pack lock key is "<player>packLock<i>"; with nothing stored, it falls back to
            // the pack's lockedByDefault from the asset, and unlockPack writes false under the
            // same key.
            packs[i].locked = packLockPrefs.getBoolean(SettingsScreen.getPlayer() + "packLock" + i, packs[i].lockedByDefault);
            for (int j = 0; j < packs[i].levels.length; j++) {
                if (j != 0) {
                    packs[i].levels[j].locked = packLockPrefs.getBoolean(SettingsScreen.getPlayer() + "lockpack" + i + "level" + j, true);

                } else {
                    //the first level is never locked
                    packs[i].levels[j].locked = packLockPrefs.getBoolean(SettingsScreen.getPlayer() + "lockpack" + i + "level" + j, false);
                }


            }
        }
    }

    /**
     * Adds bestScore over every slot; an empty array gives 0.
     */
    public static int sumScores(Slot[] slots) {
        int score = 0;
        for (int i = 0; i < slots.length; i++) {
            score += slots[i].bestScore;
        }
        return score;
    }

    /**
     * Unlike onTouch, passes the touch to the scroller's onTouch without the level size.
     */
    public void onTouchAt(int x, int y, int type) {
        scroller.onTouch(x, y, type);

    }

    /**
     * The background goes through bindTextureAlt, while the star, close and pack icon ids and
     * backgroundImageId use bindTexture; level images go through drawAt with the level width and
     * height.
     */
    public void loadTextures() {

        MessageOverlay.bindTextureAlt(backgroundId);
        MessageOverlay.bindTexture(starImageId);
        MessageOverlay.bindTexture(starSelectedImageId);
        MessageOverlay.bindTexture(closeButton.primary);

        for (int i = 0; i < levelCount; i++) {
            MessageOverlay.drawAt(levelImageIds[i], levelWidth, levelHeight);
        }

        for (int i = 0; i < packs.length; i++) {
            MessageOverlay.bindTexture(packs[i].iconId);
        }
        MessageOverlay.bindTexture(backgroundImageId);
    }

    /**
     * Passes to tick the same ids that loadTextures handles, except backgroundId.
     */
    public void unloadTextures() {
        MessageOverlay.tick(starImageId);
        MessageOverlay.tick(starSelectedImageId);
        MessageOverlay.tick(closeButton.primary);

        for (int i = 0; i < levelCount; i++) {
            MessageOverlay.tick(levelImageIds[i]);
        }

        for (int i = 0; i < packs.length; i++) {
            MessageOverlay.tick(packs[i].iconId);
        }
        MessageOverlay.tick(backgroundImageId);
    }

    /**
     * Writes the next level's unlock to the preferences and also clears its in-memory flag, so the
     * screen shows it without reloading locks; both steps use the pack and level that MenuScreen
     * reports at the time of the call.
     */
    public static void unlockNextLevel() {
        // Only levels 0 to 7 unlock a following level, so level index 8 is the highest that can be
        // unlocked.
        if (MenuScreen.getLevel() < 8) {
            lockEditor.putBoolean(SettingsScreen.getPlayer() + "lockpack" + MenuScreen.getPack() + "level" + (MenuScreen.getLevel() + 1), false);
            lockEditor.commit();
        }
        if (MenuScreen.getLevel() < 8) {
            packs[MenuScreen.getPack()].levels[MenuScreen.getLevel() + 1].locked = false;
        }

    }

    /**
     * Color.rgb packs each triple into an opaque ARGB int; this runs after loadLayout has read all
     * four triples.
     */
    public void computeColors() {
        colorTitle = Color.rgb(colorTitleSet.r, colorTitleSet.g, colorTitleSet.b);
        colorLabel = Color.rgb(colorLabelSet.r, colorLabelSet.g, colorLabelSet.b);

        colorScore = Color.rgb(colorScoreSet.r, colorScoreSet.g, colorScoreSet.b);

        colorHint = Color.rgb(colorHintSet.r, colorHintSet.g, colorHintSet.b);
    }

    /**
     * Only a pack that is still locked is saved as unlocked and raises
     * LevelSelectScreen2.packUnlocked; calling it again changes and writes nothing.
     */
    public static void unlockPack(int targetKey) {
        if (packs[targetKey].locked) {
            lockEditor.putBoolean(SettingsScreen.getPlayer() + "packLock" + targetKey, false);
            lockEditor.commit();
            packs[targetKey].locked = false;
            LevelSelectScreen2.packUnlocked = true;
        }
    }

  /**
   * Returns true when some completed pack has at least 3 stars on every level. The count stops at
   * the first level below 3, so it reaches the level count only if no level falls short;
   * hasFourStars and hasFiveStars repeat this with 4 and 5.
   */
  public static boolean hasThreeStars(){
	  for (int q=0;q<packs.length;q++ ){
		  if(!packs[q].completed){
			  continue;
		  }
		  int counter=0;
		  for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=3){
				  counter ++;
			  }else{
				  break;
			  }
		  }
		  if(counter<packs[q].levels.length){
			 
		  }else{
			  return true;
		  }
	  }
	return false;
  }

public static boolean hasFourStars() {
	for (int q=0;q<packs.length;q++ ){
		  if(!packs[q].completed){
			  continue;
		  }
		  int counter=0;
		  for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=4){
				  counter ++;
			  }else{
				  break;
			  }
		  }
		  if(counter<packs[q].levels.length){
		  }else{
			  return true;
		  }
	  }
	return false;
}

public static boolean hasFiveStars() {
	for (int q=0;q<packs.length;q++ ){
		  if(!packs[q].completed){
			  continue;
		  }
		  int counter=0;
		  for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=5){
				  counter ++;
			  }else{
				  break;
			  }
		  }
		  if(counter<packs[q].levels.length){
		  }else{
			  return true;
		  }
	  }
	return false;
}

  
/**
 * These three compare RankScreen.perfectLevels against 1, 5 and 10.
 */
public static boolean hasUnlockTier1(){
	return RankScreen.perfectLevels>=1;
}
public static boolean hasUnlockTier5(){
	return RankScreen.perfectLevels>=5;
}
public static boolean hasUnlockTier10(){
	return RankScreen.perfectLevels>=10;
}

/**
 * The counter runs across packs, locked ones included, and is checked after each pack, e.g. 3
 * five-star levels in one pack and 2 in the next return true after the second pack.
 * hasTenFiveStarLevels and hasTwentyFiveFiveStarLevels do the same with 10 and 25.
 */
public static boolean hasFiveFiveStarLevels(){
	int counter=0;
	for (int q=0;q<packs.length;q++ ){
		
		 for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=5){
				  counter ++;
			  }
		  }
		  if(counter>=5){
			  return true;
		  }
	  }
	return false;
}

public static boolean hasTenFiveStarLevels(){
	int counter=0;
	for (int q=0;q<packs.length;q++ ){
		
		 for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=5){
				  counter ++;
			  }
		  }
		  if(counter>=10){
			  return true;
		  }
	  }
	return false;
}

public static boolean hasTwentyFiveFiveStarLevels(){
	int counter=0;
	for (int q=0;q<packs.length;q++ ){
		
		 for (int a=0;a<packs[q].levels.length;a++){
			  if(packs[q].levels[a].stars>=5){
				  counter ++;
			  }
		  }
		  if(counter>=25){
			  return true;
		  }
	  }
	return false;
}
}
