/*
 * Holds a checked flag and adds state_checked to the drawable state when it is set, so state-list
 * drawables react. AFCheckableLinearLayout sets it through the Checkable interface.
 */
package com.jalvonex.tools.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView that can be checked, so an icon selector with state_checked follows its tab.
 */
public class AFCheckableImageView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public AFCheckableImageView(Context context) {
		super(context);
	}

	public AFCheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		// Redrawing only on a change avoids needless drawable state work when the same value is
		// set again.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot in the state array for the merged state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
