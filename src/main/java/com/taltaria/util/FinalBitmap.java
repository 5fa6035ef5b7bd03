/*
 * Fetches each URL with a blocking HTTP request on a two-thread pool, then posts the decoded
 * bitmap to the main thread, where show sets it on the view. mRequested ties each view to its
 * latest URL. This lets show drop an answer that arrives after the view was given another URL, as
 * happens when list rows are recycled.
 */
package com.taltaria.util;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads pictures from the network into ImageViews: fetched and decoded on a background
 * thread, shown on the main thread; the load-fail image when that goes wrong.
 */
public class FinalBitmap {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The threads are daemons, so queued loads do not keep the process alive, and at most two
	 * downloads run at once.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The last url asked for each view, so a late answer does not replace a newer picture. */
	private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();
	private SimpleDisplayer mDisplayer;
	private Bitmap mLoadfailBitmap;

	public FinalBitmap(Context context) {
	}

	public void configDisplayer(SimpleDisplayer displayer) {
		mDisplayer = displayer;
	}

	public void configLoadfailImage(Bitmap bitmap) {
		mLoadfailBitmap = bitmap;
	}

	public void display(final ImageView imageView, final String url) {
		if (imageView == null) {
			return;
		}
		// The URL is recorded before the empty-URL return, so an empty URL also cancels any
		// earlier load still in flight for this view.
		mRequested.put(imageView, url);
		if (url == null || url.length() == 0) {
			show(imageView, url, null);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// Views must be touched on the main thread, so the result is posted there instead
				// of being shown from the pool thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						show(imageView, url, bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as a failure, and decodeStream gives null for data
			// it cannot decode. Both cases end in the load-fail path.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			L.i("FinalBitmap: cannot load " + url + ": " + e);
			return null;
		}
	}

	private void show(ImageView imageView, String url, Bitmap bitmap) {
		String last = mRequested.get(imageView);
		// The reference comparison makes two null URLs match. A different last URL means a newer
		// request owns the view.
		if (last != url && (last == null || !last.equals(url))) {
			return;
		}
		if (bitmap == null) {
			// With no load-fail image configured, a failed load leaves the view's current picture
			// in place.
			if (mLoadfailBitmap != null) {
				imageView.setImageBitmap(mLoadfailBitmap);
			}
		} else if (mDisplayer != null) {
			mDisplayer.display(imageView, bitmap);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
