/*
 * Converts sp and dp sizes to whole pixels using the screen's display metrics.
 */
package com.taltaria.util;

import android.content.Context;

public class WidgetUtil {

	/** sp to pixels, rounded. */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to nearest: 7 at scale 1.5 gives 10.5 + 0.5 = 11.
		return (int) (spValue * scale + 0.5f);
	}

	/** dp to pixels, rounded. */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
