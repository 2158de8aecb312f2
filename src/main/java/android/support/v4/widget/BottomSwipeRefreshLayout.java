/*
 * Turns an upward drag at the end of its one scrolling child into a bottom refresh.
 * onInterceptTouchEvent records where each touch went down. It takes over the gesture once the
 * touch has moved up past the touch slop and the child cannot scroll further down. onTouchEvent
 * then starts the refresh once the pull goes past 64 dp. The refreshing flag blocks further pulls
 * until the owner calls setRefreshing(false), which also hides the spinner.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull up to load more: wraps one scrolling view, and when that view is at its bottom, a pull up
 * shows a spinner at the bottom and tells the listener. No served library holds this class; it is
 * the app's own, in the package that its screens use.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {

	/** Told when a pull at the bottom starts a refresh. */
	public interface OnBottomRefreshListener {
		void onBottomRefresh();
	}

	/** True while refreshing: from the pull until setRefreshing(false). */
	public boolean refreshing;

	private final ProgressBar spinner;
	private final int touchSlop;
	/**
	 * This is 64 dp in pixels. At density 2 it is 128, so a touch that went down at y 300 must
	 * move above y 172 before downY minus y exceeds it.
	 */
	private final float triggerDistance;
	private View target;
	private OnBottomRefreshListener listener;
	/**
	 * Set on every ACTION_DOWN in onInterceptTouchEvent, which sees each gesture first, and read
	 * by both pull checks.
	 */
	private float downY;

	public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child counts as the scrolling view. target stays null when the layout is
		// not inflated, and then canScrollVertically reports false.
		target = getChildAt(0);
		// Added after the scrolling view, so that it is drawn over it.
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		spinner.setVisibility(refreshing ? VISIBLE : GONE);
	}

	/** As the scrolling view: a SwipeRefreshLayout around this one pulls only when the list is at its top. */
	@Override
	public boolean canScrollVertically(int direction) {
		return target != null && target.canScrollVertically(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// A drag that the list can follow stays the list's.
		return isPullUp(event, touchSlop) && !canScrollVertically(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPullUp(event, triggerDistance)) {
			setRefreshing(true);
			listener.onBottomRefresh();
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here. isPullUp
		// already requires a listener, so the call above always has one.
		return true;
	}

	/** A move further up than the distance since the touch went down, while not refreshing. */
	private boolean isPullUp(MotionEvent event, float distance) {
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
				&& downY - event.getY() > distance;
	}
}
