/*
 * Drives the game from its start through Device and checks level play by reading and writing
 * GameBoard's static fields directly. openLevel and playLevel bring up level 1 of the first pack.
 * board, hasRun and findSwap work on a copy of the cells' typeIds to pick a swap that does or does
 * not make a run, and tapCell turns a cell into a tap in the 320x480 design space. layBoard writes
 * a board straight into the cells and is called after playLevel, whose level start lays the
 * level's own board. Because the statics outlive each case, cases set fields such as totalWeight
 * or goal.target before they play.
 */
package com.ralrozo.an.jmchalllenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;

import com.ralrozo.about.App;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.SettingItem;
import com.ralrozo.about.SettingsScreen;
import com.ralrozo.an.jmchallenge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs of playing a level (issue 10), each through the program's start: menu Play, the centred pack,
 * level 1 of the level grid, the intro panel, then play on the 8x8 board (40 px cells, top at y 80).
 * Then the rules they rest on: runs at the board's edges, the cascade after a fall, a swap that makes
 * no run, a limit reaching zero.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelJobsTest {

    /** From the program's start to level 1 of the first pack, with the intro panel fully open. */
    static Device openLevel() {
        Device d = Device.start();
        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(65, 150);
        assertEquals(65, d.state());
        // Allows 600 frames, each with at least 16 ms of real sleep, so about ten seconds before
        // this fails.
        assertTrue(d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600));
        return d;
    }

    /** openLevel, then the first touch closes the intro panel; refills deal plain gems. */
    static Device playLevel() {
        Device d = openLevel();
        // (160, 240) is the middle of the 320x480 design space.
        d.tap(160, 240);
        assertTrue(d.framesUntil(() -> !GameRenderer.paused, 600));
        GameBoard.totalWeight = 0;   // refills deal no special tile, whose blasts can reach the level's goal
        return d;
    }

    /**
     * True only when none of the nine GameBoard flags is set; settle waits for this before a board
     * is read or the next swap is tapped.
     */
    static boolean idle() {
        return !GameBoard.boardLocked2 && !GameBoard.boardUpdating && !GameBoard.boardLocked && !GameBoard.boardSettling
                && !GameBoard.animating && !GameBoard.bonusVisible && !GameBoard.bombBlastActive && !GameBoard.crossBlastPending && !GameBoard.dragPending;
    }

    static void settle(Device d) {
        // Fails if the board has not come to rest within 900 frames, about fifteen seconds.
        assertTrue(d.framesUntil(PlayLevelJobsTest::idle, 900));
    }

    static int[][] board() {
        // A copy, so findSwap can exchange values in it without touching the cells.
        int[][] g = new int[8][8];
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) g[r][c] = GameBoard.cells[r][c].typeId;
        return g;
    }

    static boolean hasRun(int[][] g) {
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) {
            int t = g[r][c];
            // Negative ids are skipped, so a line of empty cells never counts as a run.
            if (t < 0) continue;
            // c <= 5 and r <= 5 keep the third cell on the board; runs are sought only along a row
            // or a column, never across a row's end into the next row.
            if (c <= 5 && g[r][c + 1] == t && g[r][c + 2] == t) return true;
            if (r <= 5 && g[r + 1][c] == t && g[r + 2][c] == t) return true;
        }
        return false;
    }

    /** The first swap of orthogonal neighbours that makes (or, with false, does not make) a run. */
    static int[] findSwap(boolean makesRun) {
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) for (int k = 0; k < 2; k++) {
            // k = 0 pairs (r, c) with its right neighbour and k = 1 with the one below, skipping
            // pairs off the board. Each candidate is tried on a fresh board() copy, so nothing
            // needs undoing. The first match in row-major order is returned, and null when none
            // qualifies.
            int r2 = r + k, c2 = c + 1 - k;
            if (r2 > 7 || c2 > 7) continue;
            int[][] g = board();
            int t = g[r][c]; g[r][c] = g[r2][c2]; g[r2][c2] = t;
            if (hasRun(g) == makesRun) return new int[]{r, c, r2, c2};
        }
        return null;
    }

    static void tapCell(Device d, int r, int c) {
        // Cells are 40 px with the board's top at y 80, so (6, 2) is tapped at x 100, y 340.
        d.tap(c * 40 + 20, 80 + r * 40 + 20);
    }

    /** Lays out a board: each letter of the rows is a gem of the level (columnHeights index 'a'..). */
    static void layBoard(String... rows) {
        GameBoard.totalWeight = 0;   // no special tile is dealt in the refills that follow
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) {
            // Each letter indexes columnHeights, with 'a' as 0, so rows must be eight strings of
            // eight letters or charAt throws; backupCells gets the same id so both arrays agree.
            GameBoard.cells[r][c].typeId = GameBoard.columnHeights[rows[r].charAt(c) - 'a'];
            GameBoard.backupCells[r][c].typeId = GameBoard.cells[r][c].typeId;
        }
    }

    /** Whether SoundPlayer asked its SoundPool for this raw sound (Robolectric's pool records loads). */
    static boolean soundLoaded(int res) {
        try {
            java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField("soundPool");
            f.setAccessible(true);
            // The catch below takes IllegalArgumentException as "never asked for"; when the call
            // succeeds it also reports the load as complete, so it changes the pool as well as
            // answering.
            shadowOf((SoundPool) f.get(null)).notifyResourceLoaded(res, true);
            return true;
        } catch (IllegalArgumentException notLoaded) {
            return false;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed soundPool field fails the case instead of reading as not
            // loaded.
            throw new AssertionError(e);
        }
    }

    static void swap(Device d, int[] sw) {
        // The first tap selects a cell and the second, on a neighbour, swaps the pair; settle then
        // waits for falls and refills to finish.
        tapCell(d, sw[0], sw[1]);
        tapCell(d, sw[2], sw[3]);
        settle(d);
    }

    // ---------------------------------------------------------------------------------------------
    // Jobs

    @Test
    public void levelIntroShowsTheLevelAndTheFirstTouchStartsPlay() {
        Device d = openLevel();
        assertEquals("board", d.screen());
        assertEquals(14, GameBoard.gameMode);
        // level00.igt: type 0 (timed), 90 seconds, goal 600 points, its board through columnHeights
        assertEquals(0, GameBoard.levelNumber3);
        assertEquals(600, GameBoard.levelInfo.timeLimit);
        assertEquals("the panel's Time Left", 90, GameBoard.timeRemaining);
        // Each cell must hold the gem that columnHeights maps from the level's grid value.
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++)
            assertEquals(GameBoard.columnHeights[GameBoard.levelInfo.gridValues[r][c]], GameBoard.cells[r][c].typeId);
        // About a second of frames, during which the clock must not move while the intro is up.
        d.frames(60);
        assertEquals("the clock stands while the intro is up", 90, GameBoard.remainingSeconds);
        // Called directly instead of through touch; bestScores[0][0] staying -1 is what these
        // cases read as no cell selected.
        GameBoard.selectCell2(7, 7);
        assertEquals("no selection under the panel", -1, GameBoard.bestScores[0][0]);
        d.tap(160, 240);
        assertTrue(d.framesUntil(() -> !GameRenderer.paused, 600));
        // 80 frames take over a second of real time, enough for the clock to fall below 90.
        d.frames(80);
        assertTrue("the clock runs once play starts", GameBoard.remainingSeconds < 90);
    }

    @Test
    public void swapMatchesScoresFallsAndRefills() {
        Device d = playLevel();
        int[] sw = findSwap(true);
        assertNotNull(sw);
        tapCell(d, sw[0], sw[1]);
        tapCell(d, sw[2], sw[3]);
        // Waits up to 120 frames for the cleared run's popup text, before the cascade has settled.
        assertTrue(d.framesUntil(() -> !GameBoard.scoreText.isEmpty(), 120));   // the swap's run is cleared
        assertEquals("the popup shows the points", String.valueOf(GameBoard.score), GameBoard.scoreText);
        settle(d);
        assertTrue(GameBoard.score > 0);
        // The popup is at its stop once cursorX is no more than cursorSize, and 200 frames are
        // allowed for that.
        assertTrue("the popup rises to its stop", d.framesUntil(() -> GameBoard.cursorX <= GameBoard.cursorSize, 200));
        int[][] after = board();
        for (int[] row : after) for (int t : row) assertTrue("refilled", t >= 0);
        assertFalse("no run left after the cascade", hasRun(after));
    }

    @Test
    public void pauseResumeRestartAndQuit() {
        Device d = playLevel();
        d.tap(45, 420);                                     // pause button
        assertEquals(67, d.state());
        // Taken right after pausing; 80 frames later the value must be unchanged.
        int held = GameBoard.remainingSeconds;
        d.frames(80);
        assertEquals("the clock stands in the pause menu", held, GameBoard.remainingSeconds);
        // (164, 150) is Resume in the pause menu, which brings the state back to 65.
        d.tap(164, 150);                                    // Resume
        assertEquals(65, d.state());

        d.controller.pause();                               // the activity goes to the background
        d.idle();
        d.frames(5);
        // Going to the background pauses the level into the same state 67 that the pause button
        // gives.
        assertEquals(67, d.state());
        d.tap(164, 150);
        assertEquals(65, d.state());

        d.tap(275, 420);                                    // retry
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to restart game?", Shadows.shadowOf(restart).getMessage());
        // No keeps the level running in state 65.
        d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(65, d.state());
        d.tap(275, 420);
        d.dialogButton(AlertDialog.BUTTON_POSITIVE);        // Yes reloads the level: the intro again
        assertTrue(d.framesUntil(() -> GameRenderer.paused, 600));
        // The restart clears the score and puts the clock back to the level's 90 s.
        assertEquals(0, GameBoard.score);
        assertEquals(90, GameBoard.remainingSeconds);
        d.tap(160, 240);
        assertTrue(d.framesUntil(() -> !GameRenderer.paused, 600));

        // Back during play asks before quitting: No stays in the level, and Yes leaves to state 2
        // with the menu screen.
        d.back();
        assertEquals("Do You Want to Quit Current Game?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(65, d.state());
        d.back();
        d.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, d.state());
        assertEquals("menu", d.screen());
    }

    @Test
    public void inGameSettingsFlipTheMenuSettingsKeysAndTakeEffectOnResume() {
        Device d = playLevel();
        d.tap(45, 420);
        d.tap(164, 230);                                    // pause menu -> Settings
        assertEquals(68, d.state());
        android.content.SharedPreferences prefs = App.getContext().getSharedPreferences("scorePref", Context.MODE_PRIVATE);
        // The three current values are read first, so each tap must flip its switch whatever state
        // it started in.
        boolean sound = SettingsScreen.isSoundOn();
        boolean special = SettingsScreen.isItemChecked(0);
        boolean online = SettingsScreen.items[SettingItem.lastIndex].isChecked();
        // One tap per switch at x 225: y 150 for the sound switch, 210 for item 0 and 275 for the
        // last item, matching the keys checked below.
        d.tap(225, 150);
        d.tap(225, 210);
        d.tap(225, 275);
        // The default passed to getBoolean is the old value, so a key that was never written fails
        // the flip check.
        assertEquals(!sound, prefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + SettingItem.soundIndex, sound));
        assertEquals(!special, prefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE0", special));
        assertEquals(!online, prefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + SettingItem.lastIndex, online));
        // The stored value changes at once, but GameBoard keeps the old one until Resume.
        assertEquals("not applied before Resume", sound, GameBoard.soundEnabled);
        // Back from the settings returns to the pause menu, state 67.
        d.back();
        assertEquals(67, d.state());
        d.tap(164, 150);
        assertEquals(65, d.state());
        assertEquals(!sound, GameBoard.soundEnabled);
        assertEquals(!special, GameBoard.specialSoundEnabled);
        // chainEnabled must follow the same item 0 switch that specialSoundEnabled follows.
        assertEquals("the special sounds follow it", !special, GameBoard.chainEnabled);
        assertEquals(!online, GameBoard.onlineScoreEnabled);
        d.tap(45, 420);
        d.tap(164, 310);                                    // pause menu -> Main menu
        // Main menu from the pause menu sets state 0, and a few frames later the renderer shows
        // the menu screen.
        assertEquals(0, d.state());
        d.frames(5);
        assertEquals("menu", d.screen());
    }

    @Test
    public void theClockRunsDownWarnsUnderFiveSecondsAndTheGaugeFollowsTheGoal() {
        Device d = playLevel();
        int start = GameBoard.remainingSeconds;
        // 70 frames take over a second, so the clock has ticked at least once.
        d.frames(70);
        assertTrue(GameBoard.remainingSeconds < start);
        swap(d, findSwap(true));
        int points = GameBoard.score;
        // With 48 points, 48 * 100 / 600 = 8 percent and 8 * 16 / 100 = 1.28, which truncates to 1
        // step; times 9 this gives 9 px.
        assertEquals("gauge: 16 steps of 9 px over the 600-point goal", (int) (points * 100f / 600 * 16 / 100) * 9, (int) GameBoard.gaugeWidth);
        // Sets alarmTime 6000 ms past currentTime, after which remainingSeconds must fall below 5
        // within 300 frames.
        GameBoard.alarmTime = GameBoard.currentTime + 6000;
        assertTrue(d.framesUntil(() -> GameBoard.remainingSeconds < 5, 300));
        d.frames(5);
        // The warning sound must have been requested from the pool.
        assertTrue("warning beep", soundLoaded(R.raw.beep2));
        // The level is still running after the clock passes under five seconds.
        assertEquals(65, d.state());
    }

    @Test
    public void gameSoundsGoThroughSoundPlayerOnlyWhileTheSoundSettingsAreOn() {
        Device d = playLevel();
        // Starting the level requests the success sound.
        assertTrue("level start", soundLoaded(R.raw.success));
        d.tap(45, 420);
        d.tap(164, 230);
        // Tapped only while sound is on, so the switch ends up off whatever was stored.
        if (SettingsScreen.isSoundOn()) d.tap(225, 150);   // Game Sound off
        d.back();
        d.tap(164, 150);
        assertFalse(GameBoard.soundEnabled);
        // A swap that makes no run swaps back; with sound off, gem_disappear_sud2 must not be
        // requested.
        swap(d, findSwap(false));
        assertFalse(soundLoaded(R.raw.gem_disappear_sud2));

        d.tap(45, 420);
        d.tap(164, 230);
        // This time the tap turns Game Sound back on, since it was left off above.
        d.tap(225, 150);                                     // Game Sound on again
        d.back();
        d.tap(164, 150);
        IGT_GameActivity.musicEnabled = false;               // the activity's sound setting off
        swap(d, findSwap(false));
        assertFalse(soundLoaded(R.raw.gem_disappear_sud2));
        IGT_GameActivity.musicEnabled = true;
        // Only with both settings on is the sound requested. The pool keeps its record of loads,
        // so this true check has to come after both false ones.
        swap(d, findSwap(false));
        assertTrue(soundLoaded(R.raw.gem_disappear_sud2));
    }

    @Test
    public void aHintMarksAMoveAfterTenIdleSecondsAndAMoveClearsIt() {
        // hints follow the settings item startLevel reads (SettingItem.lastIndex, 2 in the menu layout)
        RuntimeEnvironment.getApplication().getSharedPreferences("scorePref", Context.MODE_PRIVATE).edit()
                .putBoolean("SETTING_BOOLEAN_BTN_VALUE2", true).commit();
        Device d = playLevel();
        assertTrue(GameBoard.hintsEnabled);
        // Nine seconds since the last match is not yet long enough for a hint.
        GameBoard.lastMatchMillis = GameBoard.currentTime - 9000;    // 9 s without a move
        d.frames(3);
        assertFalse(GameBoard.cells[6][7].isHintMarked || GameBoard.cells[7][7].isHintMarked);
        // At ten seconds the hint marks a move.
        GameBoard.lastMatchMillis = GameBoard.currentTime - 10000;   // 10 s
        d.frames(3);
        int marked = 0;
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) if (GameBoard.cells[r][c].isHintMarked) marked++;
        assertEquals("the level's one move, rows 6 and 7 of column 7", 2, marked);
        assertTrue(GameBoard.cells[6][7].isHintMarked && GameBoard.cells[7][7].isHintMarked);
        assertNull("the hint is no dialog", ShadowAlertDialog.getLatestAlertDialog());
        // Swapping the two hinted cells, (6,7) and (7,7), makes the run.
        swap(d, new int[]{6, 7, 7, 7});
        assertTrue(GameBoard.score > 0);
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) assertFalse("the move cleared the hint", GameBoard.cells[r][c].isHintMarked);
    }

    @Test
    public void aLevelBoardWithNoMoveBringsTheShuffleDialogWhichStopsTheClockAndItsOkShuffles() {
        Device d = playLevel();
        // Alternating abcd and cdab rows: every gem differs from its neighbours on both axes, and
        // findSwap(true) below confirms that no swap makes a run.
        String[] rows = {"abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab"};
        // Written to the level data rather than to the cells, so initLevel lays this board as it
        // would at the level's start.
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) GameBoard.levelInfo.gridValues[r][c] = rows[r].charAt(c) - 'a';
        GameBoard.initLevel();                              // the level's board laid from its data, as at its start
        GameBoard.totalWeight = 0;
        assertNull(findSwap(true));
        d.frames(3);
        // Three frames on, with the idle time still short, no dialog has appeared yet.
        assertNull("not before the move check", ShadowAlertDialog.getLatestAlertDialog());
        // Ten idle seconds bring the move check, which finds no move.
        GameBoard.lastMatchMillis = GameBoard.currentTime - 10000;
        d.frames(3);
        // Runs the main looper so the dialog posted during the frame is showing before it is read.
        d.idle();
        assertEquals("No more moves left, Board will be shuffled ...", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        int held = GameBoard.remainingSeconds;
        d.frames(80);
        assertEquals("the clock stands under the dialog", held, GameBoard.remainingSeconds);
        // A tap on (7, 6) while the dialog is up must select nothing.
        tapCell(d, 7, 6);
        assertEquals("no selection under the dialog", -1, GameBoard.bestScores[0][0]);
        // OK shuffles the board: afterwards every cell holds a gem, no run stands, and at least
        // one swap makes a run.
        d.dialogButton(AlertDialog.BUTTON_POSITIVE);
        int[][] g = board();
        for (int[] row : g) for (int t : row) assertTrue(t >= 0);
        assertFalse(hasRun(g));
        assertNotNull(findSwap(true));
    }

    @Test
    public void aCollectEachOfTwoGemsIntroShowsEachTarget() {
        // Stores false for the lock flag of pack 0, level index 7, before the program starts, so
        // the level 8 tap below can open that level.
        RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", Context.MODE_PRIVATE).edit()
                .putBoolean("Onelockpack0level7", false).commit();
        Device d = Device.start();
        // The recording font goes in before the menu is used, so every text drawn from here on is
        // captured.
        d.recordTexts();
        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(160, 370);                                    // level 8: collect 8 each of two gems
        assertTrue(d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600));
        assertEquals(7, GameBoard.levelNumber3);
        // The texts drawn in one frame of the open intro panel.
        java.util.List<String> intro = d.texts();
        assertTrue(intro.toString(), intro.contains("Pair"));
        // Each of the two targets is drawn with its count of 8, so " : 8 " appears twice.
        assertEquals(intro.toString(), 2, java.util.Collections.frequency(intro, " : 8 "));
    }

    @Test
    public void aSpecialTileInARunTakesEffectAndTheBoardRefills() {
        Device d = playLevel();
        String[] rows = {"cdefcdef", "efcdefcd", "cdefcdef", "efcdefcd", "cdefcdef", "fdcdefcd", "ebadcfcd", "aabbdcdf"};
        // 20: the 3x3 area blast; 40: the bomb, whose spinners clear both diagonals; 43: the genie,
        // which chases the run's colour; 33: the cross, one of the level's spawn kinds (1~1~1); 18: the row blast
        GameBoard.goal.target = 100000;   // level 1's points goal is not reached on the way
        // Each special tile gets a freshly laid board, since layBoard overwrites whatever the
        // previous pass left.
        for (int special : new int[]{20, 40, 43, 33, 18}) {
            layBoard(rows);
            GameBoard.cells[7][1].typeId = GameBoard.backupCells[7][1].typeId = special;   // swapping (6,2) and (7,2) makes a run through it
            int[][] before = board();
            // The score and the first collect count before the swap, compared after it.
            int score = GameBoard.score, collected = GameBoard.collectedCounts[0];
            tapCell(d, 6, 2);
            tapCell(d, 7, 2);
            settle(d);
            int[][] after = board();
            for (int[] row : after) for (int t : row) assertTrue("refilled after " + special, t >= 0);
            assertTrue(GameBoard.score > score);
            if (special == 20) {
                // Column 0 loses (7,0) to the run and (6,0) to the blast, so the cells from rows 4
                // and 5 fall two rows, into rows 6 and 7.
                assertEquals("(6,0), outside the run, is blasted too", before[4][0], after[6][0]);
                assertEquals(before[5][0], after[7][0]);
            } else if (special == 40) {
                // Column 4 loses only (4,4): the cell from row 3 falls one row into it, and (5,4)
                // below is untouched.
                assertEquals("(4,4) on the up-right diagonal is cleared", before[3][4], after[4][4]);
                assertEquals(before[5][4], after[5][4]);
            } else if (special == 33) {
                assertTrue("the cleared cross counts toward the level's collect goal", GameBoard.collectedCounts[0] > collected);
            } else if (special == 18) {
                // Column 5 loses only (7,5), so the cell from row 6 falls into the last row.
                assertEquals("the whole last row is blasted", before[6][5], after[7][5]);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Rules

    @Test
    public void runsAreFoundAtTheBoardsEdgesAndNotAcrossThem() {
        playLevel();
        String[] base = {"abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab"};
        // The alternating board has no run anywhere.
        layBoard(base);
        assertFalse(GameBoard.hasRowOfThree());
        layBoard("abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcaaa");
        assertTrue("run in the last three columns of the last row", GameBoard.hasRowOfThree());
        layBoard("abcdabca", "cdabcdaa", "abcdabca", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab");
        assertTrue("run down the last column from the top row", GameBoard.hasRowOfThree());
        layBoard("abcdabcc", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab");
        assertFalse("two at a row's end and one at the next row's start make no run", GameBoard.hasRowOfThree());
        layBoard("abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcaaa");
        // Clears the matches on the laid board directly, with no swap or animation.
        GameBoard.clearMatches();
        // Only columns 5 to 7 of the last row may be cleared, and a cleared cell reads 17 or a
        // negative id.
        for (int c = 0; c < 8; c++)
            assertEquals("only the edge run is cleared, col " + c, c >= 5, GameBoard.cells[7][c].typeId == 17 || GameBoard.cells[7][c].typeId < 0);
        // 24 points for the one three-cell run; aFallThatMakesANewRunIsClearedToo expects at least
        // twice that for two runs.
        assertEquals(24, GameBoard.score);
    }

    @Test
    public void aFallThatMakesANewRunIsClearedToo() {
        Device d = playLevel();
        // swapping (6,2) and (7,2) makes aaa on the last row; after the fall row 7 reads e,b,b,b
        layBoard("cdefcdef", "efcdefcd", "cdefcdef", "efcdefcd", "cdefcdef", "fdcdefcd", "ebadcfcd", "aabbdcdf");
        // The laid board starts with no run, so any score comes from the swap and its cascade.
        assertFalse(hasRun(board()));
        tapCell(d, 6, 2);
        tapCell(d, 7, 2);
        settle(d);
        assertTrue("two runs scored: " + GameBoard.score, GameBoard.score >= 48);
        assertFalse(hasRun(board()));
    }

    @Test
    public void aSwapThatMakesNoRunSwapsBackAndCostsNothing() {
        Device d = playLevel();
        int[][] before = board();
        int[] no = findSwap(false);
        tapCell(d, no[0], no[1]);
        tapCell(d, no[2], no[3]);
        // Read right after the second tap, while the pair is still moving.
        assertTrue("the pair moves", GameBoard.boardLocked2);
        settle(d);
        // After swapping back, every cell holds what it held before.
        assertEquals(java.util.Arrays.deepToString(before), java.util.Arrays.deepToString(board()));
        assertEquals(0, GameBoard.score);
        // Level 1 is timed, and movesLeft stays 0 after the swap back.
        assertEquals(0, GameBoard.movesLeft);
        // a non-neighbour as the second tap drops the selection and swaps nothing
        tapCell(d, 0, 0);
        tapCell(d, 2, 2);
        assertEquals(-1, GameBoard.bestScores[0][0]);
        assertFalse(GameBoard.boardLocked2);
    }

    @Test
    public void theLastMoveOfAMovesLevelEndsIt() {
        // Stores false for the lock flags of packs 1 and 2 before the program starts, so the menu
        // can move on to pack 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", Context.MODE_PRIVATE).edit()
                .putBoolean("OnepackLock1", false).putBoolean("OnepackLock2", false).commit();
        Device d = Device.start();
        d.tap(160, 95);
        // Each drag runs from x 190 to 150; after two, pack 2 is the centred pack.
        d.drag(190, 230, 150, 230);
        // 60 frames let the slide finish before the next drag.
        d.frames(60);
        d.drag(190, 230, 150, 230);
        d.frames(60);
        assertEquals(2, MenuScreen.getPack());
        d.tap(160, 230);
        d.tap(65, 150);
        assertTrue(d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600));
        d.tap(160, 240);
        assertTrue(d.framesUntil(() -> !GameRenderer.paused, 600));
        // Level 1 of pack 2 has level index 16 and starts with 25 moves.
        assertEquals(16, GameBoard.levelNumber3);
        assertEquals(25, GameBoard.movesLeft);
        assertEquals("the panel's moves", 25, GameBoard.secondsLeft);
        GameBoard.totalWeight = 0;
        swap(d, findSwap(false));
        assertEquals("a swap back costs no move", 25, GameBoard.movesLeft);
        swap(d, findSwap(true));
        assertEquals(24, GameBoard.movesLeft);
        // Cuts the moves to one, so the next run is the level's last move.
        GameBoard.movesLeft = 1;
        int[] last = findSwap(true);
        tapCell(d, last[0], last[1]);
        tapCell(d, last[2], last[3]);
        // Waits up to 600 frames for the board to reach stage 4 or for the game to leave state 65.
        assertTrue(d.framesUntil(() -> GameBoard.getStage() >= 4 || GameBase.getState() != 65, 600));
        assertEquals(0, GameBoard.movesLeft);
    }

    // ---------------------------------------------------------------------------------------------
    // Clocks, the shuffle, the hint overlay, scores and blasts

    @Test
    public void theMinuteClockAndTheTimedDeadlineKeepTheirTime() {
        playLevel();
        GameBoard.gameMode = 12;                            // the minutes clock
        GameBoard.remainingSeconds = 5;
        // 150 s ago is two whole minutes plus 30 s of the third, so 5 falls to 3 and 30 s of the
        // running minute remain.
        GameBoard.clockStartTime = GameBoard.currentTime - 150000;
        GameBoard.updateFrame();
        assertEquals("two whole minutes gone", 3, GameBoard.remainingSeconds);
        assertEquals("30 s of the running minute left", 30, GameBoard.elapsedSeconds);
        GameBoard.gameMode = 10;                            // the timed rules, paused with 30 s left
        int phase = GameBoard.screenPhase, lives = GameBoard.lives;
        GameBoard.remainingSeconds = 30;
        GameBoard.screenPhase = 0;
        GameBoard.lives = 3;
        GameBoard.gemTarget = 100;
        long now = GameBoard.currentTime;
        GameBoard.paused = true;
        // One update while paused, then one unpaused 16 ms later, as on resuming.
        GameBoard.update(now, now - 16);
        GameBoard.paused = false;
        GameBoard.update(now + 16, now);
        assertEquals("no timeout on resume", 3, GameBoard.lives);
        assertEquals("the deadline keeps the 30 s left", 30000 - 16, GameBoard.deadlineTime - GameBoard.currentTime);
        GameBoard.screenPhase = phase;                      // the level's own state for the tests that follow
        GameBoard.lives = lives;
        GameBoard.levelNumber3 = 24;                        // a removal's penalty on type 24 adds 3 s
        GameBoard.bonusTimer = 0;
        // Puts the cells (7,0) and (7,1) in bestScores as the pair that clearMatches reads.
        GameBoard.bestScores = new int[][]{{7, 0}, {7, 1}};
        GameBoard.clearMatches();
        assertEquals(GameBoard.currentTime - 3000, GameBoard.deadlineTime);
    }

    @Test
    public void theShuffleMovesEachCellFromItsOwnPlaceAndTheHintOverlayKeepsItsPace() {
        playLevel();
        // Gives every cell the y of its own row, so after the turn each posY shows the row the
        // cell came from.
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) GameBoard.cells[r][c].posY = 80 + r * 40;
        // rotationState 1 picks the turn that takes (0,7) to (6,1).
        GameBoard.rotationState = 1;
        GameBoard.rotateBoard();
        assertEquals("(0,7) lands on (6,1) from row 0", 80f, GameBoard.cells[6][1].posY, 0f);

        GameState cell = GameBoard.cells[3][3];
        cell.isVisible = true;
        // A visible hinted cell 80 high with timer 400 and speed 0, its clock starting at
        // currentTime.
        cell.height = 80;
        cell.timer = 400;
        cell.isHintShown = true;
        cell.speed = 0;
        cell.totalTime = GameBoard.currentTime;
        // At 16 ms, still under 100 ms since totalTime, speed must stay 0; at 116 ms it becomes 1.
        GameBoard.currentTime += 16;
        GameBoard.animateBoard();
        assertEquals("not within 100 ms", 0f, cell.speed, 0f);
        GameBoard.currentTime += 100;
        GameBoard.animateBoard();
        assertEquals(1f, cell.speed, 0f);
    }

    @Test
    public void hintedCellsAddToAMinutesScoreAndABlastClearsTheSquareAroundItsTile() {
        playLevel();
        layBoard("abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcaaa");
        GameBoard.gameMode = 12;
        // Hints on (7,5) and (7,7) of the last row's run, with (7,6) left plain.
        GameBoard.cells[7][5].isHintShown = GameBoard.cells[7][7].isHintShown = true;
        GameBoard.clearMatches();
        assertEquals("one plain cell and two hinted ones: 1 + 2 * 3", 7, GameBoard.score);

        GameBoard.gameMode = 14;
        layBoard("abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab", "abcdabcd", "cdabcdab");
        // Blasts around (3,3); the 5x5 check from (1,1) to (5,5) shows that only the 3x3 square
        // from (2,2) to (4,4) is emptied and the ring around it is kept.
        GameBoard.explodeArea(3, 3);
        for (int r = 1; r <= 5; r++) for (int c = 1; c <= 5; c++)
            assertEquals("(" + r + "," + c + ")", Math.abs(r - 3) <= 1 && Math.abs(c - 3) <= 1, GameBoard.cells[r][c].typeId < 0);
    }

    @Test
    public void aChangingTargetIntroShowsOnlyTheLevelsGems() {
        // Stores false for the lock flag of pack 0, level index 5, before the program starts, so
        // the level 6 tap below can open that level.
        RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", Context.MODE_PRIVATE).edit()
                .putBoolean("Onelockpack0level5", false).commit();
        Device d = Device.start();
        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(255, 260);                                    // level 6: the target gem changes
        assertTrue(d.framesUntil(() -> GameRenderer.paused && HelpScreen.panelOffset >= 293, 600));
        assertEquals(6, GameBoard.levelType);
        GameBoard.gemTypeCount = 6;                         // a level of six gems: slots 6 and 7 stay -1
        GameBoard.levelGems[6] = GameBoard.levelGems[7] = -1;
        GameBoard.targetGemIndex = 7;                       // as a level of eight gems may leave it
        for (int i = 0; i < 40; i++) {
            // Zeroed before each of the 40 frames so a target change is due each time; every slot
            // chosen must hold a gem, so never slot 6 or 7.
            GameBoard.targetGemChangeTime = 0;
            d.frames(1);
            assertTrue("slot " + GameBoard.targetGemIndex, GameBoard.levelGems[GameBoard.targetGemIndex] >= 0);
        }
    }

    // Sounds, the intro's name, the column blast and the chaser's effect (issue 29)

    @Test
    public void twoSoundsFirstPlayedWhileLoadingEachKeepTheirOwnSample() {
        Device d = playLevel();                              // the level's start sound is loading
        swap(d, findSwap(false));                            // and the swap-back sound after it
        // These calls finish both loads, in the order the sounds were first played, before
        // soundIds is read.
        soundLoaded(R.raw.success);
        soundLoaded(R.raw.gem_disappear_sud2);
        // soundIds maps each raw resource to its pool id, and the two ids must differ.
        assertNotNull("the start sound is kept", SoundPlayer.soundIds.get(R.raw.success));
        assertFalse(SoundPlayer.soundIds.get(R.raw.success).equals(SoundPlayer.soundIds.get(R.raw.gem_disappear_sud2)));
    }

    @Test
    public void aLevelNameOfOneWordShowsOnTheIntroPanel() {
        Device d = openLevel();
        d.recordTexts();
        // Replaces the level's name and redraws the title with setTitle before one frame's texts
        // are read.
        GameBoard.levelInfo.levelName = "Bonus";
        GameBoard.setTitle(0);
        java.util.List<String> intro = d.texts();
        assertTrue(intro.toString(), intro.contains("Bonus"));
    }

    @Test
    public void aRowBlastsBarSelectsTheTilesOfItsColumnOrRow() {
        Device d = playLevel();
        GameBoard.goal.target = 100000;
        // the special tile test's board, and turned on its side, where swapping (2,6) and (2,7) makes a run down column 7
        String[] flat = {"cdefcdef", "efcdefcd", "cdefcdef", "efcdefcd", "cdefcdef", "fdcdefcd", "ebadcfcd", "aabbdcdf"};
        // side is flat turned on its side: column j of side reads as row j of flat, so its tile at
        // (1,7) and its swap of (2,6) with (2,7) match flat's (7,1) and the swap of (6,2) with
        // (7,2).
        String[] side = {"cececfea", "dfdfddba", "ecececab", "fdfdfddb", "cecececd", "dfdfdffc", "ecececcd", "fdfdfddf"};
        for (boolean down : new boolean[]{true, false}) {
            layBoard(down ? side : flat);
            GameBoard.cells[down ? 1 : 7][down ? 7 : 1].typeId = GameBoard.backupCells[down ? 1 : 7][down ? 7 : 1].typeId = 18;
            tapCell(d, down ? 2 : 6, down ? 6 : 2);
            tapCell(d, down ? 2 : 7, down ? 7 : 2);
            // nukeTimer reaches 1 while the bar grows and 2 at its full length; each wait allows
            // 600 frames.
            assertTrue(d.framesUntil(() -> GameBoard.nukeTimer == 1, 600));   // the bar extends
            assertTrue(d.framesUntil(() -> GameBoard.nukeTimer == 2, 600));   // to its full length
            // (7,5) in the row and (5,7) in the column lie beyond the run, so isMatched there
            // comes from the bar.
            assertTrue("the bar covers " + (down ? "(5,7)" : "(7,5)"), down ? GameBoard.cells[5][7].isMatched : GameBoard.cells[7][5].isMatched);
            settle(d);
        }
    }

    @Test
    public void theChasersCollisionEffectDrawsFramesOfItsSheet() throws Exception {
        Device d = playLevel();
        GameBoard.goal.target = 100000;
        layBoard("cdefcdef", "efcdefcd", "cdefcdef", "efcdefcd", "cdefcdef", "fdcdefcd", "ebadcfcd", "aabbdcdf");
        GameBoard.cells[7][1].typeId = GameBoard.backupCells[7][1].typeId = 43;   // the genie
        // renderer and spritesById are private statics, so they are read and replaced by
        // reflection.
        java.lang.reflect.Field renderer = com.ralrozo.an.gllibrary.render.SpriteRenderer2.class.getDeclaredField("renderer");
        java.lang.reflect.Field sprites = com.ralrozo.an.gllibrary.render.SpriteRenderer2.class.getDeclaredField("spritesById");
        renderer.setAccessible(true);
        sprites.setAccessible(true);
        Object sheet = ((java.util.Map<?, ?>) sprites.get(null)).get(R.drawable.scatteringstars);
        java.lang.reflect.Field texture = sheet.getClass().getDeclaredField("textureId");
        texture.setAccessible(true);
        int sheetTexture = texture.getInt(sheet);
        // A one-slot array so that the anonymous renderer below can update it.
        float[] right = {0};                                 // the largest right edge drawn from the sheet
        renderer.set(null, new com.ralrozo.an.gllibrary.render.SpriteRenderer() {
            @Override
            public void drawTexture(int id, float x, float y, float w, float h, float u, float v, float uw, float vh, float alpha) {
                // u + uw is the right edge of the drawn region in texture coordinates, and frames
                // taken from the sheet must keep it within 1.
                if (id == sheetTexture) right[0] = Math.max(right[0], u + uw);
            }
        });
        tapCell(d, 6, 2);
        tapCell(d, 7, 2);
        settle(d);
        // A value above 0 shows that the effect drew from the sheet at least once.
        assertTrue("right edge " + right[0], right[0] > 0 && right[0] <= 1);
    }
}
