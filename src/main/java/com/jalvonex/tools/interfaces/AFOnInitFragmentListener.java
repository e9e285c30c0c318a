/*
 * Declares two callbacks for an AFViewPageItem: one returns an int icon for its tab, one returns
 * its Fragment.
 */
package com.jalvonex.tools.interfaces;

import android.support.v4.app.Fragment;

import com.viewpagerindicator.AFViewPageItem;

public interface AFOnInitFragmentListener {
	public int initIconTab(AFViewPageItem aViewPageItem);
	public Fragment initFragment(AFViewPageItem aViewPageItem);
}
