/*
 * Robolectric drives the game activity through Device: each test starts it, taps points in the
 * 320x480 design space, advances frames and checks the state number, panels, started intents,
 * sound playbacks and saved preferences. Statics hold the exit dialog, ad panel and privacy panel
 * across tests, so clean() resets them before each one. The helpers read the next started intent,
 * count click sounds, find the visible close button in the view tree, and open a bottom panel by
 * tapping its toggle and waiting for it to slide out.
 */
package com.ralrozo.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.an.jmchalllenge.Device;
import com.ralrozo.an.jmchalllenge.GameRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Jobs of the main menu, from the program's start: its buttons, the settings panel, the about
 * pages, privacy, the exit dialog and Back, toasts; then the rules they rest on. Taps are in the
 * 320x480 design space of mmInfo.txt (centres: play 160,95, games 160,152, rank 160,204, store
 * 160,38, new-app link 48,38, rate 125,442, more 197,442, settings toggle 45,442, about toggle 275,442;
 * settings rows 30,264 / 30,308 / 30,352 / 30,396 (the player list); about nav 252,298 / 252,382; privacy 165,390; exit dialog exit 78,299,
 * more 160,299, cancel 242,299).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /** Statics outlive an activity here (a device would end the process); start clean. */
    @Before
    public void clean() {
        // A leftover exit dialog takes every touch, so it must be cleared or the first tap of the
        // next test would be swallowed.
        GameRenderer.setExitDialogShown(false);
        // Each panel is hidden only when shown.
        if (AdManager.isShown()) AdManager.hide();
        if (PrivacyPanel.shown) PrivacyPanel.hide();
    }

    private static Intent started(Device d) {
        // The shadow hands out started intents one at a time and removes each one it returns, so
        // every call consumes one; null means nothing was started since the last call.
        return shadowOf(d.activity).getNextStartedActivity();
    }

    private static int clicks() {
        // The count adds up over the test until clearPlayed is called, as in the sound test.
        return shadowOf(SoundPlayer.soundPool).getResourcePlaybacks(R.raw.click).size();
    }

    /** The close button of the web panel on screen (more games or privacy), found in the layout. */
    private static Button closeButton(View v) {
        // Depth-first search: the first Button that is shown, together with all its ancestors,
        // wins.
        if (v instanceof Button && v.isShown()) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are searched in layout order, and the first match found below any child
                // ends the search.
                Button b = closeButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        // Null when no visible Button is found in this subtree.
        return null;
    }

    /** A panel's web view shows whole: it is the size of the panel that holds it. */
    private static void assertFitsItsPanel(View web) {
        ViewGroup.LayoutParams panel = ((View) web.getParent()).getLayoutParams(), own = web.getLayoutParams();
        // Both sizes are joined as width x height strings, so a failure prints the two sizes side
        // by side.
        assertEquals(panel.width + "x" + panel.height, own.width + "x" + own.height);
    }

    private static void openPanel(Device d, float x) {
        // 442 is the bottom row, where the settings toggle sits at x 45 and the about toggle at x
        // 275.
        d.tap(x, 442);
        // Thirty frames let the panel slide out before its rows are tapped.
        d.frames(30);
    }

    @Test
    public void mainMenuButtons() {
        Device d = Device.start();
        d.tap(160, 152);
        assertTrue(AdManager.isShown());
        assertFitsItsPanel(AdManager.webView);
        // Only the games tap has played a click so far.
        assertEquals(1, clicks());
        d.back();
        assertFalse(AdManager.isShown());
        d.tap(160, 152);
        // The panel's close button is closed through the view, not through Back.
        closeButton(d.activity.getWindow().getDecorView()).performClick();
        assertFalse(AdManager.isShown());

        d.tap(160, 204);
        assertEquals(8, d.state());
        // Three clicks: the games button twice and rank once; Back and the close button add none.
        assertEquals(3, clicks());
        d.back();
        assertEquals(0, d.state());

        d.tap(160, 38);
        Intent share = started(d);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The store button shares the app name as plain text.
        assertEquals(GameBase.appName, share.getStringExtra(Intent.EXTRA_TEXT));
        d.tap(125, 442);
        assertEquals("market://details?id=" + d.activity.getPackageName(), started(d).getDataString());
        d.tap(197, 442);
        assertEquals(Intent.ACTION_VIEW, started(d).getAction());

        // Robolectric has no such package installed, so the menu shows the prompt.
        assertTrue("com.example.newapp is not installed: its prompt pulses", d.menu().showLinkPrompt);
        d.tap(48, 38);
        Intent link = started(d);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/newapp", link.getDataString());
        // Following the link once turns the prompt off.
        assertFalse(d.menu().showLinkPrompt);

        d.tap(160, 95);
        assertEquals(1, d.state());
    }

    @Test
    public void settingsPanelSwitchesAndTheListChoiceAreKeptAcrossARestart() {
        // The score is seeded before start so the packs load it for the default player, One.
        Device.prefs("scorePref").edit().putInt("Onepack0level0", 45000).commit();   // player One's score
        Device d = Device.start();
        SettingsScreen panel = (SettingsScreen) d.menu().scene;
        openPanel(d, 45);
        assertTrue(panel.expanded);
        assertFalse(SettingsScreen.items[2].isChecked());
        d.tap(30, 352);
        assertTrue(SettingsScreen.items[2].isChecked());
        // The third switch is saved at once under its own key in the score preferences.
        assertTrue(LevelSelectScreen.scorePrefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE2", false));
        d.tap(30, 264);
        assertFalse(SettingsScreen.items[0].isChecked());
        // Turning the first switch off leaves the loaded scores alone.
        assertEquals(45000, LevelSelectScreen.packs[0].levels[0].bestScore);
        d.tap(30, 396);                                   // the player list: its choice dialog
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Player", choice.getTitle());
        assertEquals(List.of("One", "Two"), List.of(choice.getItems()));
        choice.clickOnItem(1);
        d.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, LevelSelectScreen.scorePrefs.getInt("SETTING_CHECK_BTN_VALUE3", 0));
        // Picking index 1 saves it and reloads the packs under the new player's keys, where no
        // score was saved.
        assertEquals("player Two's packs, without One's score", 0, LevelSelectScreen.packs[0].levels[0].bestScore);
        d.tap(45, 442);
        d.frames(60);
        assertFalse(panel.expanded);
        // After the slide back, trackLength rests at 1.
        assertEquals(1, panel.trackLength);

        SettingItem[] before = SettingsScreen.items;
        Device again = Device.start();
        assertEquals(0, again.state());
        // A restart builds a new items array, so the checks below come from the saved preferences,
        // not from the old objects.
        assertNotSame(before, SettingsScreen.items);
        assertTrue(SettingsScreen.items[2].isChecked());
        assertFalse(SettingsScreen.items[0].isChecked());
        assertTrue(SettingsScreen.items[1].isChecked());
        assertEquals("Two", SettingsScreen.getPlayer());
        assertEquals(0, LevelSelectScreen.packs[0].levels[0].bestScore);
    }

    @Test
    public void soundSwitchSilencesTheMenuSounds() {
        Device d = Device.start();
        // The second switch, the row at y 308, is the sound switch.
        assertEquals(1, SettingItem.soundIndex);
        d.tap(160, 204);
        assertEquals(1, clicks());
        d.back();
        openPanel(d, 45);
        d.tap(30, 308);
        assertFalse(SettingsScreen.isSoundOn());
        // Cleared so that only sounds after the switch was turned off are counted.
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        d.tap(45, 442);
        d.tap(160, 204);
        assertEquals(8, d.state());
        assertEquals(0, clicks());
        // Neither the click nor the tone resource plays while sound is off.
        assertEquals(0, shadowOf(SoundPlayer.soundPool).getResourcePlaybacks(R.raw.tone).size());
    }

    @Test
    public void aboutPanelOpensItsTwoPagesAndBackReturns() {
        Device d = Device.start();
        AboutScreen about = (AboutScreen) d.menu().overlay;
        openPanel(d, 275);
        d.tap(252, 298);
        // The first nav button opens state 6.
        assertEquals(6, d.state());
        float y = about.scrollY;
        d.frames(20);
        // Page 6 scrolls on its own, so scrollY falls over 20 frames.
        assertTrue(about.scrollY < y);
        d.back();
        assertEquals(0, d.state());

        openPanel(d, 275);
        d.tap(252, 382);
        assertEquals(5, d.state());
        d.drag(160, 400, 160, 250);
        // On page 5 a drag upward of 150 px lifts the footer above the top edge.
        assertTrue(about.footerY < 0);
        d.back();
        assertEquals(0, d.state());
    }

    @Test
    public void privacyPanelOpensAndCloses() {
        Device d = Device.start();
        openPanel(d, 275);
        d.tap(252, 298);
        d.tap(165, 390);
        assertTrue(PrivacyPanel.shown);
        // While the panel is shown, its container is attached to a parent.
        assertNotNull(PrivacyPanel.container.getParent());
        assertFitsItsPanel(((ViewGroup) PrivacyPanel.container.getChildAt(0)).getChildAt(0));
        closeButton(PrivacyPanel.container).performClick();
        assertFalse(PrivacyPanel.shown);
        // Closing it detaches the container again.
        assertNull(PrivacyPanel.container.getParent());
        d.tap(165, 390);
        d.back();
        assertFalse(PrivacyPanel.shown);
        // Back shuts only the privacy panel; the about page in state 6 stays.
        assertEquals(6, d.state());
    }

    @Test
    public void exitDialogAndBack() {
        Device d = Device.start();
        d.tap(160, 95);
        d.back();
        assertEquals(0, d.state());
        d.tap(160, 204);
        d.back();
        // Back from the pack list or the statistics returns to the menu without the exit dialog.
        assertEquals(0, d.state());

        d.back();
        // Only Back in state 0 raises the exit dialog.
        assertTrue(GameRenderer.exitDialogShown);
        d.tap(242, 299);
        assertFalse(GameRenderer.exitDialogShown);
        assertEquals(0, d.state());
        d.back();
        d.tap(160, 299);
        // The dialog's middle button opens the more-games panel.
        assertTrue(AdManager.isShown());
        d.back();
        assertFalse(AdManager.isShown());
        // Back closes that panel without finishing the activity.
        assertFalse(d.activity.isFinishing());
        d.tap(78, 299);
        // Only the dialog's exit button finishes it.
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void toastShowsALockedPackMessageAndGoesAfterItsTimeOrOnAStateChange() {
        Device d = Device.start();
        d.tap(160, 95);
        // A 50 px drag to the left, then 30 frames, rests the list on the second pack, which is
        // locked on a fresh install.
        d.drag(200, 230, 150, 230);
        d.frames(30);
        assertEquals(1, MenuScreen.getPack());
        d.tap(160, 230);
        assertTrue(MessageOverlay.isVisible());
        // The toast text is the pack's own lockMessage.
        assertEquals(LevelSelectScreen.packs[1].lockMessage, MessageOverlay.messages.get(0));
        assertEquals(1, d.state());
        // The toast hides itself within 400 frames.
        assertTrue(d.framesUntil(() -> !MessageOverlay.isVisible(), 400));

        d.tap(160, 230);
        assertTrue(MessageOverlay.isVisible());
        d.back();
        // A state change by Back hides it at once.
        assertFalse(MessageOverlay.isVisible());
    }

    @Test
    public void tapsThatHitNoLiveButtonLeaveTheMenu() {
        Device d = Device.start();
        d.tap(160, 126);                 // between play and games
        // Released away from play, the press does not count as a tap.
        d.drag(160, 95, 300, 240);       // pressed on play, released off it
        d.tap(30, 308);                  // a settings row while the panel is shut
        d.tap(252, 298);                 // an about nav button while the panel is shut
        assertEquals(0, d.state());
        assertFalse(AdManager.isShown());
        // The sound switch stays on, so the row tap at y 308 did nothing while the panel was shut.
        assertTrue(SettingsScreen.items[1].isChecked());
        assertNull(started(d));

        openPanel(d, 45);
        // Rate is disabled while the settings panel is open.
        d.tap(125, 442);                 // rate is off while the settings panel is open
        assertNull(started(d));
        d.tap(45, 442);
        d.frames(60);
        openPanel(d, 275);
        // More is disabled while the about panel is out.
        d.tap(197, 442);                 // more is off while the about panel is out
        assertNull(started(d));

        d.back();
        // Back in state 0 raises the dialog, which keeps play from opening the pack list.
        d.tap(160, 95);                  // the exit dialog takes every touch
        assertEquals(0, d.state());
        assertTrue(GameRenderer.exitDialogShown);
    }

    @Test
    public void backDuringTheIntroIsIgnored() {
        // Built with new rather than Device.start, the device stays in the intro, state 2.
        Device d = new Device();
        d.frames(1);
        assertEquals(2, GameRenderer.getState());
        d.back();
        assertFalse(GameRenderer.exitDialogShown);
        // Back during the intro neither raises the dialog nor moves the state.
        assertEquals(0, d.state());
        // Even after the intro runs on to state 1, the ignored Back leaves no dialog behind and
        // the activity is not finishing.
        assertTrue(d.framesUntil(() -> GameRenderer.getState() == 1, 1200));
        assertFalse(GameRenderer.exitDialogShown);
        assertFalse(d.activity.isFinishing());
    }
}
