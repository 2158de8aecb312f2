/*
 * Shared logic for the feed screens: onCreate sets up the grid and its adapter, and onPostCreate
 * starts the first load. loadFeedItems fetches a page on a background thread and hands it to the
 * main thread, which alone changes feedItems and nextPageUrl before notifying the adapter. A
 * refresh loads the first page and replaces the list; a next-page load follows the last page's
 * rel="next" link and appends. Subclasses supply the feed URL, layout, adapter, binding, spinner
 * control and the numbers that set columns and spacing.
 */
package com.mivorio.dev788265.app1034440;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that lists the videos of one YouTube feed in a grid, loaded off the main thread, with
 * refresh and load more.
 */
public abstract class YouTubeActivityBase extends MivorioActivity {

	/** One entry of the feed. */
	public static class FeedItem {
		public String videoId;
		public String title;
		public String link;
		public String published;
		public String thumbnailUrl;
	}

	protected RecyclerView recyclerView;
	/**
	 * Read by the adapter and changed only on the main thread, in the runnable that loadFeedItems
	 * posts.
	 */
	final List<FeedItem> feedItems = new ArrayList<>();
	/** The page that the last loaded page names as rel="next", or null. */
	private String nextPageUrl;

	protected abstract String getFeedUrl();
	protected abstract void setContentView();
	protected abstract RecyclerView.Adapter createAdapter();
	public abstract ItemBindingUtils getItemBindingUtils();
	protected abstract void showRefreshing();
	protected abstract void onRefreshFinished();

	/** Columns: screen width in dp / this, at least getLayoutMinSpans(), at most the maximum for the orientation. */
	protected abstract float getLayoutMinSpanSize();
	protected abstract int getLayoutMinSpans();
	protected abstract int getLayoutMaxSpansPortrait();
	protected abstract int getLayoutMaxSpansLandscape();
	protected abstract boolean getLayoutMatchNaturalSpanSize();
	protected abstract float getLayoutMaxSpanSize();
	protected abstract int getLayoutStyle();
	protected abstract int getLayoutColumns();
	/** Type 1: items are spaced getDecorationSize() dp apart. */
	protected abstract int getDecorationType();
	protected abstract float getDecorationSize();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, since the layout it sets holds recycler_view.
		setContentView();
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
		if (getDecorationType() == 1) {
			// Each side gets half the space, so neighbours end up a full space apart. 8 dp at
			// density 2 is 16 px, which gives 8 px per side; the outer edges get only the half.
			final int halfSpace = DensityUtils.dpToPx(this, getDecorationSize()) / 2;
			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
				}
			});
		}
		// The adapter reads feedItems, which stays empty until the first load arrives.
		recyclerView.setAdapter(createAdapter());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After the screen's onCreate, so that its spinner shows while the first page loads.
		loadFeedItems(false, true);
	}

	private int getSpanCount() {
		Configuration configuration = getResources().getConfiguration();
		int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
				? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
		// The division truncates. 320 dp over a 180 dp minimum gives 1 column, which is then
		// raised to the minimum; 1280 dp gives 7, which a landscape maximum of 5 caps.
		int spans = (int) (configuration.screenWidthDp / getLayoutMinSpanSize());
		return Math.min(Math.max(spans, getLayoutMinSpans()), maxSpans);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			onRefreshRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Loads the first page again and replaces the list with it. */
	protected void onRefreshRequested() {
		loadFeedItems(false, true);
	}

	/**
	 * Loads the first page, which replaces the list, or with nextPage the page that the last one
	 * named, which is appended. onRefreshFinished() follows, whether it worked or not.
	 */
	protected void loadFeedItems(final boolean nextPage, boolean showProgress) {
		final String url = nextPage ? nextPageUrl : getFeedUrl();
		// Reached by a next-page request after a last page that named no next page. Nothing is
		// fetched, but onRefreshFinished still runs so the spinners stop.
		if (url == null) {
			onRefreshFinished();
			return;
		}
		if (showProgress) {
			showRefreshing();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page is parsed into a local list, so the shared list never sees a half-read
				// page; on failure this list is dropped.
				final List<FeedItem> items = new ArrayList<>();
				String next = null;
				boolean loaded = false;
				try {
					next = readFeed(url, items);
					loaded = true;
				} catch (IOException | XmlPullParserException e) {
					Log.w("YouTubeActivityBase", "Could not load " + url, e);
				}
				final boolean success = loaded;
				final String nextUrl = next;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							// A refresh drops the old items only once the new page has arrived, so
							// a failed refresh keeps the list.
							if (!nextPage) {
								feedItems.clear();
							}
							feedItems.addAll(items);
							// Replaced on every successful load, so a refresh restarts the page
							// chain from the first page's link.
							nextPageUrl = nextUrl;
							recyclerView.getAdapter().notifyDataSetChanged();
						}
						onRefreshFinished();
					}
				});
			}
		}).start();
	}

	private static String readFeed(String url, List<FeedItem> items) throws IOException, XmlPullParserException {
		try (InputStream in = new URL(url).openStream()) {
			return parseFeed(in, items);
		}
	}

	/**
	 * Reads a feed in YouTube's Atom format: each entry becomes one item, in feed order. Returns the
	 * URL that the feed's own link rel="next" names, or null.
	 */
	static String parseFeed(InputStream in, List<FeedItem> items) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName() gives local names, so prefixed elements match as "videoId"
		// and "thumbnail".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		String next = null;
		FeedItem item = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Checked before the START_TAG filter: the end of an entry adds the finished item, in
			// document order.
			if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
				items.add(item);
				item = null;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			String rel = parser.getAttributeValue(null, "rel");
			if (name.equals("entry")) {
				item = new FeedItem();
			} else if (item == null) {
				if (name.equals("link") && "next".equals(rel)) {
					next = parser.getAttributeValue(null, "href");
				}
			} else if (name.equals("videoId")) {
				// nextText() reads the element's text and leaves the parser on its end tag, which
				// the loop's next() then steps past.
				item.videoId = parser.nextText();
			} else if (name.equals("title") && parser.getDepth() == 3) {
				item.title = parser.nextText();
			} else if (name.equals("link") && "alternate".equals(rel)) {
				item.link = parser.getAttributeValue(null, "href");
			} else if (name.equals("published")) {
				item.published = parser.nextText();
			} else if (name.equals("thumbnail")) {
				// If an entry holds several thumbnails, the last one read wins.
				item.thumbnailUrl = parser.getAttributeValue(null, "url");
			}
		}
		return next;
	}
}
