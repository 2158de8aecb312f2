/*
 * Common base for the app's screens. Each subclass answers the abstract hooks, and the base uses
 * them to show Up in the action bar, set the title and log a screen view on every resume. It
 * handles Up by finding the first listed parent that is an activity of this app.
 */
package com.mivorio.dev788265.app1034440;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: the action bar with its title and Up, the options menu and the screen
 * views reported to analytics.
 */
public abstract class MivorioActivity extends Activity {

	/** Analytics is not rebuilt here: each screen view is written to the log under this tag. */
	static final String ANALYTICS_TAG = "Analytics";

	/**
	 * Tells whether a screen can go up to its parent. "material" is the app's style: Up in the
	 * action bar.
	 */
	public static class ParentReachabilityChecker {
		public boolean isParentReachable(MivorioActivity activity, String style) {
			return activity.findParentActivity() != null;
		}
	}

	protected abstract boolean isParentReachable();
	public abstract String[] getParentClassNamesArray();
	protected abstract String getActivityTitleForAnalytics();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract boolean isToolbarEnabled();
	protected abstract boolean isDetailActivity();
	protected abstract boolean getHandleCustomWindowColor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isParentReachable()) {
			// Needs a window with an action bar; getActionBar() is not checked for null here.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to a screen logs it again. Tests match the text
		// "screen view: <type> / <title>".
		Log.i(ANALYTICS_TAG, "screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
	}

	protected void setToolbarTitle(int titleId) {
		ActionBar actionBar = getActionBar();
		if (isToolbarEnabled() && actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	/** The first class of getParentClassNamesArray() that is an activity of this app, or null. */
	ComponentName findParentActivity() {
		for (String className : getParentClassNamesArray()) {
			// The class name is resolved in this app's package. getActivityInfo throws for a name
			// not declared as an activity, so the loop moves on and the first declared one wins.
			ComponentName parent = new ComponentName(this, className);
			try {
				getPackageManager().getActivityInfo(parent, 0);
				return parent;
			} catch (PackageManager.NameNotFoundException e) {
				// not an activity of this app: try the next one
			}
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			// CLEAR_TOP brings back an existing instance of the parent and drops the screens above
			// it. Finishing this screen keeps it off the back stack.
			startActivity(new Intent().setComponent(findParentActivity()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
