/*
 * Stand-in for the ad service: no ad network can be reached here, so the ad break is a plain
 * placeholder dialog that the player closes to play on.
 */
package bribetor.wizardwars.util;

import android.app.Activity;
import android.app.AlertDialog;

import bribetor.wizardwars.R;

public class AdBreak {
	public static AlertDialog show(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setMessage(R.string.ad)
				.setPositiveButton(R.string.close, null)
				.show();
	}
}
