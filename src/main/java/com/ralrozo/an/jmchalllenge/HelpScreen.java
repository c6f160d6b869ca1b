/*
 * Draws the sliding help panel and a set of small pulsing streak sprites, keeping the panel's
 * position in static fields that GameRenderer reads. GameRenderer calls updatePanel on each paused
 * frame: it grows panelOffset toward 293 while opening and shrinks it to 45 while closing.
 * updateStreaks runs on each tick with the last frame's length, and each of ten streaks grows and
 * shrinks between its own lower bound and 30. While a streak's length is negative it is drawn at
 * size zero, and its position index steps through three positions. resetValues restores the
 * starting values the constructor sets.
 */
package com.ralrozo.an.jmchalllenge;

import android.graphics.Paint;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.jmchallenge.R;

public class HelpScreen {
    public static float panelOffset;
    public static float startX;
    public static float alpha;
    public static float scale;
    public static float homeX;
    public static float homeY;
    public static float slideY;
    public static float posY;
    /**
     * Per streak: whether it is growing, its current length, and which of its three positions it
     * uses.
     */
    boolean[] streakDown = new boolean[10];
    float[] streakLength = new float[10];
    int[] streakFrame = new int[10];
    char[] textChars = new char[100];
    Paint paint;
    static int helpTexture;
    static float speed;

    public static void resetValues() {
        panelOffset = 0.0f;
        startX = 160.0f;
        alpha = 0.0f;
        scale = 0.0f;
        homeX = 160.0f;
        homeY = 115.0f;
        speed = 0.2f;
        slideY = 80.0f;
        posY = 110.0f;
    }

    public HelpScreen() {
        this.paint = new Paint();
        this.paint.setAlpha(75);
        helpTexture = R.drawable.help;
        panelOffset = 0.0f;
        startX = 160.0f;
        alpha = 0.0f;
        scale = 0.0f;
        homeX = 160.0f;
        homeY = 115.0f;
        speed = 0.2f;
        slideY = 80.0f;
        posY = 110.0f;
        this.streakLength[0] = 0.0f;
        this.streakLength[1] = 14.0f;
        this.streakLength[2] = 7.0f;
        this.streakLength[3] = 11.0f;
        this.streakLength[4] = 6.0f;
        this.streakLength[5] = 15.0f;
        this.streakLength[6] = 5.0f;
        this.streakLength[3] = 18.0f;
        this.streakLength[4] = 2.0f;
        this.streakLength[5] = 10.0f;
        this.streakLength[6] = 7.0f;
        for (int i = 0; i < 10; ++i) {
            this.streakFrame[i] = 0;
        }
    }

    public void updateStreaks(long time) {
        float streakSpeed = 25.0f;
        // For example, a 16 ms tick gives 16*25/500 = 0.8 units of length change per call.
        float timeIncrement = (float)time * streakSpeed / 500.0f;
        float[] streakX = new float[]{75.5f, 120.0f, 141.0f, 202.0f, 215.0f, 150.0f, 201.0f, 244.0f, 275.0f, 307.0f, 67.0f, 97.0f, 139.0f, 194.0f, 226.0f, 127.0f, 188.0f, 254.0f, 263.0f, 282.0f, 85.0f, 117.0f, 175.0f, 181.5f, 235.0f, 132.0f, 203.0f, 232.0f, 271.5f, 310.0f};
        float[] streakY = new float[]{13.5f, 39.0f, 29.0f, 26.0f, 43.0f, 70.0f, 76.0f, 73.0f, 57.0f, 60.0f, 41.5f, 45.5f, 48.0f, 37.0f, 24.0f, 87.0f, 89.5f, 88.5f, 73.0f, 75.0f, 35.0f, 15.0f, 15.0f, 28.0f, 39.0f, 65.0f, 61.0f, 59.0f, 89.0f, 80.0f};
        // Lower bound for each streak's length; below it the streak turns and starts growing
        // again.
        int[] streakMin = new int[]{-40, -10, -22, -40, 0, -10, -34, -30, -35, -14};
        for (int i = 0; i < 10; ++i) {
            // each streak has three positions, picked by its current frame
            int streakIndex = this.streakFrame[i] * 10 + i;
            float streak = this.streakLength[i];
            // While the length is negative the position index advances on every call, wrapping
            // from 2 to 0, and the streak is drawn at size 0.
            if (this.streakLength[i] < 0.0f) {
                this.streakFrame[i] = this.streakFrame[i] + 1;
                if (this.streakFrame[i] >= 3) {
                    this.streakFrame[i] = 0;
                }
                streak = 0.0f;
            }
            if (streak > 30.0f) {
                streak = 30.0f;
            }
            // A square with side streak, centred on the chosen position.
            float[] pos = new float[]{streakX[streakIndex] - streak / 2.0f, streakY[streakIndex] - streak / 2.0f, streak, streak, 0.0f, 0.0f, 1.0f, 1.0f};
            SpriteRenderer2.drawSpriteDefault(R.drawable.streek_4, pos);
            if (this.streakLength[i] > 30.0f) {
                this.streakLength[i] = 30.0f;
                this.streakDown[i] = false;
            }
            if (this.streakLength[i] < (float)streakMin[i]) {
                this.streakDown[i] = true;
            }
            if (this.streakDown[i]) {
                this.streakLength[i] = this.streakLength[i] + timeIncrement;
                continue;
            }
            this.streakLength[i] = this.streakLength[i] - timeIncrement;
        }
    }

    // Slides the help panel open, or back shut when closing is set; returns false once it is shut.
    public boolean updatePanel(boolean closing, float time) {
        this.textChars = GameBoard.messageText.toCharArray();
        // For example, 20 ms between board frames gives 20*0.45 = 9 units per frame.
        float scrollingSpeed = (GameBoard.currentTime - GameBoard.previousTime) * 0.03f * 15.0f;
        if (!closing) {
            if (slideY <= 440.0f) {
                slideY = slideY + scrollingSpeed;
            }
            if (panelOffset < 293.0f) {
                // Clamps the step so the offset stops at exactly 293; at offset 288 a step of 9
                // becomes 5.
                if (panelOffset + scrollingSpeed >= 293.0f) {
                    scrollingSpeed = 293.0f - panelOffset;
                }
                posY = posY - scrollingSpeed;
                panelOffset = panelOffset + scrollingSpeed;
                alpha = scale = 1.0f;
                // For example, offset 160 gives alpha 0.5.
                alpha -= panelOffset / 320.0f;
            } else {
                // When fully open, the whole panel is drawn and the method returns before the
                // partial draw.
                SpriteRenderer2.drawSpriteDefault(helpTexture, 0, 85.0f, 320.0f, 320.0f, 0.0f, 0.0f, 1.0f, 1.0f);
                return true;
            }
        } else if (closing) {
            // Closing ends once the offset is 45 or less; the false return is stored by
            // GameRenderer as paused.
            if (panelOffset > 45.0f) {
                posY = posY + scrollingSpeed;
                panelOffset = panelOffset - scrollingSpeed;
                alpha = scale = 1.0f;
                alpha -= panelOffset / 320.0f;
            } else {
                speed = 0.2f;
                return false;
            }
        }
        // Like the pos arrays drawn in updateStreaks, the last four slots are texture coordinates,
        // so alpha acts as the top texture row; at offset 160 the panel shows the lower half of
        // the help texture.
        float[] panelRect = new float[]{0.0f, 109.0f, 320.0f, panelOffset, 0.0f, alpha, 1.0f, scale};
        SpriteRenderer2.drawSpriteDefault(helpTexture, panelRect);
        // A 48-unit-high strip at y=85 shows the top 0.1515 of the help texture.
        SpriteRenderer2.drawSpriteDefault(helpTexture, 0, 85.0f, 320.0f, 48.0f, 0.0f, 0.0f, 1.0f, 0.1515f);
        return true;
    }

    public static void loadHelpTexture() {
        // helpTexture is set by the constructor, so a HelpScreen must exist before this is called.
        SpriteRenderer2.loadResourceBitmap(helpTexture);
    }
}
