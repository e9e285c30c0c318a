// Stand-in for the SimpleSideDrawer library (com.navdrawer), which no Maven repository serves.
// It moves the window's content into itself, keeps a left and/or a right "behind" view under it,
// and opening a side slides the content away to uncover that view. A tap on the uncovered content
// closes the drawer.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends FrameLayout {

	private static final int CLOSED = 0;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	private final FrameLayout mAbove;
	private View mLeftBehind;
	private View mRightBehind;
	private int mOpenSide = CLOSED;

	/**
	 * Call after setContentView, once per activity.
	 */
	public SimpleSideDrawer(Activity activity) {
		super(activity);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		mAbove = new FrameLayout(activity);
		mAbove.addView(content);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View setLeftBehindContentView(int layout) {
		mLeftBehind = addBehind(layout, Gravity.LEFT, mLeftBehind);
		return mLeftBehind;
	}

	public View setRightBehindContentView(int layout) {
		mRightBehind = addBehind(layout, Gravity.RIGHT, mRightBehind);
		return mRightBehind;
	}

	private View addBehind(int layout, int gravity, View old) {
		if (old != null)
			removeView(old);
		View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
		LayoutParams params = new LayoutParams(behindWidth(), LayoutParams.MATCH_PARENT, gravity);
		view.setVisibility(View.GONE);
		addView(view, 0, params);
		return view;
	}

	private int behindWidth() {
		return getResources().getDisplayMetrics().widthPixels * 4 / 5;
	}

	public void toggleLeftDrawer() {
		if (mOpenSide == LEFT)
			closeLeftSide();
		else
			open(LEFT);
	}

	public void toggleRightDrawer() {
		if (mOpenSide == RIGHT)
			closeRightSide();
		else
			open(RIGHT);
	}

	public void closeLeftSide() {
		if (mOpenSide == LEFT)
			close();
	}

	public void closeRightSide() {
		if (mOpenSide == RIGHT)
			close();
	}

	public boolean isClosed() {
		return mOpenSide == CLOSED;
	}

	private void open(int side) {
		View behind = side == LEFT ? mLeftBehind : mRightBehind;
		if (behind == null)
			return;
		close();
		behind.setVisibility(View.VISIBLE);
		int width = behind.getLayoutParams().width;
		// The content jumps straight to its new offset here and back to 0 in close, with no slide
		// in between, unlike the library, which animates the content across over a set duration.
		mAbove.setTranslationX(side == LEFT ? width : -width);
		mOpenSide = side;
	}

	private void close() {
		if (mLeftBehind != null)
			mLeftBehind.setVisibility(View.GONE);
		if (mRightBehind != null)
			mRightBehind.setVisibility(View.GONE);
		mAbove.setTranslationX(0);
		mOpenSide = CLOSED;
	}

	private boolean onUncoveredContent(MotionEvent ev) {
		if (mOpenSide == CLOSED)
			return false;
		float x = ev.getX() - mAbove.getTranslationX();
		return x >= 0 && x < mAbove.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onUncoveredContent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onUncoveredContent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP)
				close();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
