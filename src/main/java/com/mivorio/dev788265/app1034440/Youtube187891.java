/*
 * Sets up a YouTube feed list screen on top of YouTubeActivityBase, with fixed layout values, a
 * feed address from a string resource and a "16:9" AspectRatioAdapter. onCreate connects two
 * pull-to-refresh layouts: a top pull calls onRefreshRequested and a bottom pull calls
 * loadFeedItems(true, true). showRefreshing turns on only the top spinner. onRefreshFinished
 * clears the top spinner at once, then clears the bottom one 350 ms later and scrolls 64 dp. Both
 * layout fields are set in onCreate and stay null if the layout lacks those ids.
 */
package com.mivorio.dev788265.app1034440;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube187891 extends YouTubeActivityBase {

    /**
     * This field is static, so one instance is shared by every Youtube187891 activity. It starts
     * null and getItemBindingUtils creates it on first use.
     */
    private static DefaultItemBindingUtils cachedBindingUtils;
    /**
     * This checker is created once when the class loads and is shared by all instances.
     * isParentReachable passes it this activity and "material".
     */
    private static MivorioActivity.ParentReachabilityChecker reachabilityHelper = new MivorioActivity.ParentReachabilityChecker();

    @Override
    protected boolean isParentReachable() {
        return reachabilityHelper.isParentReachable(this, "material");
    }

    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Youtube187891_activity_title);
	}

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }
	
	@Override
	public ItemBindingUtils getItemBindingUtils() {
        // The null check makes creation lazy. The first call builds the DefaultItemBindingUtils,
        // and every later call from any instance returns that same object.
        if(cachedBindingUtils == null) {
            cachedBindingUtils = new DefaultItemBindingUtils();
        }
        return cachedBindingUtils;
	}

	@Override
	protected int getDecorationType() {
		return 1;
	}

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
	protected int getLayoutColumns() {
		return 4;
    }

	@Override
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}

	@Override
	protected float getLayoutMaxSpanSize() {
		return 0;
	}

	@Override
	protected int getLayoutMaxSpansLandscape() {
		// Landscape allows 5 spans, while the portrait maximum and the minimum are both 4. Only
		// landscape differs from the 4 columns returned earlier.
		return 5;
	}

	@Override
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}

	@Override
	protected float getLayoutMinSpanSize() {
		return 180;
	}

	@Override
	protected int getLayoutMinSpans() {
		return 4;
	}

	@Override
	protected int getLayoutStyle() {
		return 0;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * This method is final, so a subclass cannot replace the feed. The address is read again from
     * this class's string resource on each call.
     */
    @Override
	protected final String getFeedUrl() {
		return getString(R.string.Youtube187891_youtube_feed_url);
	}

    private SwipeRefreshLayout swipeRefreshLayout;

    private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

    @Override
    protected final void onRefreshFinished() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        // The bottom spinner is handled only when its layout exists, its refreshing flag is set
        // and the list view is present; otherwise nothing is posted.
        if (bottomSwipeRefreshLayout != null && bottomSwipeRefreshLayout.refreshing && recyclerView != null) {

            // The task runs about 350 ms later. It reads bottomSwipeRefreshLayout and recyclerView
            // when it runs, not when it is posted.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSwipeRefreshLayout.setRefreshing(false);

                    // scroll the list by 64dp
                    recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube187891.this, 64));
                }
            }, 350);
        }
    }

    @Override
    protected final void showRefreshing() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view lookups come after this call. findViewById finds them only if the layout is in
        // place by then; otherwise both fields stay null.
        super.onCreate(savedInstanceState);

        // Set toolbar title
        setToolbarTitle(R.string.Youtube187891_activity_title);

        // Find the views in the layout.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Without a swipe_container view no listener is attached, so a top pull cannot start a
        // refresh.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshRequested();
                }
            });
        }

        // Find the views in the layout.
        bottomSwipeRefreshLayout = findViewById(R.id.bottom_swipe_container);
        // Same guard for the bottom layout; a pull there calls loadFeedItems(true, true) rather
        // than onRefreshRequested.
        if (bottomSwipeRefreshLayout != null) {
            bottomSwipeRefreshLayout.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public void onBottomRefresh() {
                    loadFeedItems(true, true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is inflated first, and the base class's return value decides whether
        // the menu is shown.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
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
        // Each call builds a new adapter with the fixed ratio string "16:9".
        return new AspectRatioAdapter(Youtube187891.this, "16:9");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

}
