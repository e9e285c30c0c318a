/*
 * Action-bar activity base with the same tab handling as the sliding variant. onCreate inflates
 * the tab layout and keeps the AFTabBarView. The first onResume asks the subclass for its tabs,
 * enables fragment stacks only if the first tab carries an adapter, and checks the tab index
 * stored under "currentTab". Back presses go to the view's fragment stack until it reports empty.
 * Fragment callbacks all target the fragmentContent container.
 */
package com.jalvonex.tools.superclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvonex.tools.R;
import com.jalvonex.tools.interfaces.AFOnTabFragmentListener;
import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.util.ArrayList;
import java.util.List;

public abstract class AFTabBarActivity extends AFActionBarActivity implements AFOnTabFragmentListener, AFTabBarItem.OnClickTabBarItemListener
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
		
		// Guarded by the cached list, so the bar is built once per activity instance and not
		// rebuilt on every resume.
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
			
			int currentTab = AFSharePreferenceUtility.getIntSharedPreferences(this, "currentTab", 0);
			mAfTabBarView.setTabItemsCheckable(tabItems, currentTab);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The view decides whether any tab still has more than one fragment; only when none does
		// does the activity handle back itself.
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
		// Example: title Home, id 2, position 0 gives tag:Home-idFrag:2-position:0.
		return "tag:" + item.title + "-idFrag:" + item.id + "-position:" + position;
	}
}
