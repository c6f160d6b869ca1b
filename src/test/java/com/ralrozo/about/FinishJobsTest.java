package com.ralrozo.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralrozo.an.ads.AdsController;
import com.ralrozo.an.jmchalllenge.Device;
import com.ralrozo.an.jmchalllenge.GameBoard;
import com.ralrozo.an.jmchalllenge.GameRenderer;
import com.ralrozo.an.jmchalllenge.HelpScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of finishing a level, from the program's start: statistics (state 8), the pack page
 * (state 3), the leaderboard and achievement buttons; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishJobsTest {

    /** From a tap that starts a level: waits for the gems to fly in, closes the intro panel, plays a second. */
    private static void play(Device d) {
        // A tap that starts a level always leaves the program in state 65.
        assertEquals(65, d.state());
        assertTrue(d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600));
        // A tap on the centre of the screen closes the intro panel and resumes play.
        d.tap(160, 240);
        assertTrue(d.framesUntil(() -> !GameRenderer.paused, 600));
        // 60 frames is about one second of play.
        d.frames(60);
        assertEquals("board", d.screen());
    }

    /** Frames until the board's own end check has left play (a result screen or the pack page). */
    private static void untilEnd(Device d) {
        // The level is over once state 65 has been left and the menu screen is drawn again.
        assertTrue(d.framesUntil(() -> d.state() != 65 && "menu".equals(d.screen()), 300));
    }

    /** The goal of a score level reached: the program's check ends it as a win. */
    private static void win(Device d, int target) {
        // The board compares its score with the goal on its next frame.
        GameBoard.score = target;
        untilEnd(d);
    }

    /** The clock of a timed level run out: the program's check ends it as a loss. */
    private static void lose(Device d) {
        // The alarm set to the current time makes the clock read as run out.
        GameBoard.alarmTime = GameBoard.currentTime;
        untilEnd(d);
    }

    /**
     * Counts the lines of a tag that begin with the given text.
     */
    private static int logs(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start)) n++;
        return n;
    }

    @Test
    public void statisticsPackPageAndTheirButtons() {
        // pack 1: level 1 best 45000 (5 stars), level 2 best 25000 (3 stars), level 3 open, the rest locked
        Device.prefs("scorePref").edit().putInt("Onepack0level0", 45000).putInt("Onepack0level1", 25000).commit();
        Device.prefs("packLockPref").edit().putBoolean("Onelockpack0level1", false).putBoolean("Onelockpack0level2", false).commit();
        Device d = Device.start();
        d.recordTexts();

        d.tap(160, 204);                                  // the menu's rank button
        assertEquals(8, d.state());
        List<String> stats = d.texts();
        // 2 / 27 is 7.4, shown as a whole percent.
        assertTrue(stats.toString(), stats.contains("7 %"));           // 2 of 27 levels
        assertTrue(stats.contains("0 / 3"));                          // completed packs
        // The average of 5 and 3 stars is 4.
        assertTrue(stats.contains("Expert"));                         // average 4 stars
        assertTrue(stats.contains("1 / 27"));                         // a 5-star and a 3-star row
        assertFalse(stats.contains("Your Current Rank is"));

        // the leaderboard and achievement buttons reach the activity; no player, nothing opens
        final List<String> asked = new ArrayList<>();
        final Activity activity = d.activity;
        // Records which button asked, then passes the request on to the activity.
        GameBase.getAds().setScreenCallback(new AdsController.ScreenCallback() {
            public void showLeaderboards() { asked.add("leaderboards"); d.activity.showLeaderboards(); }
            public void showAchievements() { asked.add("achievements"); d.activity.showAchievements(); }
            public void share(String text, Activity a) { asked.add("share"); }
        });
        d.tap(160, 403);
        d.tap(260, 403);
        assertEquals(List.of("leaderboards", "achievements"), asked);
        // With no player signed in, neither request starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(8, d.state());

        d.tap(60, 403);                                   // start: the pack list as "HighScores"
        assertEquals(1, d.state());
        assertTrue(d.texts().contains("HighScores"));

        d.tap(160, 230);                                  // the first pack: its page
        assertEquals(3, d.state());
        List<String> page = d.texts();
        assertTrue(page.toString(), page.contains("Your Current Rank is"));
        assertTrue(page.contains("Expert"));
        assertTrue(page.contains("Get 4.5 stars to reach "));
        assertTrue(page.contains("1-2"));                 // the pack's card number, two levels with a score
        // 37 is 45 - 5 - 3.
        assertTrue(page.contains("37"));                  // 9 x 5 stars less the 5 and the 3 won
        assertTrue(page.contains("Master"));
        assertTrue(page.contains("45000") && page.contains("25000"));
        assertFalse(page.contains("7 %"));

        // Rows are 30 px apart, starting at y 123. Row index 3 is the fourth row.
        d.tap(286, 123 + 3 * 30);                         // the fourth row is locked
        assertEquals(3, d.state());
        assertEquals(List.of("Complete Previous Levels", "to Unlock this Level"), MessageOverlay.messages);

        d.tap(286, 123 + 2 * 30);                         // the third row plays level 3
        assertEquals(2, MenuScreen.getLevel());
        play(d);
        lose(d);                                          // and its end comes back to the pack page
        assertEquals(3, d.state());
        assertFalse(RankScreen.getLaunched());

        d.back();
        assertEquals(1, d.state());
        d.back();
        assertEquals(8, d.state());
        d.back();
        assertEquals(0, d.state());
    }

    @Test
    public void starsAtEachThresholdEdge() {
        int[] higherBetter = {300, 600, 1000, 1500};
        // Pinned edges: 0 or below gives no star. 300 still gives 1, while 600, 1000 and 1500 each
        // already give the next star.
        int[] scores = {-5, 0, 1, 300, 301, 599, 600, 999, 1000, 1499, 1500, 1501};
        float[] stars = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        for (int i = 0; i < scores.length; i++)
            assertEquals("score " + scores[i], stars[i], LevelSelectScreen.calcStars(scores[i], higherBetter), 0f);
        int[] lowerBetter = {1500, 1000, 600, 300};
        // Falling thresholds: 0 gives no star, and anything up to 1500 gives 1. Below 1500 gives
        // 2. Reaching 1000, 600 or 300 gives 3, 4 or 5.
        int[] times = {0, 1600, 1500, 1499, 1000, 999, 600, 599, 300, 299, 1};
        float[] timeStars = {0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 5};
        for (int i = 0; i < times.length; i++)
            assertEquals("score " + times[i], timeStars[i], LevelSelectScreen.calcStars(times[i], lowerBetter), 0f);
    }

    @Test
    public void winLoseAndTheResultButtons() {
        // four more 5-star levels of pack 1 (still locked)
        SharedPreferences.Editor seed = Device.prefs("scorePref").edit();
        // Levels 2 to 5 get a 5-star best and stay locked.
        for (int l = 1; l <= 4; l++) seed.putInt("Onepack0level" + l, 45000);
        seed.commit();
        Device d = Device.start();
        d.recordTexts();
        // Interstitials already loaded at start are counted, so later checks count only new ones.
        int interstitials = logs("Ads", "onAdLoaded");

        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(65, 150);                                   // level 1: score 600 before its 90 s run out
        play(d);
        // At least 2 s played, so timeTaken is non-zero in the sums below.
        assertTrue(d.framesUntil(() -> GameBoard.bonusTimer >= 2, 300));
        GameBoard.alarmTime = GameBoard.currentTime + 30000;   // a slow win: 30 s of the clock left
        d.frames(2);
        win(d, 600);
        assertEquals(7, d.state());
        assertEquals(0, LevelSelectScreen2.mode);
        assertEquals(2f, GameBoard.stars, 0f);
        int slow = Device.prefs("scorePref").getInt("Onepack0level0", 0);
        // The score loses stars x stars x seconds taken. With 2 stars and 3 s, that is 15000 - 12
        // = 14988.
        assertEquals(10000 + 5000 - 2 * 2 * GameBoard.timeTaken, slow);
        assertEquals(2f, LevelSelectScreen.calcStars(slow, LevelSelectScreen.packs[0].starThresholds), 0f);
        // The total stars are four 5-star levels plus this level's 2, which makes 22.
        assertEquals(1, logs("Games", "submitScore lead_TotalStar_All_Packs 22:"));

        d.tap(62, 390);                                   // the levels button: the same level again, won fast
        play(d);
        assertTrue(d.framesUntil(() -> GameBoard.bonusTimer >= 2, 300));
        win(d, 600);
        assertEquals(4f, GameBoard.stars, 0f);
        int best = Device.prefs("scorePref").getInt("Onepack0level0", 0);
        // The best saved is the score on the result screen.
        assertEquals(LevelSelectScreen2.score, best);
        assertTrue(GameBoard.timeTaken >= 2);             // the time played costs points
        // With 4 stars and 3 s taken, that is 35000 - 48 = 34952.
        assertEquals(30000 + 5000 - 4 * 4 * GameBoard.timeTaken, best);
        assertEquals(4f, LevelSelectScreen.calcStars(best, LevelSelectScreen.packs[0].starThresholds), 0f);
        // A win opens the next level.
        assertFalse(Device.prefs("packLockPref").getBoolean("Onelockpack0level1", true));
        // Each result screen loads one interstitial.
        assertEquals(interstitials + 2, logs("Ads", "onAdLoaded"));
        assertEquals(1, logs("Games", "submitScore lead_TotalScore_All_Packs " + (best + 4 * 45000) + ":"));
        // 20 + 4 stars.
        assertEquals(1, logs("Games", "submitScore lead_TotalStar_All_Packs 24:"));
        assertEquals(0, logs("Games", "unlock gs_Five_5_Stars:"));   // four 5-star levels and a 4-star one
        List<String> result = d.texts();
        assertTrue(result.toString(), result.contains("" + best));
        // Five of the nine levels now have a score.
        assertTrue(result.contains("5  of  9 levels "));
        assertTrue(result.contains("" + (best + 4 * 45000)));   // the pack's score

        d.tap(257, 390);                                  // Next: level 2, opened by the win
        assertEquals(1, MenuScreen.getLevel());
        play(d);
        lose(d);
        assertEquals(7, d.state());
        assertEquals(1, LevelSelectScreen2.mode);
        // A loss adds one to the level's failed count.
        assertEquals(1, Device.prefs("scorePref").getInt("LEVEL_FAILED_COUNT01", 0));
        assertEquals(45000, Device.prefs("scorePref").getInt("Onepack0level1", 0));  // a loss leaves the best
        assertEquals(interstitials + 3, logs("Ads", "onAdLoaded"));

        d.tap(257, 390);                                  // Next: level 3 is still locked
        assertEquals(7, d.state());
        assertEquals(List.of("Complete the current level to unlock"), MessageOverlay.messages);

        d.tap(160, 175);                                  // play again
        assertEquals(1, MenuScreen.getLevel());
        play(d);
        lose(d);
        assertEquals(2, Device.prefs("scorePref").getInt("LEVEL_FAILED_COUNT01", 0));

        d.tap(62, 390);                                   // the levels button replays the level too
        assertEquals(1, MenuScreen.getLevel());
        play(d);
        lose(d);
        assertEquals(3, Device.prefs("scorePref").getInt("LEVEL_FAILED_COUNT01", 0));

        // Takes any earlier started intent, so the next read gets this tap's intent.
        shadowOf(d.activity).getNextStartedActivity();
        d.tap(160, 440);                                  // more games: the store's search
        assertTrue(shadowOf(d.activity).getNextStartedActivity().getData().toString().startsWith("market://search?q="));

        int before = logs("Ads", "onAdLoaded");
        d.tap(160, 390);                                  // the ad button: the menu, with an interstitial
        assertEquals(0, d.state());
        assertEquals(before + 1, logs("Ads", "onAdLoaded"));
    }

    @Test
    public void lastLevelOfAPackOpensTheNextPackAndAWorseScoreKeepsTheBest() {
        SharedPreferences.Editor locks = Device.prefs("packLockPref").edit();
        for (int l = 1; l <= 8; l++) locks.putBoolean("Onelockpack0level" + l, false);
        locks.commit();
        // A best higher than any win can reach here.
        Device.prefs("scorePref").edit().putInt("Onepack0level8", 99999).commit();
        Device d = Device.start();
        assertTrue(LevelSelectScreen.packs[1].locked);

        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(255, 370);                                  // level 9, Score Panic: reach 500
        assertEquals(8, MenuScreen.getLevel());
        play(d);
        win(d, 500);
        assertEquals(7, d.state());
        assertEquals(0, LevelSelectScreen2.mode);
        // A lower score in a pack where higher is better does not replace the best.
        assertTrue(LevelSelectScreen2.score > 0 && LevelSelectScreen2.score < 99999);
        assertEquals(99999, Device.prefs("scorePref").getInt("Onepack0level8", 0));
        // Winning a pack's last level saves the next pack's lock as open.
        assertFalse(Device.prefs("packLockPref").getBoolean("OnepackLock1", true));
        assertFalse(LevelSelectScreen.packs[1].locked);

        d.tap(257, 390);                                  // Next: the loading zoom, then its tap
        // Next on a pack's last level shows a loading zoom first. The following tap continues to
        // the next pack.
        assertTrue(LevelSelectScreen2.loading);
        d.tap(160, 240);
        assertEquals(1, MenuScreen.getPack());
        assertEquals(0, MenuScreen.getLevel());
        play(d);

        // with one life, a lives level is timed: its win is rated by the time taken against par
        GameBoard.levelInfo.cols = 1;
        GameBoard.initLevel();
        GameBoard.boardDirty = true;                      // the clock runs once a move has settled
        GameBoard.bonusTimer = 200;                       // 200 s since then
        // The deadline 200 s back makes the time taken 200 s.
        GameBoard.deadlineTime = GameBoard.currentTime - 200000;
        win(d, 600);
        assertEquals(2f, GameBoard.stars, 0f);

        // in a pack whose thresholds fall, a lower score is better: a higher one leaves the best
        LevelSelectScreen.packs[1].starThresholds = new int[]{1500, 1000, 600, 300};
        LevelSelectScreen.saveLevelScore(800);
        // In this pack 900 is worse than 800, so the best stays 800.
        LevelSelectScreen.saveLevelScore(900);
        assertEquals(800, Device.prefs("scorePref").getInt("Onepack1level0", 0));
        LevelSelectScreen.saveLevelScore(700);
        assertEquals(700, Device.prefs("scorePref").getInt("Onepack1level0", 0));
    }
}
