/*
 * A HorizontalScrollView that has only the Context constructor, so it can be created in code only.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Scrollable strip meant to hold page tabs. AFWelcomeScreen only creates it.
 */
public class AFPagerSlidingTabStrip extends HorizontalScrollView {

	public AFPagerSlidingTabStrip(Context context) {
		super(context);
	}
}
