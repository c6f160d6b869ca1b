/*
 * Covers jobs reached from outside the game screens. The deep-link case first asks the package
 * manager which activity the manifest resolves for the link, then launches that activity with
 * several links. The share and analytics cases start the whole program through Device and read the
 * results from the started intents and from Robolectric's captured log.
 */
package com.ralrozo.an.jmchalllenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.plus.PlusShare;
import com.ralrozo.about.GameBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs outside the game screens: deep link, share, analytics events. */
@RunWith(RobolectricTestRunner.class)
public class OutsideJobsTest {

    private static Intent deepLink(String query) {
        // The query is appended to a fixed link prefix; an empty query gives a link with no
        // deep_link_id at all.
        return new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK", Uri.parse("vnd.google.deeplink://link/" + query));
    }

    @Test
    public void deepLinkMatchingOrNotOpensTheGameAndFinishes() {
        Intent link = deepLink("?deep_link_id=" + ParseDeepLinkActivity.expectedLinkName + "&gplus_source=stream");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        // Exactly one activity must answer the link, so a second intent filter for the same action
        // fails here.
        assertEquals(1, found.size());
        assertEquals(ParseDeepLinkActivity.class.getName(), found.get(0).activityInfo.name);

        // The matching id, a different id and no id at all: each must start the game activity and
        // finish.
        for (Intent intent : new Intent[]{link, deepLink("?deep_link_id=OtherGame"), deepLink("")}) {
            Activity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, intent).setup().get();
            // getNextStartedActivity takes the intent off Robolectric's queue of started
            // activities.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName(activity, IGT_GameActivity.class), next.getComponent());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void menuShareButtonSendsTheTextWithTheDeepLinkIdAndSwallowsAFailure() {
        Device d = Device.start();
        // The share button on the main menu, in the 320x480 design space.
        d.tap(160, 38);
        ShadowActivity.IntentForResult sent = shadowOf(d.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals(GameBase.appName, sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ParseDeepLinkActivity.expectedLinkName, sent.intent.getStringExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID));
        // The request code that was passed to startActivityForResult.
        assertEquals(5000, sent.requestCode);

        // No app to take the share: starting it throws, and share swallows it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when nothing resolves a started intent, so
        // this second share fails inside the program.
        d.tap(160, 38);
        assertNull(shadowOf(d.activity).getNextStartedActivityForResult());
        // The state is still 0, the value seen on the main menu in the next case, so the failure
        // left the menu in place.
        assertEquals(0, d.state());
    }

    @Test
    public void menuEventAtStartAndOnReturnToTheMenuGameEventWhenALevelStarts() {
        Device d = Device.start();
        String menu = "Logging event: JMC Bundle[{Menu=MAINMENU}]";
        assertEquals(Arrays.asList(menu), events());
        // Menu Play, then Back; this must bring the menu back and log the menu event a second
        // time.
        d.tap(160, 95);
        d.back();
        assertEquals(0, d.state());
        assertEquals(Arrays.asList(menu, menu), events());
        // Play, the centred pack, then level 1, after which the state is 65.
        d.tap(160, 95);
        d.tap(160, 230);
        d.tap(65, 150);
        assertEquals(65, d.state());
        assertEquals(Arrays.asList(menu, menu, "Logging event: JMC Bundle[{Game=/Game-P-0-L0}]"), events());
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        // Only INFO lines under the FA tag are counted, so other levels logged under the same tag
        // are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) if (item.type == Log.INFO) out.add(item.msg);
        return out;
    }
}
