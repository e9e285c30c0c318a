// Stand-in for SlidingMenu's SlidingFragmentActivity (com.slidingmenu.lib), which no Maven
// repository serves. It keeps the behind (menu) view over the left part of the content and
// toggle() shows or hides it.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingFragmentActivity extends FragmentActivity {

	private View mBehindView;

	/**
	 * Calling this is optional here, where SlidingMenu's activity throws IllegalStateException
	 * after onCreate if it was never called.
	 */
	public void setBehindContentView(View view) {
		if (mBehindView != null && mBehindView.getParent() != null) {
			((ViewGroup) mBehindView.getParent()).removeView(mBehindView);
		}
		mBehindView = view;
		mBehindView.setVisibility(View.GONE);
		attachBehindView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		attachBehindView();
	}

	/**
	 * Setting the content clears the content frame, so the behind view is put back on top of it,
	 * three quarters of the screen wide.
	 */
	private void attachBehindView() {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (mBehindView == null || content == null || mBehindView.getParent() == content) {
			return;
		}
		if (mBehindView.getParent() != null) {
			((ViewGroup) mBehindView.getParent()).removeView(mBehindView);
		}
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		content.addView(mBehindView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
	}

	/**
	 * Shows the behind view when hidden, hides it when shown.
	 */
	public void toggle() {
		if (mBehindView != null) {
			mBehindView.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
			mBehindView.bringToFront();
		}
	}

	public boolean isMenuShowing() {
		return mBehindView != null && mBehindView.getVisibility() == View.VISIBLE;
	}
}
