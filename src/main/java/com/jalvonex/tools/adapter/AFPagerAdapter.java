/*
 * Maps each AFViewPageItem to one ViewPager page and hands fragment creation to the listener. The
 * array is kept as given, so its length fixes the page count.
 */
package com.jalvonex.tools.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvonex.tools.interfaces.AFOnInitFragmentListener;
import com.viewpagerindicator.AFViewPageItem;

/**
 * One page per item. The listener builds the fragment of each item.
 */
public class AFPagerAdapter extends FragmentPagerAdapter {

	private final AFViewPageItem[] mItems;
	private final AFOnInitFragmentListener mListener;

	public AFPagerAdapter(FragmentManager fm, AFViewPageItem[] items, AFOnInitFragmentListener listener) {
		super(fm);
		mItems = items;
		mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter only asks for a position that has no fragment yet in the
		// FragmentManager, so the listener usually runs once per page.
		return mListener.initFragment(mItems[position]);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}
}
