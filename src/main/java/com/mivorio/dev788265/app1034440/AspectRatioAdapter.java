/*
 * Builds grid cells in code, each a vertical LinearLayout with a thumbnail over a title, and fills
 * them from the hosting screen's feedItems list. It reads that list directly and keeps no copy, so
 * the count follows the list and the screen must notify the adapter after changing it. Binding is
 * left to the screen's ItemBindingUtils, and a click opens the item's link.
 */
package com.mivorio.dev788265.app1034440;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the screen's feed items, each a thumbnail of the given aspect ratio ("width:height") over
 * its title. Tapping one opens its link.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView thumbnail;
		final TextView title;

		ViewHolder(View itemView, ImageView thumbnail, TextView title) {
			super(itemView);
			this.thumbnail = thumbnail;
			this.title = title;
		}
	}

	private final YouTubeActivityBase activity;
	/** Height over width. */
	private final float ratio;

	public AspectRatioAdapter(Context context, String aspectRatio) {
		// The context must be a YouTubeActivityBase, or the cast throws.
		activity = (YouTubeActivityBase) context;
		String[] sides = aspectRatio.split(":");
		// The string must be two numbers around a colon: "16:9" gives 9 / 16 = 0.5625.
		ratio = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView thumbnail = new ImageView(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				// Height follows width and the height spec is not read. At 16:9, a 320 px wide
				// cell gets a 180 px thumbnail.
				setMeasuredDimension(width, Math.round(width * ratio));
			}
		};
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		TextView title = new TextView(activity);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cell.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Order matters: the thumbnail is child 0 and the title is child 1.
		cell.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return new ViewHolder(cell, thumbnail, title);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final YouTubeActivityBase.FeedItem item = activity.feedItems.get(position);
		activity.getItemBindingUtils().bindItem(item, holder.thumbnail, holder.title);
		// Set anew on every bind, so a recycled cell opens the item it shows now, not the one it
		// first held.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtils.openUrl(activity, item.link);
			}
		});
	}

	@Override
	public int getItemCount() {
		return activity.feedItems.size();
	}
}
