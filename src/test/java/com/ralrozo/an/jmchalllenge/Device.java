package com.ralrozo.an.jmchalllenge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;

import com.ralrozo.an.gllibrary.text.FontAtlas;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a device does for the program, and no more: builds IGT_GameActivity (its layout pass sets the
 * screen size), calls the renderer's surface callbacks and draws frames at about 60 a second, hands
 * touches to the GameSurfaceView, Back to onBackPressed and presses dialog buttons.
 */
public class Device {
    public final ActivityController<IGT_GameActivity> controller;
    public final IGT_GameActivity activity;
    public final GameRenderer renderer;

    public Device() {
        // Statics outlive a test in Robolectric's sandbox: a second start in the same JVM must run
        // the intro again (state 2 from step 0), or the renderer skips initScreens.
        GameRenderer.state = 2;
        GameRenderer.introStep = 0;
        controller = Robolectric.buildActivity(IGT_GameActivity.class).setup();
        activity = controller.get();
        // Runs the posted work, including the layout pass that sets screenWidth and screenHeight,
        // before the surface callbacks read them.
        idle();
        renderer = IGT_GameActivity.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight);
    }

    /** Starts the program and draws frames until the main menu shows (or 20 s of frames pass). */
    public static Device start() {
        Device d = new Device();
        // The result is not checked: after 1200 frames without the menu, the Device is returned
        // anyway.
        d.framesUntil(() -> GameRenderer.state == 1 && d.renderer.currentScreen instanceof MenuScreen, 1200);
        return d;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            renderer.onDrawFrame(null);
            idle();
            // This advances Robolectric's clock, which drives SystemClock and posted work. The
            // real sleep below is for System.currentTimeMillis.
            SystemClock.sleep(16);
            // The program times its frames with System.currentTimeMillis, which Robolectric's
            // clock does not move: let 16 ms really pass, or the panels never slide.
            try { Thread.sleep(16); } catch (InterruptedException e) { }
        }
    }

    public boolean framesUntil(java.util.function.BooleanSupplier done, int max) {
        // The condition is tested before each frame. It returns true with no frame drawn when it
        // already holds.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) frames(1);
        return done.getAsBoolean();
    }

    /** A touch at x,y of the 320x480 design space, mapped to the screen as GameRenderer maps it back. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Design space to screen: on a 640x960 screen, x 160 becomes 160 * 640 / 320 = 320.
        MotionEvent e = MotionEvent.obtain(now, now, action, x * IGT_GameActivity.screenWidth / 320f, y * IGT_GameActivity.screenHeight / 480f, 0);
        activity.glView.dispatchTouchEvent(e);
        // The event is only used for this dispatch, so it goes back to MotionEvent's pool.
        e.recycle();
        idle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Frames are drawn between down and up, and ten after, so that the tap's effect is drawn
        // by the time tap returns.
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(10);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 8; i++) {
            // Eight evenly spaced moves; a drag from x 190 to 150 steps 5 px each.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(10);
    }

    public void back() {
        activity.onBackPressed();
        idle();
        frames(10);
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL) of the dialog on screen. */
    public boolean dialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns false without pressing when no dialog is showing, even if an earlier one was
        // dismissed.
        if (dialog == null || !dialog.isShowing()) return false;
        dialog.getButton(which).performClick();
        idle();
        frames(10);
        return true;
    }

    public String screen() {
        // Any other screen prints as its toString, or "null" when there is none.
        return renderer.currentScreen instanceof GameBoard ? "board" : renderer.currentScreen instanceof MenuScreen ? "menu" : String.valueOf(renderer.currentScreen);
    }

    public int state() {
        return GameBase.getState();
    }

    /** The renderer's main-menu screen (package-private there), for tests in other packages. */
    public MenuScreen menu() {
        return renderer.menuScreen;
    }

    /** The texts the screens draw, once recordTexts() has put in a font that records instead of drawing. */
    private final List<String> drawn = new ArrayList<>();

    public void recordTexts() {
        // Replaces the shared static font, so every later drawText call records its text and draws
        // nothing.
        FontLoader.bitterFont = new FontAtlas() {
            @Override
            public void drawText(int sizeKey, String text, float x, float y, float maxW, float maxH, float scale, float spacing, int argb, float alpha, int align) {
                drawn.add(text);
            }
        };
    }

    /** Texts of one frame of the current screen. */
    public List<String> texts() {
        // Cleared so the list holds one frame's texts only.
        drawn.clear();
        frames(1);
        // A copy, so that later frames do not change the list the caller holds.
        return new ArrayList<>(drawn);
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
