/*
 * Reads the deep-link id from the launching intent with PlusShare, prints it, starts
 * IGT_GameActivity and then finishes itself. buildIntent picks that same target whether or not the
 * id matches expectedLinkName case-insensitively, so it never returns null. expectedLinkName is
 * also the link name IGT_GameActivity.share sends.
 */
package com.ralrozo.an.jmchalllenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity {
	public static String expectedLinkName="JMChallenge";
	

	@Override
	protected void onCreate(Bundle sis) {
        super.onCreate(sis);

        String deepLinkName = PlusShare.getDeepLinkId(getIntent());

        Intent nextActivity = buildIntent(deepLinkName);
        if (nextActivity != null) {
                startActivity(nextActivity);
        }

        // Finish the deep link activity.
        finish();
}
	private Intent buildIntent(String deepLinkName)
	{
		 System.out.println("seldeep"+deepLinkName);
        Intent intent = new Intent();
        if (expectedLinkName.equalsIgnoreCase(deepLinkName)) {
			intent.setClass(getApplicationContext(), IGT_GameActivity.class);
        } else {
                // If it is not valid, just go to regular main screen.
                intent.setClass(getApplicationContext(), IGT_GameActivity.class);
        }
        return intent;
		
	}

}
