/*
 * setChecked stores the flag, pushes it to the direct children that implement Checkable and
 * rebuilds the drawable state. onCreateDrawableState then adds state_checked, so the layout and
 * its checkable children draw the same state.
 */
package com.jalvonex.tools.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout that can be checked. The checked state is added to its drawable state and passed
 * on to its Checkable children, so selectors with state_checked switch together.
 */
public class AFCheckableLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public AFCheckableLinearLayout(Context context) {
		super(context);
	}

	public AFCheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		// Unlike AFCheckableImageView, this always passes the value on and refreshes, even when it
		// has not changed.
		mChecked = checked;
		// Only direct children are reached; a Checkable nested deeper is left as it is.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
		refreshDrawableState();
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
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot holds the merged state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
