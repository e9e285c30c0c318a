/*
 * Sliding-menu activity base that hosts an AFTabBarView and feeds it tabs supplied by a subclass.
 * The first onResume fetches the tabs, turns per-tab fragment stacks on only when the first tab
 * has an adapter, and selects the tab index stored under "currentTab". Back presses pop the view's
 * fragment stack first and fall through to the default behaviour only once the view reports it
 * empty. Every tab fragment is placed in the same fragmentContent container.
 */
package com.jalvonex.tools.superclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvonex.tools.R;
import com.jalvonex.tools.interfaces.AFOnTabFragmentListener;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AFSlidingActionTabBarActivity extends SlidingFragmentActivity implements AFOnTabFragmentListener, AFTabBarItem.OnClickTabBarItemListener
{
	public AFTabBarView mAfTabBarView;
	
	private List<AFTabBarItem> tabItems;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_bar);

		mAfTabBarView = (AFTabBarView) findViewById(R.id.tabView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Tabs are fetched only on the first resume, so returning to the activity keeps the
		// existing bar and its fragment stacks.
		if (tabItems == null)
		{
			tabItems = getTabs();
			
			if ((tabItems != null) && (tabItems.size() > 0))
			{
				mAfTabBarView.setSaveFragments(tabItems.get(0).mAdapter != null);
			}
			else
			{
				mAfTabBarView.setSaveFragments(false);
			}
			
			// Falls back to index 0, the first tab, when nothing was stored; the view then clicks
			// that tab while building the bar.
			int currentTab = AFSharePreferenceUtility.getIntSharedPreferences(this, "currentTab", 0);
			mAfTabBarView.setTabItemsCheckable(tabItems, currentTab);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (mAfTabBarView.isStackOfFragmentEmpty()) {
			super.onBackPressed();
		} else {
			mAfTabBarView.backFragment();
		}
	}
	
	public void addNewFragment(Bundle tag)
	{
		mAfTabBarView.addNewFragment(tag);
	}
	
	public abstract Fragment initTabFragment(AFTabBarItem item, int position, Bundle tag);
	
	public abstract ArrayList<AFTabBarItem> getTabs();

	/**
	 * Active ou non la mémorisation de l'ordre des onglets sélectionnés.
	 * 
	 * @param save
	 */
	public void saveTabBarOrder(boolean save)
	{
		mAfTabBarView.setSaveItemsSelected(save);
	}
	
	@Override
	public Fragment initFragment(AFTabBarItem item, int position, Bundle tag)
	{
		return initTabFragment(item, position, tag);
	}
	
	@Override
	public int getLayout(AFTabBarItem item, Fragment fragment, int position, Bundle tag)
	{
		return R.id.fragmentContent;
	}

	@Override
	public String getTag(AFTabBarItem item, Fragment fragment, int position, Bundle tag)
	{
		// For a tab titled Home with id 2 at position 0, this gives tag:Home-idFrag:2-position:0.
		return "tag:" + item.title + "-idFrag:" + item.id + "-position:" + position;
	}
}
