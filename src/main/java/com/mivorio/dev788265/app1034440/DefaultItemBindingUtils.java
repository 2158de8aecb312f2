/*
 * Binds a feed item by setting its title at once and fetching its thumbnail on a new thread for
 * each bind. The decoded bitmap is posted back to the view only if the view still shows that URL.
 */
package com.mivorio.dev788265.app1034440;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Sets the title and loads the thumbnail from its URL off the main thread. */
public class DefaultItemBindingUtils implements ItemBindingUtils {

	@Override
	public void bindItem(YouTubeActivityBase.FeedItem item, final ImageView thumbnail, TextView title) {
		title.setText(item.title);
		// Clears the old picture, so a recycled cell shows nothing until its own image arrives.
		thumbnail.setImageDrawable(null);
		// A recycled cell may be bound again before its last image arrives: the tag says which
		// URL the cell shows now.
		final String url = item.thumbnailUrl;
		thumbnail.setTag(url);
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					// On failure the thumbnail stays empty; nothing retries.
					Log.w("DefaultItemBindingUtils", "Could not load " + url, e);
					return;
				}
				thumbnail.post(new Runnable() {
					@Override
					public void run() {
						// Stale loads are dropped: if the cell was rebound to another URL
						// meanwhile, its tag no longer matches.
						if (url.equals(thumbnail.getTag())) {
							thumbnail.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
