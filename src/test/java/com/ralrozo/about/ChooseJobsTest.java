package com.ralrozo.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.an.jmchalllenge.Device;
import com.ralrozo.an.jmchalllenge.GameBoard;
import com.ralrozo.an.jmchalllenge.GameRenderer;
import com.ralrozo.an.jmchalllenge.HelpScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Jobs of choosing what to play, from the program's start: the pack list (state 1) with its
 * cards, drags and taps, and the level grid (state 2); then the rules they rest on.
 * (The pack list opened from the statistics' start button is run by FinishJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseJobsTest {

    private static ScrollList list(Device d) {
        return d.menu().levelScreen.scroller;
    }

    /** Frames until the list rests on a card (at most 4 s). */
    private static void settle(Device d) {
        // At most 250 frames, which is the 4 s above at about 60 frames a second.
        d.framesUntil(() -> !(ScrollList.touchDown && ScrollList.scrolling), 250);
    }

    /** Where the list rests when card i is in the centre. */
    private static int cardAt(Device d, int i) {
        // The list moves along scrollY, one itemSpacing lower for each card further on. Card 3,
        // for example, rests at originX - 3 * itemSpacing.
        return list(d).originX - i * list(d).itemSpacing;
    }

    /** A quick swipe: all moves in one burst, as a flick of the finger. */
    private static void flick(Device d, float x1, float x2, float y) {
        d.touch(MotionEvent.ACTION_DOWN, x1, y);
        // No frames run between the moves, so the list sees one fast burst. From 200 to 100 each
        // step is 12.5 px.
        for (int i = 1; i <= 8; i++) d.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y);
        d.touch(MotionEvent.ACTION_UP, x2, y);
    }

    private static boolean swipeSoundPlayed() {
        return shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.gemswiped_sud);
    }

    /** A tap that stops right after the finger lifts, before the next frame. */
    private static void press(Device d, float x, float y) {
        d.touch(MotionEvent.ACTION_DOWN, x, y);
        // Two frames see the finger down. The lift comes with no frame after it, so the caller
        // checks the state before the next frame can change it.
        d.frames(2);
        d.touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void packListCardsDragAndSnap() {
        Device d = Device.start();
        d.recordTexts();
        // Play opens the pack list, state 1.
        d.tap(160, 95);                                   // Play
        assertEquals(1, d.state());
        List<String> cards = d.texts();
        assertTrue(cards.toString(), cards.contains("Game Packs"));
        assertTrue(cards.contains("Time Trial") && cards.contains("Nine Lives"));   // the centre card and the next one's edge
        assertEquals(3, LevelSelectScreen.packCount);

        // Only a sound played by the drag below can count.
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        d.drag(160, 230, 100, 230);                       // a slow drag to the left
        settle(d);
        assertEquals(1, MenuScreen.getPack());
        assertEquals(cardAt(d, 1), list(d).scrollY);
        // A drag that moves the list on to another card plays the swipe sound.
        assertTrue(swipeSoundPlayed());

        d.drag(100, 230, 160, 230);                       // and back to the right: the previous card
        settle(d);
        assertEquals(0, MenuScreen.getPack());
        assertEquals(cardAt(d, 0), list(d).scrollY);

        // A flick goes past card 1 and card 2 without stopping.
        flick(d, 200, 100, 230);                          // a flick runs on over the cards to the last one
        settle(d);
        assertEquals(3, MenuScreen.getPack());            // 3 packs, then the extra card
        assertEquals(cardAt(d, 3), list(d).scrollY);
        assertEquals(1, d.state());
    }

    @Test
    public void packListTapsAndBack() {
        Device d = Device.start();
        d.tap(160, 95);
        d.tap(160, 230);                                  // the first pack, open on a fresh install
        assertEquals(2, d.state());
        d.back();
        assertEquals(1, d.state());

        d.drag(160, 230, 100, 230);
        settle(d);
        d.tap(160, 230);                                  // the second pack is locked
        assertEquals(1, d.state());
        assertTrue(MessageOverlay.isVisible());
        assertEquals(List.of("Complete Time Trial to unlock"), MessageOverlay.messages);

        d.drag(160, 230, 100, 230);
        settle(d);
        d.drag(160, 230, 100, 230);
        settle(d);
        assertEquals(3, MenuScreen.getPack());
        d.tap(160, 230);                                  // the extra card: the more-games panel
        assertTrue(AdManager.isShown());
        d.tap(160, 230);                                  // the panel holds the touches
        assertEquals(1, d.state());
        d.back();                                         // Back closes the panel first
        assertFalse(AdManager.isShown());
        assertEquals(1, d.state());

        d.tap(210, 430);                                  // no rate button before two levels are done
        assertNull(shadowOf(d.activity).getNextStartedActivity());
        d.back();
        assertEquals(0, d.state());
    }

    @Test
    public void rateButtonOnceTwoLevelsAreCompleted() {
        // Score keys are the player's name ("One" by default), then the pack and level, both
        // counted from 0. These two scores give two completed levels.
        Device.prefs("scorePref").edit().putInt("Onepack0level0", 400).putInt("Onepack0level1", 350).commit();
        // Lock keys use the same numbering. False opens the level.
        Device.prefs("packLockPref").edit().putBoolean("Onelockpack0level1", false).putBoolean("Onelockpack0level2", false).commit();
        Device d = Device.start();
        d.tap(160, 95);
        d.tap(210, 430);
        Intent store = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + d.activity.getPackageName(), store.getDataString());
        assertEquals(1, d.state());
    }

    @Test
    public void levelGridLocksNumbersStarsAndStart() {
        // pack 1: level 1 best 45000 (5 stars), level 2 best 25000 (3 stars), level 3 open, the rest locked
        Device.prefs("scorePref").edit().putInt("Onepack0level0", 45000).putInt("Onepack0level1", 25000).commit();
        Device.prefs("packLockPref").edit().putBoolean("Onelockpack0level1", false).putBoolean("Onelockpack0level2", false).commit();
        // The two digits pick pack 0, level 1. The count is read when the level loads.
        Device.prefs("scorePref").edit().putInt("LEVEL_FAILED_COUNT01", 8).commit();   // level 2 lost eight times
        Device d = Device.start();
        d.recordTexts();
        d.tap(160, 95);
        d.tap(160, 230);
        assertEquals(2, d.state());
        List<String> grid = d.texts();
        assertTrue(grid.toString(), grid.containsAll(List.of("1", "2", "3")));
        // Numbers are drawn only on open levels, so locked levels 4 to 9 show none.
        assertFalse(grid.contains("4") || grid.contains("9"));
        Slot[] levels = LevelSelectScreen.packs[0].levels;
        assertEquals(5f, levels[0].stars, 0f);
        assertEquals(3f, levels[1].stars, 0f);
        assertEquals(0f, levels[2].stars, 0f);
        assertTrue(lockLoaded(d));                        // the lock drawn over levels 4 to 9

        d.tap(65, 255);                                   // level 4 is locked: no tap
        d.tap(255, 365);                                  // nor level 9
        assertEquals(2, d.state());

        press(d, 160, 145);                               // level 2
        // State 65 is a level starting. The pack and level picked must already be set at this
        // point, before any frame runs.
        assertEquals(65, d.state());
        assertEquals(302, Ticker.DEFAULT.value);
        assertEquals(1, MenuScreen.getLevel());
        assertEquals(0, MenuScreen.getPack());
        assertFalse(RankScreen.getLaunched());
        d.frames(1);
        assertEquals("board", d.screen());
        // The intro panel has slid fully in at offset 293. The game stays paused while it shows.
        // 600 frames is the upper bound.
        d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600);
        assertEquals("Clear 30 gems", GameBoard.levelInfo.levelName);   // level01.igt
        // its failed count eases it: the smallest gem weights are merged into the largest
        int[] weights = GameBoard.levelInfo.rowValues;
        // The plain file weights would be these, summing to 68 + 32 = 100. Easing moves weight
        // between gems but keeps the total.
        assertFalse(java.util.Arrays.toString(weights), java.util.Arrays.equals(new int[]{17, 17, 17, 17, 16, 16, 0, 0}, weights));
        assertEquals(100, java.util.Arrays.stream(weights).sum());
        assertTrue(GameRenderer.paused);                                // its intro panel is up
        assertEquals(65, d.state());
    }

    /** The lock image of the grid is among the loaded textures (an unloaded id draws nothing). */
    private static boolean lockLoaded(Device d) {
        try {
            // These are private fields read by name, so renaming either one fails this check with
            // an AssertionError.
            java.lang.reflect.Field lock = MenuScreen.class.getDeclaredField("starLockRes");
            lock.setAccessible(true);
            java.lang.reflect.Field sprites = SpriteRenderer2.class.getDeclaredField("spritesById");
            sprites.setAccessible(true);
            // spritesById is static, so it is read with a null target.
            return ((Map<?, ?>) sprites.get(null)).containsKey(lock.get(d.menu()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void progressKeysAreReadWhenThePacksLoad() {
        Device d = Device.start();
        // a fresh install: the first pack and each pack's first level open, the rest locked
        PackInfo[] packs = LevelSelectScreen.packs;
        assertFalse(packs[0].locked);
        assertTrue(packs[1].locked && packs[2].locked);
        for (PackInfo p : packs) {
            assertFalse(p.levels[0].locked);
            // Levels 1 to 8 of each pack's 9 are locked.
            for (int l = 1; l < 9; l++) assertTrue(p.levels[l].locked);
            assertEquals(0, p.score);
        }
        assertEquals(0, RankScreen.levelsCompleted);

        // Pack locks use "packLock" plus the pack number. Level locks use "lockpack" plus pack and
        // level.
        Device.prefs("packLockPref").edit().putBoolean("OnepackLock1", false).putBoolean("OnepackLock0", true)
                .putBoolean("Onelockpack1level4", false).putBoolean("Onelockpack2level0", true).commit();
        Device.prefs("scorePref").edit().putInt("Onepack1level4", 35000).putInt("Onepack1level0", 5000).putInt("Onepack0level8", 50).commit();
        LevelSelectScreen.loadPackInfo();
        packs = LevelSelectScreen.packs;
        assertTrue(packs[0].locked);                      // a saved key wins over the pack file's flag
        assertFalse(packs[1].locked);
        assertTrue(packs[2].locked);
        assertFalse(packs[1].levels[4].locked);
        assertTrue(packs[1].levels[3].locked);
        assertTrue(packs[2].levels[0].locked);           // even the first level, when its key says so
        assertEquals(35000, packs[1].levels[4].bestScore);
        assertEquals(4f, packs[1].levels[4].stars, 0f);
        // The pack score is the sum of its level bests: 35000 + 5000.
        assertEquals(40000, packs[1].score);
        // 5000 earns 1 star.
        assertEquals(2.5f, packs[1].averageStars, 0f);    // (1 + 4) / 2, levels without a score left out
        assertTrue(packs[0].completed);                   // its last level has a score
        assertFalse(packs[1].completed);
        // Three scored levels count: pack 1 levels 0 and 4, and pack 0 level 8.
        assertEquals(3, RankScreen.levelsCompleted);
    }

    @Test
    public void shortDragsAndDragsPastTheEnds() {
        Device d = Device.start();
        d.tap(160, 95);

        // Dragging right from the first card has no card to reach, so the list springs back.
        d.drag(160, 230, 200, 230);                       // to the right of the first card: back to it
        settle(d);
        assertEquals(0, MenuScreen.getPack());
        assertEquals(cardAt(d, 0), list(d).scrollY);

        d.touch(MotionEvent.ACTION_DOWN, 160, 230);       // left, then back right before lifting: the card it left
        // These moves get one frame each, so the drag is slow. It goes 48 px left, then 21 px
        // back, for a net 27 px to the left.
        for (int x = 152; x >= 112; x -= 8) { d.touch(MotionEvent.ACTION_MOVE, x, 230); d.frames(1); }
        for (int x = 119; x <= 133; x += 7) { d.touch(MotionEvent.ACTION_MOVE, x, 230); d.frames(1); }
        d.touch(MotionEvent.ACTION_UP, 133, 230);
        settle(d);
        assertEquals(0, MenuScreen.getPack());
        assertEquals(cardAt(d, 0), list(d).scrollY);

        flick(d, 200, 100, 230);
        settle(d);
        // The last card has nothing to its left, so the list springs back.
        d.drag(160, 230, 120, 230);                       // to the left of the extra card: back to it
        settle(d);
        assertEquals(3, MenuScreen.getPack());
        assertEquals(cardAt(d, 3), list(d).scrollY);

        // A drag that ends on the card still opens nothing.
        d.drag(100, 230, 200, 230);                       // a drag is no tap, even ending on the card
        settle(d);
        assertEquals(1, d.state());
        assertFalse(AdManager.isShown());
    }
}
