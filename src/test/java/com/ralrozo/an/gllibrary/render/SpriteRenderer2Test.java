/*
 * Checks SpriteRenderer2's static projection after a landscape orientation change, and how
 * drawRenderTarget passes its texture rectangle to the renderer stored under a target id.
 */
package com.ralrozo.an.gllibrary.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteRenderer2Test {

    @Test
    public void restoreScreenKeepsTheLandscapeView() {
        // A 960x640 screen with orientation 1; the matrix checked below is the one for a 480x320
        // view.
        SpriteRenderer2.setOrientation(960, 640, 1);
        SpriteRenderer2.restoreScreen();
        float[] m = SpriteRenderer2.getProjectionMatrix();
        assertEquals("x scale of a 480 wide view", 2f / 480, m[0], 1e-6f);
        assertEquals("y scale of a 320 high view", -2f / 320, m[5], 1e-6f);
    }

    @Test
    public void drawRenderTargetWithNineValuesReadsThemAsDrawSpriteDoes() {
        final float[] got = new float[3];
        // renderTargets is static, so the renderer stored under id 90 is removed again right after
        // the call.
        SpriteRenderer2.renderTargets.put(90, new SpriteRenderer() {
            @Override
            public void drawFramebufferQuad(float x, float y, float w, float h, float u, float v, float uw, float vh, float alpha) {
                got[0] = uw;
                got[1] = vh;
                got[2] = alpha;
            }
        });
        // The four texture values 0.25, 0.5, 0.75 and 1 are read as two corners: width 0.75 - 0.25
        // = 0.5 and height 1 - 0.5 = 0.5, with 0.4 passed through as alpha.
        SpriteRenderer2.drawRenderTarget(90, 0, 0, 320, 480, 0.25f, 0.5f, 0.75f, 1f, 0.4f);
        SpriteRenderer2.renderTargets.remove(90);
        assertArrayEquals("width, height and alpha", new float[] {0.5f, 0.5f, 0.4f}, got, 1e-6f);
    }
}
