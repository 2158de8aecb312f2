/*
 * Converts dp to pixels, rounding to the nearest whole pixel: 3 dp at density 1.5 is 4.5, which
 * rounds to 5.
 */
package com.mivorio.dev788265.app1034440;

import android.content.Context;

public class DensityUtils {

	/** Converts density-independent pixels to whole pixels of the given context's display. */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
