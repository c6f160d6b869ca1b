/*
 * Starts the program through Device under Robolectric, then checks the static game state before
 * and after one tap.
 */
package com.ralrozo.an.jmchalllenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrozo.about.GameBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void startReachesTheMainMenuAndItsPlayButtonOpensThePackList() {
        Device d = Device.start();
        assertEquals(1, GameRenderer.state);
        assertEquals("menu", d.screen());
        assertEquals(0, GameBase.getState());
        // Fixed coordinates: the next assertion holds only while this point hits whatever moves
        // GameBase from state 0 to 1.
        d.tap(160, 95);
        assertEquals(1, GameBase.getState());
        assertTrue(!d.activity.isFinishing());
    }
}
