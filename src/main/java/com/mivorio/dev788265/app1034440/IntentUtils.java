/*
 * Sends a view intent for a URL to whichever app handles it.
 */
package com.mivorio.dev788265.app1034440;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** Opens the URL in whatever app views it (browser, YouTube). */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Android requires a new task when an activity is started from a context that is not an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
