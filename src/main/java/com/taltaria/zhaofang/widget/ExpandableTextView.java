package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shows the first few lines of its text and the whole text after a tap; a
 * second tap collapses it again.
 */
public class ExpandableTextView extends TextView {

	/**
	 * Number of lines shown while collapsed.
	 */
	private static final int COLLAPSED_LINES = 3;

	private boolean mExpanded;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The ellipsis marks text that was cut at the collapsed line count.
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
		// Setting a listener makes the whole view clickable, so any tap toggles.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!mExpanded);
			}
		});
	}

	private void setExpanded(boolean expanded) {
		mExpanded = expanded;
		// Integer.MAX_VALUE removes the line limit.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
