package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed by pinching and moved by dragging.
 * It tells the pager whether it may turn pages: always when not zoomed, and in the direction of
 * an edge the zoomed picture has reached (onLeftSide / onRightSide).
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	/** True when the zoomed picture's left edge is at the view's left edge. */
	public boolean onLeftSide;
	/** True when the zoomed picture's right edge is at the view's right edge. */
	public boolean onRightSide;

	private final Matrix mMatrix = new Matrix();
	private final PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom relative to the fitted size. It stays within 1 to MAX_SCALE, and fitImage resets it to
	 * 1.
	 */
	private float mScale = 1f;
	private boolean mDragging;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The raw factor is clamped and then recomputed so the matrix matches mScale. For
				// example, mScale 2.5 with a raw 1.6 gives 3, so the applied factor is 1.2.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = newScale / mScale;
				mScale = newScale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Zooming around the focus point can open gaps at the edges, which this closes.
				fixTranslation();
				return true;
			}
		});
	}

	/** True when the picture is not zoomed, so a swipe may turn the page. */
	public boolean pagerCanScroll() {
		return mScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set a drawable before this class's fields exist.
		if (mMatrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// getWidth() is 0 before layout, so the fit is redone once the size is known.
		fitImage();
	}

	/** Centers the picture scaled to fit the view, not zoomed. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		mScale = 1f;
		mMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			// For a 2000x1000 picture in a 1080x1920 view: fit = min(0.54, 1.92) = 0.54, giving
			// 1080x540 shifted down 690.
			float fit = Math.min(vw / dw, vh / dh);
			mMatrix.postScale(fit, fit);
			mMatrix.postTranslate((vw - dw * fit) / 2, (vh - dh * fit) / 2);
		}
		updateSides();
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress reflects the current gesture.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging && !mScaleDetector.isInProgress() && mScale > 1f) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
			}
			// Updated on every move so a later drag starts from the latest point without a jump.
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends dragging until a new ACTION_DOWN, so lifting out of a pinch
			// does not jump the picture.
			mDragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Always consumed, so the view keeps receiving the rest of each gesture.
		return true;
	}

	/** Keeps the zoomed picture covering the view (or centered where it is smaller). */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float[] m = new float[9];
		mMatrix.getValues(m);
		float w = d.getIntrinsicWidth() * m[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * m[Matrix.MSCALE_Y];
		float dx = fix(m[Matrix.MTRANS_X], getWidth(), w);
		float dy = fix(m[Matrix.MTRANS_Y], getHeight(), h);
		mMatrix.postTranslate(dx, dy);
		updateSides();
		setImageMatrix(mMatrix);
	}

	private float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			// Content no larger than the view is centered on that axis.
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		// For a view of 1000 and content of 1500 at trans -600, the right edge is at 900, so this
		// returns 100.
		if (trans + contentSize < viewSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private void updateSides() {
		Drawable d = getDrawable();
		if (d == null) {
			// Without a picture, both sides count as reached.
			onLeftSide = true;
			onRightSide = true;
			return;
		}
		float[] m = new float[9];
		mMatrix.getValues(m);
		float w = d.getIntrinsicWidth() * m[Matrix.MSCALE_X];
		float left = m[Matrix.MTRANS_X];
		// A 1px tolerance absorbs float rounding at the edges.
		onLeftSide = left >= -1f;
		onRightSide = left + w <= getWidth() + 1f;
	}
}
