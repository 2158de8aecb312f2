/*
 * Robolectric tests of the feed screens against a local feed server that is started before each
 * test and stopped after it. Loading runs on real threads, so the helpers sleep and then drain the
 * main looper until the screen's swipe spinner goes off, which happens once the loaded page has
 * been applied. Touches are injected as synthetic drag sequences. The failure cases swap in a
 * throwaway HttpServer on the feed server's port.
 */
package com.mivorio.dev788265.app1034440;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.YouTubeFeedServer;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

	private YouTubeFeedServer server;

	@Before
	public void startServer() throws IOException {
		server = YouTubeFeedServer.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, while the feed loads on its own thread. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Each round drains the main looper so the
		// loader's runOnUiThread work can run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test when the condition never held within the rounds.
		assertTrue(condition.getAsBoolean());
	}

	static <T extends YouTubeActivityBase> T openLoaded(Class<T> screen) throws InterruptedException {
		// setup() runs the whole lifecycle, so onPostCreate has already started the first load.
		T activity = Robolectric.buildActivity(screen).setup().get();
		final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
		waitUntil(() -> !swipe.isRefreshing());
		// Also lets main-thread work that was posted with short delays after the load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static void refreshFromMenu(YouTubeActivityBase activity) throws InterruptedException {
		final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		// The spinner must be on right after the click, since showRefreshing runs before the load
		// thread starts.
		assertTrue(swipe.isRefreshing());
		waitUntil(() -> !swipe.isRefreshing());
	}

	@Test
	public void opensWithItsTitleAndShowsItsFeedInAGrid() throws InterruptedException {
		// Stops after postCreate so the spinner can be checked before resume, while the first load
		// is still running.
		ActivityController<Youtube187884> controller = Robolectric.buildActivity(Youtube187884.class).create().start().postCreate(null);
		final SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipe_container);
		assertTrue("spinner while loading", swipe.isRefreshing());
		Youtube187884 activity = controller.resume().visible().get();
		waitUntil(() -> !swipe.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals("Music", activity.getActionBar().getTitle());
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("v187884x01", activity.feedItems.get(0).videoId);
		assertEquals("2026-11-28T12:00:00+00:00", activity.feedItems.get(0).published);
		ViewGroup cell = (ViewGroup) list.getChildAt(0);
		final ImageView thumbnail = (ImageView) cell.getChildAt(0);
		TextView title = (TextView) cell.getChildAt(1);
		assertEquals("Music video 3", title.getText().toString());
		assertTrue(thumbnail.getWidth() > 0);
		// The screen's cells use a 16:9 ratio, so the height is the width times 9/16, rounded the
		// same way the cell rounds it.
		assertEquals(Math.round(thumbnail.getWidth() * 9 / 16f), thumbnail.getHeight());
		assertTrue(thumbnail.getBottom() <= title.getTop());
		// Thumbnails load on their own threads after binding, so this waits for the image.
		waitUntil(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void columnsFollowWidthAndOrientation() {
		assertEquals(4, spans()); // 320 dp phone: 1 column of 180 dp, at least 4
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
		assertEquals(5, spans()); // 7 columns fit, at most 5 in landscape
		RuntimeEnvironment.setQualifiers("w1280dp-h1600dp-port");
		assertEquals(4, spans()); // at most 4 in portrait
	}

	private static int spans() {
		// Only create() runs, so onPostCreate never starts a load and only the column count is set
		// up.
		Youtube187889 activity = Robolectric.buildActivity(Youtube187889.class).create().get();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
	}

	@Test
	public void refreshLoadsTheFirstPageAgainInPlaceOfTheList() throws Exception {
		Youtube187889 activity = openLoaded(Youtube187889.class);
		YouTubeActivityBase.FeedItem first = activity.feedItems.get(0);

		// a pull down at the top of the list: Robolectric runs the spinner's animation but never
		// calls its view's onAnimationEnd, where SwipeRefreshLayout tells its listener
		final SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
		// A drag down from y 50 to 400 at the top of the list, which SwipeRefreshLayout takes as a
		// refresh pull.
		drag(swipe, 50, 400);
		assertTrue(swipe.isRefreshing());
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		animationEnd.invoke(swipe.getChildAt(1)); // the spinner's view, beside the BottomSwipeRefreshLayout
		waitUntil(() -> !swipe.isRefreshing());
		assertEquals(15, activity.feedItems.size());
		// assertNotSame shows the list was replaced by newly parsed items, not kept.
		assertNotSame(first, activity.feedItems.get(0));
		first = activity.feedItems.get(0);

		refreshFromMenu(activity);
		assertEquals(15, activity.feedItems.size());
		assertNotSame(first, activity.feedItems.get(0));
	}

	@Test
	public void pullAtTheBottomAppendsTheNextPage() throws InterruptedException {
		final Youtube187889 activity = openLoaded(Youtube187889.class);
		BottomSwipeRefreshLayout bottom = activity.findViewById(R.id.bottom_swipe_container);
		assertEquals(15, activity.feedItems.size());

		// A 250 px pull up, enough to pass both the touch slop and the trigger distance, so the
		// bottom layout starts a next-page load.
		drag(bottom, 300, 50);
		assertTrue(bottom.refreshing);
		assertEquals(View.VISIBLE, bottom.getChildAt(1).getVisibility());
		// 15 items from the first page plus 5 from the next one.
		waitUntil(() -> activity.feedItems.size() == 20);
		assertEquals("Gaming video 5", activity.feedItems.get(15).title);
		assertTrue("the bottom spinner stays a while", bottom.refreshing);
		// The bottom spinner is hidden only after a delay, which 350 ms covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertFalse(bottom.refreshing);
		assertEquals(View.GONE, bottom.getChildAt(1).getVisibility());

		// the last page names no next page: nothing is fetched and the refresh ends
		drag(bottom, 300, 50);
		// The pull still turns the spinner on; loadFeedItems finds no next URL and ends the
		// refresh without a request.
		assertTrue(bottom.refreshing);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertFalse(bottom.refreshing);
		assertEquals(20, activity.feedItems.size());
	}

	/**
	 * A short landscape screen, on which the first page overflows, so the list can still scroll
	 * down.
	 */
	@Test
	@Config(qualifiers = "w470dp-h320dp-land")
	public void aDragThatTheListCanFollowScrollsIt() throws InterruptedException {
		Youtube187889 activity = openLoaded(Youtube187889.class);
		BottomSwipeRefreshLayout bottom = activity.findViewById(R.id.bottom_swipe_container);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		assertTrue(list.canScrollVertically(1));

		// An upward move while the list can still scroll down: onInterceptTouchEvent leaves the
		// gesture to the list, which scrolls.
		drag(bottom, 200, 100);
		assertFalse(bottom.refreshing);
		// Being able to scroll back up means the list moved off its top.
		assertTrue(list.canScrollVertically(-1));
		assertEquals(15, activity.feedItems.size());
	}

	private static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		// Every event shares the down time. The moves are 10 ms apart, and the up comes 10 ms
		// after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten even steps: from 300 to 50, step 1 is at 275 and step 10 at 50.
			float y = fromY + (toY - fromY) * step / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void tappingAVideoOpensItsLink() throws InterruptedException {
		Youtube187884 activity = openLoaded(Youtube187884.class);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// The second cell, whose item is the second in feedItems.
		list.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/watch?v=v187884x02", intent.getDataString());
	}

	@Test
	public void aFailedLoadEndsTheRefreshAndKeepsTheList() throws Exception {
		Youtube187884 activity = openLoaded(Youtube187884.class);
		YouTubeActivityBase.FeedItem first = activity.feedItems.get(0);
		// Cleared so that stopServer does not stop the server a second time.
		server.stop();
		server = null;

		refreshFromMenu(activity); // server down
		// A 404 makes openStream throw.
		HttpServer notFound = serve(404, "Not found");
		refreshFromMenu(activity);
		notFound.stop(0);
		// A valid start that is cut off mid-entry, so parsing fails at the end of input.
		HttpServer broken = serve(200, "<feed><entry><title>Half");
		refreshFromMenu(activity);
		broken.stop(0);

		// After three failed refreshes the first page is still there, as the very same objects.
		assertEquals(3, activity.feedItems.size());
		assertSame(first, activity.feedItems.get(0));
	}

	private static HttpServer serve(final int status, String body) throws IOException {
		final byte[] bytes = body.getBytes("UTF-8");
		// Binds the feed server's port, so the screen's feed requests reach this server instead.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", YouTubeFeedServer.PORT), 0);
		server.createContext("/", exchange -> {
			// Sends the exact body length and then the bytes; close() ends the exchange.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void eachScreenShownIsReportedAsAScreenView() throws InterruptedException {
		Robolectric.buildActivity(Youtube187889.class).setup();
		// ShadowLog keeps Log output, so the line logged on resume can be matched: type "YouTube",
		// title "Gaming".
		assertTrue(ShadowLog.getLogsForTag(MivorioActivity.ANALYTICS_TAG).stream()
				.anyMatch(log -> log.msg.equals("screen view: YouTube / Gaming")));
	}
}
