/*
 * Checks the start screen's entries and where its taps and the feed screens' Up lead. Each started
 * intent is read from Robolectric's record instead of being launched.
 */
package com.mivorio.dev788265.app1034440;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private static Intent tap(Activity000 start, int position) {
		ListView list = start.getListView();
		// The position doubles as the id; onListItemClick goes by position only.
		list.performItemClick(null, position, position);
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void startListsAllEntriesAndOpensAFeedScreen() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		ListView list = start.getListView();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Music", list.getAdapter().getItem(0));
		assertEquals("Comedy", list.getAdapter().getItem(9));
		assertEquals("Run URL Task", list.getAdapter().getItem(10));

		// Index 5 of FEED_SCREENS is Youtube187889, titled "Gaming".
		Intent intent = tap(start, 5);
		assertEquals(Youtube187889.class.getName(), intent.getComponent().getClassName());
		// Building the screen with the tapped intent starts it as the tap would have.
		Youtube187889 screen = Robolectric.buildActivity(Youtube187889.class, intent).setup().get();
		assertEquals("Gaming", screen.getActionBar().getTitle());
	}

	@Test
	public void upFromAFeedScreenBringsTheStartScreenBack() {
		Youtube187918 screen = Robolectric.buildActivity(Youtube187918.class).setup().get();
		// The Up arrow is on, set in MivorioActivity.onCreate when the screen reports a reachable
		// parent.
		assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity000.class.getName(), intent.getComponent().getClassName());
		// Both the flag and the finish come from MivorioActivity's Up handling.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void linkEntrySendsTheViewIntentForTheConfiguredUrl() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		Intent intent = tap(start, 10);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The link entry's intent carries the URL from the Youtube187920_url string resource.
		assertEquals(start.getString(R.string.Youtube187920_url), intent.getDataString());
	}
}
