/*
 * Sets up a list screen for one YouTube feed on YouTubeActivityBase by returning fixed grid,
 * decoration and analytics values, with the title and feed URL read from string resources named
 * after this class. onCreate stores the top and bottom swipe refresh layouts; a top pull calls
 * onRefreshRequested and a bottom pull calls loadFeedItems(true, true). showRefreshing and
 * onRefreshFinished drive those animations and do nothing before onCreate has set the fields.
 * Items are shown through an AspectRatioAdapter built with "16:9".
 */
package com.mivorio.dev788265.app1034440;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube187888 extends YouTubeActivityBase {
	/**
	 * Static, so one checker serves every instance; isParentReachable hands it this activity and
	 * the string "material".
	 */
	private static MivorioActivity.ParentReachabilityChecker activityHelper = new MivorioActivity.ParentReachabilityChecker();

	@Override protected boolean isParentReachable() { return activityHelper.isParentReachable(this, "material"); }
	@Override public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
	@Override protected float getLayoutMinSpanSize() { return 180.0f; }
	@Override protected boolean getLayoutMatchNaturalSpanSize() { return true; }
	@Override protected float getLayoutMaxSpanSize() { return 0.0f; }
	/**
	 * Minimum and portrait maximum spans are both 4, while landscape allows up to 5.
	 */
	@Override protected int getLayoutMinSpans() { return 4; }
	@Override protected int getLayoutMaxSpansPortrait() { return 4; }
	@Override protected int getLayoutMaxSpansLandscape() { return 5; }
	@Override protected boolean getHandleCustomWindowColor() { return false; }
	@Override protected int getLayoutStyle() { return 0; }
	@Override protected float getDecorationSize() { return 4.0f; }
	@Override protected int getDecorationType() { return 1; }
	@Override protected int getLayoutColumns() { return 4; }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Youtube187888_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.youtube_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "YouTube";
	}

	@Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	/**
	 * Static and created lazily, so the first getItemBindingUtils call on any instance builds it
	 * and every later call returns that same object.
	 */
	private static DefaultItemBindingUtils itemBindingUtils;
	@Override
	public ItemBindingUtils getItemBindingUtils() {
		if (itemBindingUtils == null) {
			itemBindingUtils = new DefaultItemBindingUtils();
		}
		return itemBindingUtils;
	}

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Youtube187888_youtube_feed_url);
	}

	/**
	 * Both fields stay null until onCreate looks them up, and each use checks for null, so a
	 * layout without either view just skips that step.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

	@Override
	protected final void onRefreshFinished() {
		// Terminate swipe refreshing animation
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}

		// Terminate bottom swipe refreshing animation
		if (bottomSwipeRefreshLayout != null && bottomSwipeRefreshLayout.refreshing && recyclerView != null) {
			// Reached only while the bottom animation is marked refreshing and a RecyclerView
			// exists; the stop is posted to run 350 ms later, after which the list scrolls down by
			// 64 dp converted to pixels.
			recyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomSwipeRefreshLayout.setRefreshing(false);
					recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube187888.this, 64f));
				}
			}, 350);
		}
	}

	@Override
	protected final void showRefreshing() {
		// Show swipe refreshing animation
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Youtube187888_activity_title);

		// Swipe refresh layout
		swipeRefreshLayout = findViewById(R.id.swipe_container);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {onRefreshRequested();}
			});
		}

		// Bottom swipe refresh layout
		bottomSwipeRefreshLayout = findViewById(R.id.bottom_swipe_container);
		if (bottomSwipeRefreshLayout != null) {
			bottomSwipeRefreshLayout.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
				@Override
				public void onBottomRefresh() {
					// Unlike the top pull, the bottom pull loads feed items directly with both
					// flags set to true.
					loadFeedItems(true, true);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
		// The menu is inflated before super runs, and super's return value decides whether the
		// menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		// A new adapter is made on each call, fixed to the "16:9" ratio string.
		return new AspectRatioAdapter(this, "16:9");
	}

}
