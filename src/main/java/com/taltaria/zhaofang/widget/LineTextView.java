/*
 * TextView that, after its normal drawing, paints a label and a light grey line along its bottom
 * edge. The label's text and colour come from indices 0 and 1 of the LineEditText styleable; the
 * colour defaults to #666666 and the text to empty.
 */
package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.WidgetUtil;
import com.taltaria.zhaofang.R;

public class LineTextView extends TextView {

	private Context mContext;
	private Paint mPaint;
	private String mText = "";
	private int mColor;

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LineEditText);
		mText = typedArray.getString(0);
		if (mText == null) {
			mText = "";
		}

		mColor = typedArray.getColor(1, Color.parseColor("#666666"));
		mPaint.setStyle(Paint.Style.STROKE);
		typedArray.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The soft-left key also shows a toast, and every key still goes on to normal handling.
		if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
			Toast.makeText(mContext, "点击到了", Toast.LENGTH_SHORT).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float fontTotalHeight = fm.bottom - fm.top;
		float offY = fontTotalHeight / 2 - fm.bottom;
		float newY = 0 + offY;

		mPaint.setTextSize(WidgetUtil.sp2px(mContext, 18));
		mPaint.setColor(mColor);
		// The label is drawn 10 pixels in from the left with its baseline 34dp down in 18sp text,
		// whatever the view's padding or its own text.
		canvas.drawText(mText, 10, WidgetUtil.dp2px(mContext, 34), mPaint);
		// This colour is used by the line below, and y = height - 1 keeps that one-pixel line on
		// the last row inside the view.
		mPaint.setColor(Color.parseColor("#dfdfdf"));

		// 画下边框
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);

	}
}
