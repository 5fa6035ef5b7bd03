/*
 * Draws a red circular badge with white text near the upper right of a TextView, on top of its
 * normal text. The badge string comes first from the layout attributes, at index 0 of the
 * LineEditText styleable, and later from setBadge; onDraw skips the badge when that string is "0"
 * or empty.
 */
package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltaria.zhaofang.R;

public class BadgeTextView extends TextView {

	private Context mContext;
	private Paint mPaint;
	/**
	 * Badge string; both "0" and the empty string hide the badge.
	 */
	private String mText = "0";
	private int mColor;

	public BadgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LineEditText);
		mText = typedArray.getString(0);
		if (mText == null) {
			mText = "";
		}

		mColor = typedArray.getColor(1, Color.parseColor("#FFFFFF"));
		mPaint.setStyle(Paint.Style.FILL);
		typedArray.recycle();
	}

	/**
	 * 设置角标显示数据
	 * 
	 * @param s
	 */
	public void setBadge(String s) {
		mText = s;
		mPaint.reset();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!mText.equals("0") && !mText.equals("")) {
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float fontTotalHeight = fm.bottom - fm.top;
			// Offset from the circle centre down to the text baseline, so the text sits vertically
			// centred on y.
			float baseY = fontTotalHeight / 2 - fm.bottom;
			float y = 0;

			mPaint.setAntiAlias(true);
			mPaint.setTextSize(18);
			mPaint.setColor(mColor);

			// The integer division happens first: a width of 100 and a height of 80 give x = 75
			// and y = 20, so the radius-18 circle sits right of centre in the top quarter.
			float x = getWidth() / 2 + 25;
			y = getHeight() * 1 / 4;

			mPaint.setColor(Color.parseColor("#fc6161"));
			int radius = 18;
			float textWidth = mPaint.measureText(mText);
			canvas.drawCircle(x, y, radius, mPaint);
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawText(mText, x - textWidth / 2, y + baseY, mPaint);

		}
	}
}
