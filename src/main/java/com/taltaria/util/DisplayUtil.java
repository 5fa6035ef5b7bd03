package com.taltaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
		// 10dp at density 1.5 gives 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/** The screen's width (x) and height (y) in pixels. */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** The bitmap scaled to newWidth x newHeight pixels. */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the aspect ratio is not kept. For example,
		// 200x100 to 100x100 halves only the width.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		// The last argument turns on filtering of the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
