// Stand-in for the SuperToast library (com.supertoasts), which no Maven repository serves. It
// shows the text in a plain android.widget.Toast with the given colours, background and gravity.
package com.supertoasts;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class SuperToast {

	private final Context mContext;
	private final TextView mTextView;
	private int mDuration = 2000;
	private int mGravity = -1;

	public SuperToast(Context context) {
		mContext = context;
		mTextView = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mTextView.setPadding(padding, padding / 2, padding, padding / 2);
		mTextView.setTextColor(0xFFFFFFFF);
		mTextView.setBackgroundColor(0xCC333333);
	}

	/**
	 * In milliseconds. Toast only knows short (about 2 s) and long (about 3.5 s).
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setBackgroundResource(int resId) {
		mTextView.setBackgroundResource(resId);
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void show() {
		Toast toast = new Toast(mContext);
		toast.setView(mTextView);
		// A duration over 2000 ms, such as 5000, becomes LENGTH_LONG, so the toast goes away
		// sooner than SuperToast would keep it up.
		toast.setDuration(mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (mGravity != -1) {
			toast.setGravity(mGravity, 0, 0);
		}
		toast.show();
	}
}
