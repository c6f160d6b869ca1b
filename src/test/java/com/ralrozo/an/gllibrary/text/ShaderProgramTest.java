/*
 * Runs ShaderProgram.setup against a shadowed GLES20 that gives fixed attribute and uniform
 * locations and records each index passed to glEnableVertexAttribArray. The check then compares
 * the recorded set with the two attribute indices.
 */
package com.ralrozo.an.gllibrary.text;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderProgramTest.Gl.class)
public class ShaderProgramTest {

    /** Attributes at 0 and 1, uniforms numbered apart from them as a driver may; records enabled arrays. */
    @Implements(GLES20.class)
    public static class Gl extends ShadowGLES20 {
        /**
         * Static and never cleared, so it holds every index enabled since the class was loaded.
         */
        static final Set<Integer> enabled = new HashSet<Integer>();

        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            // Every name other than tvPosition gets location 1.
            return name.equals("tvPosition") ? 0 : 1;
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // tuMVPMatrix, ts_texture, tu_color and ft_alpha get 0 to 3, and any other name gets
            // -1 from indexOf.
            return Arrays.asList("tuMVPMatrix", "ts_texture", "tu_color", "ft_alpha").indexOf(name);
        }

        @Implementation
        protected static void glEnableVertexAttribArray(int index) {
            enabled.add(index);
        }
    }

    @Test
    public void setupEnablesOnlyThePositionAndTextureArrays() {
        ShaderProgram.setup();
        // If setup enabled an array at a uniform's location, 2 or 3 would join the set and the
        // equality would fail.
        assertEquals("enabled attribute arrays", new HashSet<Integer>(Arrays.asList(0, 1)), Gl.enabled);
    }
}
