/*
 * ViewPager that lets page swipes through only when the current TouchImageView allows them. That
 * happens when the view reports the pager can scroll, or when the image is at an edge and the
 * finger moves away from that edge. The touch and intercept paths both measure the finger's offset
 * from the press point and apply the same four-way test.
 */
package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

	/**
	 * Must be set before any touch arrives, since both touch methods read it on every event.
	 */
	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	PointF last;

	private float[] handleMotionEvent(MotionEvent ev) {

		// DOWN stores the press point and returns null. MOVE and UP return the offset from that
		// press point, not from the previous move, and other actions return null.
		float[] deltas = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			deltas = new float[2];
			deltas[0] = curr.x - last.x;
			deltas[1] = curr.y - last.y;
			break;
		}

		return deltas;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean result = false;

		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}

		float[] deltas = handleMotionEvent(ev);
		// Pressing at x=300 and moving to x=260 gives deltas[0] = -40, so an image at its right
		// edge hands the swipe to the pager; null deltas pass only when the image is at an edge.
		if (mCurrentView.pagerCanScroll())

			result = super.onTouchEvent(ev);
		else if (deltas != null && mCurrentView.onRightSide && deltas[0] < 0)
			result = super.onTouchEvent(ev);
		else if (deltas != null && mCurrentView.onLeftSide && deltas[0] > 0)
			result = super.onTouchEvent(ev);
		else if (deltas == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			result = super.onTouchEvent(ev);

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		float[] deltas = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll()) {
			try {
				// An exception here leaves result false, so the event is not intercepted.
				result = super.onInterceptTouchEvent(ev);
			} catch (Exception ex) {
				// ignored
			}
		} else if (deltas != null && mCurrentView.onRightSide && deltas[0] < 0)
			result = super.onInterceptTouchEvent(ev);
		else if (deltas != null && mCurrentView.onLeftSide && deltas[0] > 0)
			result = super.onInterceptTouchEvent(ev);
		else if (deltas == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			result = super.onInterceptTouchEvent(ev);

		return result;
	}
}
