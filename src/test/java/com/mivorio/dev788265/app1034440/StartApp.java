/*
 * Drives the app end to end under Robolectric and prints what a user would see. It reuses
 * FeedScreenTest.openLoaded to bring up a feed screen when a tap names one. Started activities are
 * only recorded, not launched, so the tapped screen is built from the recorded intent's class
 * name. An intent with no component is the link entry's view intent and is only printed. The feed
 * server runs for the whole method and is stopped in finally.
 */
package com.mivorio.dev788265.app1034440;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.YouTubeFeedServer;

/**
 * The README's start command, not a test (it asserts nothing, and `mvn test` leaves it out): runs
 * the app as Android would, under Robolectric, with the YouTube feed stand-in in-process. Prints
 * the start screen; with -Dtap=N it taps entry N and prints what follows. The last screen is
 * saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		YouTubeFeedServer server = YouTubeFeedServer.start();
		try {
			Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
			ListView list = start.getListView();
			System.out.println("Start screen \"" + start.getTitle() + "\":");
			for (int position = 0; position < list.getCount(); position++) {
				System.out.println("  " + position + ": " + list.getItemAtPosition(position));
			}
			Activity shown = start;
			String tap = System.getProperty("tap");
			if (tap != null && !tap.isEmpty()) {
				int position = Integer.parseInt(tap);
				System.out.println("Tap " + position + ": " + list.getItemAtPosition(position));
				// Calls the list's item click listener, which reaches Activity000.onListItemClick.
				list.performItemClick(null, position, position);
				Intent intent = shadowOf(start).getNextStartedActivity();
				if (intent == null) {
					System.out.println("Nothing was opened.");
				} else if (intent.getComponent() == null) {
					System.out.println("Intent sent: " + intent.getAction() + " " + intent.getDataString());
				} else {
					@SuppressWarnings("unchecked")
					Class<? extends YouTubeActivityBase> screenClass =
							(Class<? extends YouTubeActivityBase>) Class.forName(intent.getComponent().getClassName());
					YouTubeActivityBase screen = FeedScreenTest.openLoaded(screenClass);
					System.out.println("Screen \"" + screen.getActionBar().getTitle() + "\", " + screen.feedItems.size() + " videos:");
					for (YouTubeActivityBase.FeedItem item : screen.feedItems) {
						System.out.println("  " + item.title + "  " + item.link);
					}
					// time for the thumbnails to arrive
					for (int i = 0; i < 50; i++) {
						// About 50 rounds, each a 10 ms sleep plus 20 ms of main-looper time, for
						// the thumbnail threads to post their bitmaps.
						Thread.sleep(10);
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
					}
					shown = screen;
				}
			}
			View decor = shown.getWindow().getDecorView();
			// Native graphics mode makes the drawing real, so the PNG shows the screen's pixels.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// The target directory must already exist, since FileOutputStream does not create
			// directories.
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/screen.png");
		} finally {
			// Stopped even when a step fails, so the port is freed.
			server.stop();
		}
	}
}
