/*
 * Runs a GL surface that draws on a 320x480 virtual screen. onSurfaceCreated sets up the sprite
 * renderer, its batch and the background textures, and onDrawFrame then draws each frame according
 * to the static state: state 2 plays the logo intro until its last step moves to state 1, and
 * state 1 applies any pending screen switch, draws the current screen, the exit dialog when it is
 * shown, and the sliding help panel while paused. Screen changes are requested by storing 303
 * (menu) or 302 (game) in Ticker.DEFAULT.value, and switchScreen consumes the request on the next
 * state-1 frame. Touches are mapped to view coordinates and sent either to the exit-dialog buttons
 * or to the current screen. Much of the state is static and shared with GameBoard and HelpScreen,
 * so initButtons and the static helpScreen must be set before state-1 frames or ticks run.
 */
package com.ralrozo.an.jmchalllenge;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.gllibrary.core.Oscillator;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.AdManager;
import com.ralrozo.about.App;
import com.ralrozo.about.ButtonListener;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.GameBase;
import com.ralrozo.about.MenuScreen;
import com.ralrozo.about.MessageOverlay;
import com.ralrozo.about.SoundPlayer;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.about.Ticker;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer
implements GLSurfaceView.Renderer,
IGT_Ad_IntsDataHelper.IGT_IntsAdListener,
ButtonListener,
Ticker {
    /**
     * Set to the frame time on each touch, except the first touch after pause(), which only sets
     * firstTouch.
     */
    public static double lastTouchTime;
    public static boolean isActive = true;
    private static int maxLives = 5;
    /**
     * Frames drawn since lastFpsTime; updateFps turns the count into fps roughly once a second.
     */
    private static int frameCounter;
    private static double fps;
    private static int fpsDisplay;
    private static long lastFpsTime;
    static HelpScreen helpScreen;
    static int halfWidthPx;
    static long currentTime;
    static long startTime;
    /**
     * Phase read by onDrawFrame: 2 draws the intro, 1 runs the current screen, and any other value
     * draws only the message overlay.
     */
    static int state;
    /**
     * While true, onDrawFrame sleeps in 1 ms steps before drawing anything, which holds the GL
     * thread.
     */
    public static boolean loading;
    public static boolean frameStarted;
    /**
     * Set by pause(). While it is true, state-1 frames animate the help panel, and openPauseMenu
     * and holdForDialog return early.
     */
    public static boolean paused;
    /**
     * Cleared by pause(). The next touch sets it again, and HelpScreen.updatePanel receives it as
     * its closing flag, so that touch starts closing the panel.
     */
    public static boolean firstTouch;
    /**
     * Current step of drawIntro's step machine, from 0 to 3.
     */
    static int introStep;
    /**
     * Texture-space crop used for full-screen backgrounds, filled in by updateTexCoords.
     */
    public static float texLeft;
    public static float texRight;
    public static float texTop;
    public static float texBottom;
    /**
     * Ratio of the screen's aspect to the 1.5 of 320x480, for example 1920/1080/1.5 = 1.185 on a
     * 1080x1920 screen.
     */
    public static float scaleFactor;
    public static SpriteButton exitButton;
    public static SpriteButton exitCancelButton;
    public static SpriteButton moreButton;
    public static boolean exitDialogShown;
    static float[] bgXOffsets;
    static float[] bgYOffsets;
    public static final Oscillator glHelper;
    GameBase currentScreen;
    GameBoard gameScreen;
    MenuScreen menuScreen;
    Ticker listener;
    private final IntroScreen introAnim;
    boolean pendingReset = false;
    /**
     * Rises from 0 to 1 during intro step 1 and is passed to the tag sprite draw.
     */
    private float introProgress = 0.0f;
    /**
     * Drives the bounce of the logo dot; intro step 1 ends when its time reads 0.
     */
    private final Oscillator logoPulse = new Oscillator();
    private boolean initialized = false;

    static {
        state = 2;
        bgXOffsets = new float[4];
        bgYOffsets = new float[4];
        glHelper = new Oscillator();
    }

    /**
     * Queues the menu (303), so the first state-1 frame loads it through switchScreen before
     * currentScreen is used.
     */
    public GameRenderer() {
        this.introAnim = new IntroScreen();
        GameBase.setScreenSize(320.0f, 480.0f);
        GameBase.setState(0);
        this.requestState(303);
    }

    public static void updateTexCoords() {
        float[] texCoord = GameRenderer.computeTexCoords(IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight);
        GameRenderer.texLeft = texCoord[0];
        GameRenderer.texTop = texCoord[1];
        GameRenderer.texRight = texCoord[2];
        GameRenderer.texBottom = texCoord[3];
        GameRenderer.scaleFactor = (float)IGT_GameActivity.screenHeight / IGT_GameActivity.screenWidth / 1.5f;
    }

    // On portrait screens the background is cropped evenly left and right, by at most 0.1953125 per side.
    private static float[] computeTexCoords(float w, float h) {
        float[] coords = new float[4];
        if (w < h) {
            coords[1] = 0.0f;
            coords[3] = 1.0f;
            // For example, 480x640 gives (640-480)/640/2 = 0.125, so the crop is 0.125 to 0.875,
            // while 1080x1920 gives 0.21875, which is clamped.
            coords[0] = (h - w) / h / 2.0f;
            coords[2] = 1.0f - coords[0];
            if (coords[0] > 0.1953125f) {
                coords[0] = 0.1953125f;
                coords[2] = 0.8046875f;
            }
        } else {
            // Landscape and square screens use the whole texture.
            coords[2] = 1.0f;
            coords[3] = 1.0f;
            coords[1] = 0.0f;
            coords[0] = 0.0f;
        }
        return coords;
    }

    public static void loadTextures() {
        SpriteRenderer2.createRenderTarget(2, IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight, true);
        SpriteRenderer2.createRenderTarget(1, 320, 480, true);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg5_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg3_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg6_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg31_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg25_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg4_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg8_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg28_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.newbg9_256x256);
        SpriteRenderer2.loadResourceBitmap(R.drawable.on_1btn);
        SpriteRenderer2.loadResourceBitmap(R.drawable.off_ibtn);
        SpriteRenderer2.loadResourceBitmap(R.drawable.exit_screen);
        SpriteRenderer2.loadResourceBitmap(R.drawable.title);
        SpriteRenderer2.loadResourceBitmap(R.drawable.streek_4);
        SpriteRenderer2.loadResourceBitmap(R.drawable.jmc_bk);
    }

    public static void setExitDialogShown(boolean bl) {
        exitDialogShown = bl;
    }

    /**
     * Must run before the first state-1 frame, because switchScreen, onTouchEvent and
     * drawExitDialog use the screens and dialog buttons created here.
     */
    public void initButtons() {
        this.initScreens();
        this.gameScreen.createButtons();
        GameBoard.initBoardState();
        exitButton = new SpriteButton(R.drawable.btn_exit, 0);
        exitButton.setVisible(true);
        exitCancelButton = new SpriteButton(R.drawable.btn_exitcancel, 0);
        exitCancelButton.setVisible(true);
        moreButton = new SpriteButton(R.drawable.btn_moreigt, 0);
        moreButton.setVisible(true);
        exitButton.setListener(new ButtonListener(){

            @Override
            public void onClick(SpriteButton b) {
                SoundPlayer.playSound(1);
                // Sends message 3 to the activity's main-thread handler and does nothing when no
                // handler exists yet.
                if (IGT_GameActivity.mainHandler != null) {
                    IGT_GameActivity.mainHandler.sendEmptyMessage(3);
                }
            }
        });
        exitCancelButton.setListener(new ButtonListener(){

            @Override
            public void onClick(SpriteButton b) {
                SoundPlayer.playSound(1);
                // Hides the dialog and returns GameBase to state 0; drawExitDialog makes the
                // buttons visible again the next time it runs.
                GameBase.setState(0);
                GameRenderer.setExitDialogShown(false);
                GameRenderer.exitButton.setVisible(false);
                GameRenderer.exitCancelButton.setVisible(false);
                GameRenderer.moreButton.setVisible(false);
            }
        });
        moreButton.setListener(new ButtonListener(){

            @Override
            public void onClick(SpriteButton b) {
                SoundPlayer.playSound(1);
                AdManager.show();
            }
        });
    }

    public static void updateFps() {
        if (currentTime - lastFpsTime > 1000) {
            // For example, 60 frames over 1002 ms gives 59.8802, which is truncated to 59.88, so
            // fpsDisplay becomes 59.
            fps = (double)(frameCounter * 1000) / (double)(currentTime - lastFpsTime);
            frameCounter = 0;
            lastFpsTime = currentTime;
            fps = (double)((int)(fps * 100.0)) / 100.0;
        }
        ++frameCounter;
        fpsDisplay = (int)fps;
        // Since startTime moves to the current frame time here, currentTime - startTime elsewhere
        // is the length of the last frame, not the time since launch.
        startTime = currentTime;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)SpriteRenderer2.toViewX(event.getX());
        int y = (int)SpriteRenderer2.toViewY(event.getY());
        // The dialog buttons get touches only while GameBase is in state 0 with the dialog shown,
        // and the current screen gets touches only while the dialog is hidden.
        if (GameBase.getState() == 0 && GameRenderer.exitDialogShown) {
            GameRenderer.exitButton.handleTouch(x, y, event.getAction());
            GameRenderer.exitCancelButton.handleTouch(x, y, event.getAction());
            GameRenderer.moreButton.handleTouch(x, y, event.getAction());
        }
        if (this.currentScreen != null && !GameRenderer.exitDialogShown) {
            this.currentScreen.onTouchEvent(x, y, event.getAction());
        }
        // The first touch after pause() only sets firstTouch, which closes the help panel, and
        // does not update lastTouchTime.
        if (!firstTouch) {
            firstTouch = true;
            return true;
        }
        lastTouchTime = currentTime;
        return true;
    }

    public static int getMaxLives() {
        return maxLives;
    }

    public static void setState(int s) {
        state = s;
    }

    public static int getState() {
        return state;
    }

    public void requestState(int state) {
        // switchScreen reads this value on the next state-1 frame.
        Ticker.DEFAULT.value = state;
    }

    @Override
    public void IntsAdClosed() {
        // The banner comes back after an interstitial closes and is hidden again by
        // IntsBgScrStart.
        Ad_Handler.ad_ban_showAdView();
    }

    @Override
    public void IntsAdDisplayed() {
    }

    @Override
    public void IntsBgScrStart() {
        Ad_Handler.ad_ban_hideAdView();
    }

    @Override
    public void onClick(SpriteButton b) {
        if (b.getTextureId() == R.drawable.play_btn) {
            // Only the play button reacts, and only when none of the board's paused, busy or
            // overlay flags is set; it then saves the game before opening the pause menu.
            if (GameBoard.paused || GameBoard.isPaused || GameBoard.checking || GameBoard.boardLocked2 || GameBoard.boardLocked || GameBoard.boardSettling || GameBoard.bonusVisible || GameBoard.animating || GameBoard.overlayShown || GameBoard.finished) {
                return;
            }
            GameBoard.saveGame();
            GameRenderer.openPauseMenu();
        }
    }

    public static void openPauseMenu() {
        // Returns early while the board or renderer is paused or while bonusPhase is anything
        // other than 0.
        if (GameBoard.paused || GameBoard.isPaused || GameBoard.bonusPhase == 2 || paused || GameBoard.bonusPhase != 0 || !firstTouch && GameBoard.bonusPhase == 4) {
            return;
        }
        // Records the level the pause was opened on.
        GameBoard.savedLevelIndex = GameBoard.levelIndex;
        // clockElapsed holds how long the clock has run. Taking it from the current time makes
        // clockStartTime, lastFlashTime and deadlineTime all keep the saved elapsed time, so the
        // timer resumes where it was.
        GameBoard.clockElapsed = GameBoard.currentTime - GameBoard.clockStartTime;
        GameBoard.clockStartTime = GameBoard.currentTime - GameBoard.clockElapsed;
        GameBoard.lastFlashTime = GameBoard.currentTime - GameBoard.clockElapsed;
        GameBoard.lastActionMs = GameBoard.currentTime;
        GameBoard.deadlineTime = GameBoard.lastFlashTime;
        GameBoard.lastFrameTime = GameBoard.currentTime;
        GameBoard.gameStarted = true;
        if (GameBoard.bonusPhase != 4) {
            GameBase.setState(67);
        }
    }

    /**
     * Same timer setup as openPauseMenu without the screen change, so a caller can start the clock and
     * choose the screen itself.
     */
    public static void holdForDialog() {
        if (GameBoard.paused || GameBoard.isPaused || GameBoard.bonusPhase == 2 || paused || GameBoard.bonusPhase != 0 || !firstTouch && GameBoard.bonusPhase == 4) {
            return;
        }
        GameBoard.savedLevelIndex = GameBoard.levelIndex;
        GameBoard.clockElapsed = GameBoard.currentTime - GameBoard.clockStartTime;
        GameBoard.clockStartTime = GameBoard.currentTime - GameBoard.clockElapsed;
        GameBoard.lastFlashTime = GameBoard.currentTime - GameBoard.clockElapsed;
        GameBoard.lastActionMs = GameBoard.currentTime;
        GameBoard.deadlineTime = GameBoard.lastFlashTime;
        GameBoard.lastFrameTime = GameBoard.currentTime;
        GameBoard.gameStarted = true;
        // The board's clock holds while the dialog the caller opens is up; its No clears heldForDialog.
        GameBoard.heldForDialog = true;
    }

    public void switchScreen() {
        // Runs on every state-1 frame. For example, after requestState(302) the next frame loads
        // the game textures, unloads the menu's, resumes the game screen, and leaves 301 so later
        // frames skip this.
        switch (Ticker.DEFAULT.value) {
            default: {
                break;
            }
            case 303: {
                // currentScreen is cleared and a GC is requested before the new screen's textures
                // are loaded and the other screen's are unloaded.
                this.currentScreen = null;
                System.gc();
                this.menuScreen.loadTextures();
                this.gameScreen.unloadTextures();
                this.currentScreen = this.menuScreen;
                break;
            }
            case 302: {
                this.currentScreen = null;
                System.gc();
                this.gameScreen.loadTextures();
                this.menuScreen.unloadTextures();
                this.currentScreen = this.gameScreen;
                this.currentScreen.onResume();
                GameBoard.effectSoundPending = true;
            }
        }
        // 301 means no switch is pending
        Ticker.DEFAULT.value = 301;
    }

    @Override
    public void onTick(long ms) {
        // Streaks advance by the length of the last frame, because startTime is moved to the frame
        // time on each frame.
        helpScreen.updateStreaks(currentTime - startTime);
    }

    /**
     * The next state-1 frame starts sliding the help panel open, and it closes after the following
     * touch sets firstTouch.
     */
    public static void pause() {
        paused = true;
        firstTouch = false;
    }

    public void initScreens() {
        this.gameScreen = new GameBoard();
        this.menuScreen = new MenuScreen();
        this.listener = this;
        // The menu navigates through this renderer as its Ticker, that is through
        // Ticker.DEFAULT.value.
        this.menuScreen.setNavigator(this.listener);
        this.gameScreen.createButtons();
        halfWidthPx = GameBase.toIntValue(160.0f);
        int sum = 0;
        // With k = GameBase.toInt(256), the X offsets become 0, -k, -2k, -3k and the Y offsets
        // become -k, 0, k, 2k.
        for (int i = 0; i < 4; ++i) {
            GameRenderer.bgXOffsets[i] = sum;
            sum -= GameBase.toInt(256.0f);
        }
        sum = -GameBase.toInt(256.0f);
        for (int i = 0; i < 4; ++i) {
            GameRenderer.bgYOffsets[i] = sum;
            sum += GameBase.toInt(256.0f);
        }
    }

    public void initAds() {
        // Registers this renderer so that the interstitial callbacks IntsAdClosed, IntsAdDisplayed
        // and IntsBgScrStart reach it.
        Ad_Handler.ad_ints_skip_setIgtAdListener(this);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // A single sprite batch with size 8000.
        int[] batchSizes = new int[]{8000};
        SpriteRenderer2.initialize(App.getContext(), IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight);
        SpriteRenderer2.createBatches(batchSizes.length, batchSizes);
        LayoutPresets.initPresets();
        GameRenderer.updateTexCoords();
        this.loadBackgroundTextures();
        glHelper.resetState();
        // A new surface always restarts in state 2. introStep is not reset here, so an intro
        // already at step 3 goes straight back to state 1 on the next frame.
        state = 2;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        // The viewport uses device pixels, but the projection stays at 320x480, so all drawing
        // uses virtual coordinates.
        SpriteRenderer2.setProjection(320.0f, 480.0f);
    }

    private void loadBackgroundTextures() {
        SpriteRenderer2.loadResourceBitmap(R.drawable.bluescreen);
        SpriteRenderer2.loadResourceBitmap(R.drawable.blackscreen);
    }

    private void loadLogoTextures() {
        SpriteRenderer2.loadResourceBitmap(R.drawable.tag);
        SpriteRenderer2.loadResourceBitmap(R.drawable.logonotdot);
        SpriteRenderer2.loadResourceBitmap(R.drawable.logowithdot);
        SpriteRenderer2.loadResourceBitmap(R.drawable.dot);
    }

    private void drawIntro() {
        // This is the length of the last frame in seconds, because startTime is updated each
        // frame.
        float elapsed = (float)(currentTime - startTime) / 1000.0f;
        SpriteRenderer2.drawSpriteDefault(R.drawable.bluescreen, 0.0f, 0.0f, 320.0f, 480.0f, texLeft, texTop, texRight, texBottom);
        LayoutPresets.gameLayout.setPosition(160.0f, 240.0f, 0.5f, 0.5f);
        switch (GameRenderer.introStep) {
            case 0: {
                // Step 0 loads the logo textures, draws the complete logo once and moves on.
                this.loadLogoTextures();
                introStep = 1;
                SpriteRenderer2.drawSpriteDefault(R.drawable.logowithdot, LayoutPresets.gameLayout.mapX(130.0f), LayoutPresets.gameLayout.mapY(90.0f), LayoutPresets.gameLayout.scaleWidth(160.0f), LayoutPresets.gameLayout.scaleHeight(105.0f), 0.0f, 0.0f, 1.0f, 1.0f, 0.5f, 0.5f);
                break;
            }
            case 1: {
                float scrollStep = elapsed * 15.0f;
                // Each frame adds elapsed * 1.5. A 16 ms frame adds 0.024, so the progress reaches
                // 1 after about 42 frames.
                this.introProgress += scrollStep / 10.0f;
                if (this.introProgress >= 1.0f) {
                    this.introProgress = 1.0f;
                }
                float bounce = this.logoPulse.update(elapsed * 2.0f, 50.0f, 0.7f, 0.9f);
                if (this.logoPulse.getTime() == 0.0f) {
                    introStep = 2;
                }
                float[] logoExtents = SpriteRenderer2.drawSprite(R.drawable.logonotdot, false, LayoutPresets.gameLayout.mapX(130.0f), LayoutPresets.gameLayout.mapY(90.0f), LayoutPresets.gameLayout.scaleWidth(160.0f), LayoutPresets.gameLayout.scaleHeight(105.0f), 0.0f, 0.0f, 1.0f, 1.0f, 0.5f, 0.5f);
                // The dot sits at 6.8% of the drawn logo width and 40% of its height, and the tag
                // sits at 90% of the height, so both follow the logo's layout.
                float dotX = logoExtents[0] + logoExtents[2] * 0.068f;
                float dotY = logoExtents[1] + logoExtents[3] * 0.4f;
                float tagY = logoExtents[1] + logoExtents[3] * 0.9f;
                SpriteRenderer2.drawSprite(R.drawable.dot, true, dotX, dotY - bounce, 12.0f, 12.0f, 0.5f, 1.0f);
                SpriteRenderer2.drawSprite(R.drawable.tag, false, LayoutPresets.gameLayout.mapX(130.0f), tagY, LayoutPresets.gameLayout.scaleWidth(160.0f), LayoutPresets.gameLayout.scaleHeight(16.0f), 0.0f, 0.0f, 1.0f, 1.0f, this.introProgress, 0.5f, 0.5f);
                break;
            }
            case 2: {
                this.introAnim.update();
                this.introAnim.draw();
                break;
            }
            case 3: {
                // The last step shows the banner and hands control to state 1.
                Ad_Handler.ad_ban_displayAd();
                state = 1;
            }
        }
    }

    /**
     * Repositions the three buttons on every call from exitLayout, and the setVisible(true) calls
     * re-show buttons that cancel hid.
     */
    public static void drawExitDialog() {
        SpriteRenderer2.drawSprite(R.drawable.blackscreen, false, 0.0f, 0.0f, 320.0f, 480.0f, texLeft, texTop, texRight, texBottom, 0.85f, 0.0f, 0.0f);
        LayoutPresets.exitLayout.setPosition(160.0f, 240.0f, 0.5f, 0.5f);
        SpriteRenderer2.drawSprite(R.drawable.exit_screen, false, LayoutPresets.exitLayout.left, LayoutPresets.exitLayout.top, LayoutPresets.exitLayout.drawWidth, LayoutPresets.exitLayout.drawHeight, 0.5f, 0.5f);
        SpriteRenderer2.drawSprite(R.drawable.title, false, LayoutPresets.exitLayout.mapX(128.0f), LayoutPresets.exitLayout.mapY(47.0f), LayoutPresets.exitLayout.scaleWidth(128.0f), LayoutPresets.exitLayout.scaleHeight(36.0f), 0.5f, 0.5f);
        FontLoader.bitterFont.drawText(50, "* Thanks for Playing JM Challenge *", LayoutPresets.exitLayout.mapX(128.0f), LayoutPresets.exitLayout.mapY(10.0f), 250.0f, 50.0f, 0.34f, -4.0f, -256, 255.0f, 0);
        FontLoader.bitterFont.drawText(50, "Do You want to exit JM Challenge ?", LayoutPresets.exitLayout.mapX(128.0f), LayoutPresets.exitLayout.mapY(80.0f), 250.0f, 50.0f, 0.4f, -4.0f, -1, 255.0f, 0);
        moreButton.setBoundsCenteredFixed(LayoutPresets.exitLayout.mapX(128.0f), LayoutPresets.exitLayout.mapY(117.0f), LayoutPresets.exitLayout.scaleWidth(102.0f), LayoutPresets.exitLayout.scaleHeight(45.0f), 0.0f, 0.0f);
        moreButton.setVisible(true);
        moreButton.update();
        exitButton.setBoundsCenteredFixed(LayoutPresets.exitLayout.mapX(45.0f), LayoutPresets.exitLayout.mapY(117.0f), LayoutPresets.exitLayout.scaleWidth(68.0f), LayoutPresets.exitLayout.scaleHeight(32.0f), 0.0f, 0.0f);
        exitButton.setVisible(true);
        exitButton.update();
        exitCancelButton.setBoundsCenteredFixed(LayoutPresets.exitLayout.mapX(211.0f), LayoutPresets.exitLayout.mapY(117.0f), LayoutPresets.exitLayout.scaleWidth(68.0f), LayoutPresets.exitLayout.scaleHeight(32.0f), 0.0f, 0.0f);
        exitCancelButton.setVisible(true);
        exitCancelButton.update();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Waits here while loading is set, before any drawing or timing happens.
        while (GameRenderer.loading) {
            try {
                Thread.sleep(1L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        GameRenderer.frameStarted = true;
        currentTime = System.currentTimeMillis();
        SpriteRenderer2.enableBlend();
        // GameBase receives the length of the previous frame, as startTime was set at the end of
        // that frame.
        GameBase.setTime(currentTime - startTime);
        float elapsed = currentTime - startTime;
        switch (state) {
            case 1: {
                this.switchScreen();
                // This needs a screen chosen by an earlier 302 or 303 request; the constructor
                // queues 303 for this purpose.
                this.currentScreen.onFrame();
                if (GameRenderer.exitDialogShown) {
                    GameRenderer.drawExitDialog();
                }
                if (paused) {
                    // paused stays true until updatePanel reports the panel fully closed.
                    paused = helpScreen.updatePanel(firstTouch, elapsed);
                    // Once the panel is more than 250 units open, the level intro is drawn over
                    // it.
                    if (HelpScreen.panelOffset >= 250.0f) {
                        this.gameScreen.drawLevelIntro();
                    }
                    break;
                }
                paused = false;
                break;
            }
            case 2: {
                this.drawIntro();
                break;
            }
        }
        MessageOverlay.draw(R.drawable.jmc_bk);
        SpriteButton.setSpeed(currentTime - startTime);
        GameRenderer.updateFps();
        // Adds a 3 ms sleep when ads are off or GameBase is in state 67 or 68, where 67 is the
        // state that openPauseMenu sets.
        if (!GameBase.adsEnabled || GameBase.getState() == 67 || GameBase.getState() == 68) {
            try {
                Thread.sleep(3L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
