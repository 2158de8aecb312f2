/*
 * Lets each screen choose how a feed item is drawn into a grid cell's thumbnail and title.
 */
package com.mivorio.dev788265.app1034440;

import android.widget.ImageView;
import android.widget.TextView;

/** Shows one feed item in the views of its list cell. */
public interface ItemBindingUtils {
	void bindItem(YouTubeActivityBase.FeedItem item, ImageView thumbnail, TextView title);
}
