/*
 * Button that starts a one-second Timer and counts down when it is released while idle. During the
 * count it shows the seconds left on a disabled-looking background, and at the end it shows a
 * resend label on its original background. The timer thread only decrements count and posts
 * messages. The Handler applies every text and background change, and it is the only place that
 * clears isCounting and resets count.
 */
package com.taltaria.zhaofang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.taltaria.zhaofang.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownButton extends Button {
	private TimerTask timerTask;
	int DEFAULT_TIME = 60;
	int count = DEFAULT_TIME;
	private static final int STOP = 0;
	private static final int START = 1;
	private Timer timer = new Timer();
	private Boolean isCounting = false;
	private Context mContext;
	private Drawable background;

	 Handler handler;

	@SuppressLint("HandlerLeak")
	public CountdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Keeps the layout background, a resource, a colour or the style's, so it can be put back at
		// STOP.
		background = getBackground();
		// Created on the constructing thread, so messages are handled on that thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == START) {
					String message = (String) msg.obj;
					isCounting = true;
					setText(message);
					setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_common_disabled));
				} else if (msg.what == STOP) {
					timer.cancel();
					// a cancelled Timer cannot be scheduled again
					timer = new Timer();
					isCounting = false;
					count = DEFAULT_TIME;
					setText("重新发送");
					setBackgroundDrawable(background);
				}
			}
		};
	}

	public CountdownButton(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isCounting) {
				// While counting, the release is refused without reaching the superclass, so no
				// click is performed.
				result = false;
			} else {
				init();
				result = super.onTouchEvent(event);
			}
		} else {
			result = super.onTouchEvent(event);
		}
		return result;

	}

	public void init() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// The first tick fires at once and drops count to 59 ("59秒"). The 60th tick, about
				// 59 s later, drops count to 0 and sends STOP.
				count--;
				if (count > 0) {
					msg.what = START;
					msg.obj = new StringBuilder().append(count).append("秒").toString();
				} else {
					msg.what = STOP;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

}
