/*
 * Start screen that lists the feed screens' titles followed by one link entry. A tap at index i
 * below the feed count starts FEED_SCREENS[i]; the last entry runs the link task instead of
 * opening a screen.
 */
package com.mivorio.dev788265.app1034440;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The start screen: lists the ten feed screens and the link task. */
public class Activity000 extends ListActivity {

	private static final Class<?>[] FEED_SCREENS = {
			Youtube187884.class, Youtube187885.class, Youtube187886.class, Youtube187887.class, Youtube187888.class,
			Youtube187889.class, Youtube187890.class, Youtube187891.class, Youtube187918.class, Youtube187919.class};
	/**
	 * Parallel to FEED_SCREENS: the title at each index labels the screen at the same index, so
	 * the two arrays must keep the same length and order.
	 */
	private static final int[] FEED_SCREEN_TITLES = {
			R.string.Youtube187884_activity_title, R.string.Youtube187885_activity_title,
			R.string.Youtube187886_activity_title, R.string.Youtube187887_activity_title,
			R.string.Youtube187888_activity_title, R.string.Youtube187889_activity_title,
			R.string.Youtube187890_activity_title, R.string.Youtube187891_activity_title,
			R.string.Youtube187918_activity_title, R.string.Youtube187919_activity_title};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayAdapter<String> entries = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		for (int title : FEED_SCREEN_TITLES) {
			entries.add(getString(title));
		}
		// Always last, at index FEED_SCREENS.length (10), which onListItemClick treats as the link
		// entry.
		entries.add(getString(R.string.Youtube187920_title));
		setListAdapter(entries);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if (position < FEED_SCREENS.length) {
			startActivity(new Intent(this, FEED_SCREENS[position]));
		} else {
			new Youtube187920().runIntent(this);
		}
	}
}
