/*
 * Declares three callbacks that receive the tab item, its index and an extra Bundle: one creates
 * the tab's Fragment, and the other two, given that fragment, return its layout id and tag.
 */
package com.jalvonex.tools.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvonex.tools.superclass.AFTabBarItem;

public interface AFOnTabFragmentListener {
	public Fragment initFragment(AFTabBarItem aTabBarItem, int index, Bundle anExtra);
	
	public int getLayout(AFTabBarItem aTabBarItem, Fragment fragment, int index, Bundle anExtra);
	
	public String getTag(AFTabBarItem aTabBarItem, Fragment fragment, int index, Bundle anExtra);
}
