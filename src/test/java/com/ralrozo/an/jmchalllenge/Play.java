/*
 * Runs the whole program through Device and replays steps read from the taps system property,
 * printing one status line after start-up and one after each step. Each step is matched in a fixed
 * order: back, the dialog buttons, item N, a bare number, a drag with '>', and anything else as a
 * tap. The status line reads static state of GameBase, GameRenderer, GameBoard, MenuScreen and the
 * settings and panel classes, plus the latest dialog and the next started activity.
 */
package com.ralrozo.an.jmchalllenge;

import android.app.AlertDialog;

import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.MessageOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): runs the program under Robolectric and plays the steps given in
 * -Dtaps, printing what a person would see after start-up and after each step. Steps are separated
 * by ';': "x,y" taps, "x,y>x2,y2" drags, "back" presses Back, "yes"/"ok", "no" and "neutral" press a
 * dialog's button, "item N" picks the Nth choice of a list dialog, a plain number waits that many frames. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        Device d = Device.start();
        print(d, "start");
        // With the property unset, the split gives one empty string, which the isEmpty check
        // skips, so only the start line prints.
        for (String step : System.getProperty("taps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // The order of these checks matters: a bare number such as 30 waits frames, and only a
            // step that no earlier branch matched reaches the tap branch.
            if (step.equals("back")) d.back();
            else if (step.equals("yes") || step.equals("ok")) d.dialogButton(AlertDialog.BUTTON_POSITIVE);
            else if (step.equals("no")) d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
            else if (step.equals("neutral")) d.dialogButton(AlertDialog.BUTTON_NEUTRAL);
            else if (step.startsWith("item ")) org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(step.substring(5).trim()));
            else if (step.matches("\\d+")) d.frames(Integer.parseInt(step));
            else if (step.contains(">")) {
                // For example, "100,200>100,300" drags from (100,200) to (100,300), with each side
                // parsed by xy.
                float[] a = xy(step.split(">")[0]), b = xy(step.split(">")[1]);
                d.drag(a[0], a[1], b[0], b[1]);
            } else {
                // A tap step must be x,y in the 320x480 design space; text that is not two
                // comma-separated numbers throws and ends the run.
                float[] a = xy(step);
                d.tap(a[0], a[1]);
            }
            print(d, step);
        }
    }

    private static float[] xy(String s) {
        // Both parts are trimmed, so "12, 34" parses as 12 and 34.
        String[] p = s.split(",");
        return new float[]{Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim())};
    }

    private static void print(Device d, String step) {
        StringBuilder sb = new StringBuilder("[" + step + "] state=" + GameBase.getState() + " renderer=" + GameRenderer.state + " screen=" + d.screen()
                + " pack=" + MenuScreen.getPack() + " level=" + MenuScreen.getLevel());
        if (d.renderer.currentScreen instanceof GameBoard) sb.append(" score=" + GameBoard.score);
        if (d.renderer.currentScreen instanceof GameBoard) sb.append(" time=" + GameBoard.remainingSeconds + " moves=" + GameBoard.movesLeft + " lives=" + GameBoard.livesLeft + (GameRenderer.paused ? " intro-panel" : ""));
        // Walks the 64 cells with one index, where r / 8 is the row and r % 8 the column; r = 15
        // prints hint=1,7.
        if (d.renderer.currentScreen instanceof GameBoard) for (int r = 0; r < 64; r++) if (GameBoard.cells[r / 8][r % 8].isHintMarked) sb.append(" hint=" + r / 8 + "," + r % 8);
        // In state 7 the best score is read from scorePref under player + "pack" + pack + "level"
        // + level, and is 0 when nothing is stored.
        if (GameBase.getState() == 7) sb.append(" stars=" + GameBoard.stars + " best=" + Device.prefs("scorePref").getInt(com.ralrozo.about.SettingsScreen.getPlayer() + "pack" + MenuScreen.getPack() + "level" + MenuScreen.getLevel(), 0));
        if (MessageOverlay.isVisible()) sb.append(" toast=" + toast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog's message, printed only while that dialog is still showing.
        if (dialog != null && dialog.isShowing()) sb.append(" dialog=\"" + org.robolectric.Shadows.shadowOf(dialog).getMessage() + "\"");
        // A list dialog also prints its title and items, which is what the "item N" step picks
        // from.
        if (dialog != null && dialog.isShowing() && dialog.getListView() != null)
            sb.append(" title=\"" + org.robolectric.Shadows.shadowOf(dialog).getTitle() + "\" items=" + java.util.Arrays.toString(org.robolectric.Shadows.shadowOf(dialog).getItems()));
        if (GameRenderer.exitDialogShown) sb.append(" exit-dialog");
        if (com.ralrozo.about.AdManager.isShown()) sb.append(" more-games-panel");
        if (com.ralrozo.about.PrivacyPanel.shown) sb.append(" privacy-panel");
        if (com.ralrozo.about.SettingsScreen.isPanelOpen()) {
            sb.append(" settings-panel switches=");
            for (com.ralrozo.about.SettingItem item : com.ralrozo.about.SettingsScreen.items) sb.append(item.isChecked() ? "on " : "off ");
            sb.append("option=" + com.ralrozo.about.SettingsScreen.getPlayer());
        }
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // printed after one step only.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivity();
        if (started != null) sb.append(" started=" + started.getAction() + (started.getData() != null ? " " + started.getData() : "") + (started.getStringExtra(android.content.Intent.EXTRA_TEXT) != null ? " text=\"" + started.getStringExtra(android.content.Intent.EXTRA_TEXT) + "\"" : ""));
        if (d.activity.isFinishing()) sb.append(" finished");
        System.out.println(sb);
    }

    /**
     * messages is private, so it is read by reflection; "?" is printed when the field cannot be
     * read.
     */
    private static Object toast() {
        try {
            java.lang.reflect.Field f = MessageOverlay.class.getDeclaredField("messages");
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }
}
