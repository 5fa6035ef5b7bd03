package com.taltaria.zhaofang.xiaoli;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button of the old referral screen; a plain TextView.
 */
public class TextViewPlus extends TextView {

	/**
	 * Adds nothing to TextView. The constructors let layouts inflate it with or without a style.
	 */
	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
