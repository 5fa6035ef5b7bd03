package com.taltaria.zhaofang.base;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taltaria.util.L;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.LoginActivity;

/**
 * Base of the app's screens: fills the annotated view fields after setContentView and
 * offers the login check, the back button and the screen transitions.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Null until onCreate runs.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection has to follow super.setContentView, because the views exist only once the
		// layout is set. Only this int overload injects.
		inject();
	}

	/** Fills the fields annotated with ViewInject or ViewById, from this class up to BaseActivity. */
	public void inject() {
		Class<?> clazz = getClass();
		// Stops below BaseActivity, so fields declared in BaseActivity itself are never injected.
		while (clazz != null && clazz != BaseActivity.class) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				ViewById viewById = field.getAnnotation(ViewById.class);
				int id;
				String click = "";
				// When a field has both annotations, ViewInject's id and click are used.
				if (viewInject != null) {
					id = viewInject.id();
					click = viewInject.click();
				} else if (viewById != null) {
					id = viewById.value();
				} else {
					continue;
				}
				View view = findViewById(id);
				try {
					field.setAccessible(true);
					// If the id is not in the layout, the field is set to null rather than
					// failing.
					field.set(this, view);
				} catch (Exception e) {
					throw new RuntimeException("cannot inject " + field, e);
				}
				// A click handler is bound only when the view was found and a method name is
				// given.
				if (view != null && click.length() > 0) {
					setClick(view, click);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	private void setClick(View view, String methodName) {
		final Method method;
		try {
			// getMethod finds only public methods, inherited ones included. The handler must be
			// public and take exactly one View.
			method = getClass().getMethod(methodName, View.class);
		} catch (NoSuchMethodException e) {
			// Left as it is, so a click handler set in the layout still works.
			L.i("no public void " + methodName + "(View) in " + getClass().getName());
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Invoked on this activity, so a subclass handler runs on the current screen.
					method.invoke(BaseActivity.this, v);
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						// Unwrapped so a handler's RuntimeException reaches the caller with its
						// own type. Checked exceptions and errors are wrapped.
						throw (RuntimeException) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Returns true when logged in; otherwise opens the login screen and returns false. */
	public boolean isLogin() {
		if (!Global.isLogin) {
			// Callers should stop on false, because the login screen has already been started.
			startActivity(new Intent(this, LoginActivity.class));
			animBottomToUp();
			return false;
		}
		return true;
	}

	/**
	 * Takes a View so a layout or ViewInject click can name it as a handler.
	 */
	public void goBack(View v) {
		finish();
	}

	public void jumpTo(Intent intent) {
		startActivity(intent);
		anim();
	}

	public void anim() {
		// overridePendingTransition affects only the transition just requested, so this must
		// follow startActivity or finish.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void animBottomToUp() {
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
}
