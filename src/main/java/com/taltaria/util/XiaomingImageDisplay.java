package com.taltaria.util;

import net.tsz.afinal.FinalBitmap;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taltaria.zhaofang.config.URL;

public class XiaomingImageDisplay {

	/** Shows the uploaded picture at path (relative to URL.PIC_URL unless already absolute). */
	public static void setImg(FinalBitmap fb, ImageView imageView, String path) {
		// A null or empty path leaves the view as it was.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		String url = path.startsWith("http://") || path.startsWith("https://") ? path : URL.PIC_URL + path;
		fb.display(imageView, url);
	}
}
