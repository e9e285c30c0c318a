/*
 * Horizontal tab bar that lays out one checkable child per tab, each an equal share of the screen
 * width, and can give each tab its own adapter-backed stack of fragments. A click, real or
 * simulated through clickOnTab, either calls the tab's listener or swaps in the tab's adapter,
 * then checks the matching child. addNewFragment pushes onto the current tab's stack, and
 * backFragment pops it or returns to the previously selected tab. mItem holds the fragment
 * currently shown. The history of selected tab ids drives back navigation, and both the history
 * and every adapter's state go through SavedState across recreation.
 */
package com.jalvonex.tools.superclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.tools.R;
import com.jalvonex.tools.adapter.AFSuperFragmentTabPagerAdapter;
import com.jalvonex.tools.adapter.AFTabAdapter;
import com.jalvonex.tools.util.AFCheckableImageView;
import com.jalvonex.tools.util.AFCheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AFTabBarView extends LinearLayout implements View.OnClickListener
{
	/**
	 * The adapter of the selected tab.
	 */
	private AFTabAdapter mCurrentAdapter;

	/**
	 * Reused as a scratch reference: after building or scanning, it holds the last child handled,
	 * and it is also the container passed to the adapter's update calls.
	 */
	protected AFCheckableLinearLayout layoutItem;
	@Deprecated
	protected TextView mText;
	@Deprecated
	protected ImageView mImage;
	protected CheckedTextView mTextCheckable;
	protected AFCheckableImageView mImageCheckable;
	protected LayoutInflater inflater;
	protected LinearLayout.LayoutParams lp;

	/**
	 * Tabs in display order; child view i carries items.get(i) as its tag. Tab ids are also used
	 * as indices into this list and into the saved adapter states, so each id must equal its
	 * position.
	 */
	protected List<AFTabBarItem> items = new ArrayList<AFTabBarItem>();
	protected int screenWidth = 0;
	/**
	 * Index of the tab to click once the bar is built; -1 selects nothing, because clickOnTab
	 * ignores out-of-range numbers.
	 */
	protected int defaultSelected = -1;
	/**
	 * Id of the tab whose adapter is shown; set by setAdapter, saved and restored, and compared
	 * with the newest history entry in backFragment.
	 */
	private int tabSelected = -1;

	/**
	 * When true, clicks show the tab's adapter stack instead of calling its listener, and the view
	 * state is saved through SavedState.
	 */
	private boolean saveFragments;
	/**
	 * When true, every tab selected with fragment saving on is appended to mListItemsSelected, so
	 * back can walk through earlier tabs.
	 */
	private boolean saveItemsSelected = true;

	/**
	 * Per-tab adapter states read back on restore, indexed by tab id; each entry is cleared once
	 * its adapter has used it.
	 */
	private Parcelable[] mRestoredAdapterStates = null;

	/**
	 * Selection history of tab ids, oldest first; created on the first recorded click or on
	 * restore.
	 */
	private ArrayList<Integer> mListItemsSelected;

	public AFTabBarView(Context context)
	{
		super(context);
	}

	public AFTabBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AFTabBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Deprecated
	public void setTabItems(List<AFTabBarItem> tabItems, int defaultSelected)
	{
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.defaultSelected = defaultSelected;
		this.items = tabItems;

		initView();
	}

	/**
	 * The inflater must be fetched before the rebuild, because initViewCheckable inflates every
	 * child with it.
	 */
	public void setTabItemsCheckable(List<AFTabBarItem> tabItems, int defaultSelected)
	{
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.defaultSelected = defaultSelected;
		this.items = tabItems;

		initViewCheckable();
	}

	@Deprecated
	public void initView()
	{
		this.removeAllViews();

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			screenWidth = display.getWidth();
		}
		else
		{
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}

		int count = -1;

		for (AFTabBarItem item : items)
		{
			count += 1;

			layoutItem = (AFCheckableLinearLayout) inflater.inflate(R.layout.tab_bar_item, null);

			lp = new LinearLayout.LayoutParams((screenWidth / items.size()), LinearLayout.LayoutParams.MATCH_PARENT);
			layoutItem.setLayoutParams(lp);
			layoutItem.setPadding(8, 8, 8, 8);

			// Element 1, text
			mText = (TextView) layoutItem.findViewById(R.id.text);
			mText.setText(item.title);

			// Element 2, image
			mImage = (ImageView) layoutItem.findViewById(R.id.image);
			mImage.setImageResource(item.imageRessource);

			layoutItem.setTag(item);
			layoutItem.setClickable(true);
			layoutItem.setOnClickListener(this);

			if (defaultSelected == count)
			{
				layoutItem.setChecked(true);
			}

			addView(layoutItem, count);
		}

		// on restore l'état du tab qui était sélectionné si besoin
		if (mRestoredAdapterStates != null)
		{
			clickOnTab(tabSelected);
		}
		else
		{
			clickOnTab(defaultSelected);
		}
	}

	/**
	 * Rebuilds all children from items, then simulates a click on one tab. Widths are the screen
	 * width divided by the tab count, e.g. 1080 px over 4 tabs gives 270 px each; an empty list
	 * adds no child and the click is ignored.
	 */
	public void initViewCheckable()
	{
		this.removeAllViews();

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		// Up to API 13 only Display.getWidth is available; later versions fill a Point through
		// getSize.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			screenWidth = display.getWidth();
		}
		else
		{
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}

		int count = -1;

		for (AFTabBarItem item : items)
		{
			count += 1;

			// Inflated without a parent, so the layout params are set explicitly just below.
			layoutItem = (AFCheckableLinearLayout) inflater.inflate(R.layout.tab_bar_item, null);

			lp = new LinearLayout.LayoutParams((screenWidth / items.size()), LinearLayout.LayoutParams.MATCH_PARENT);
			layoutItem.setLayoutParams(lp);

			// Element 1, text
			mTextCheckable = (CheckedTextView) layoutItem.findViewById(R.id.text);
			mTextCheckable.setText(item.title);

			// Element 2, image
			mImageCheckable = (AFCheckableImageView) layoutItem.findViewById(R.id.image);
			mImageCheckable.setImageResource(item.imageRessource);

			// The tab is stored as the tag so that clicks and getCurrentItem can map a child back
			// to its tab.
			layoutItem.setTag(item);
			layoutItem.setClickable(true);
			layoutItem.setOnClickListener(this);

			if (defaultSelected == count)
			{
				layoutItem.setChecked(true);
			}

			addView(layoutItem, count);
		}

		// on restore l'état du tab qui était sélectionné si besoin
		if (mRestoredAdapterStates != null)
		{
			clickOnTab(tabSelected);
		}
		else
		{
			clickOnTab(defaultSelected);
		}
	}

	/**
	 * Simulates a tap by handing onClick a throwaway view tagged with the tab, so the listener or
	 * adapter fires as for a real click. A number below 0 or not below the child count, such as
	 * the default -1, does nothing.
	 */
	public void clickOnTab(int number)
	{
		if (number > -1 && number < this.getChildCount())
		{
			AFTabBarItem item = items.get(number);

			View view = new View(getContext());
			view.setTag(item);
			onClick(view);
		}
	}

	/**
	 * Only moves the checked state; neither a listener nor an adapter is triggered.
	 */
	public void clickOnTabWithoutFireClick(int number)
	{
		if (number > -1 && number < this.getChildCount())
		{
			AFTabBarItem item = items.get(number);
			changeTabSelectWithoutFireClick(item);
		}
	}

	/**
	 * Returns the tab of the first checked child, or null when none is checked, for example before
	 * the bar is built.
	 */
	public AFTabBarItem getCurrentItem()
	{
		AFTabBarItem tag = null;

		for (int i = 0; i < this.getChildCount(); i++)
		{
			layoutItem = (AFCheckableLinearLayout) this.getChildAt(i);
			if (layoutItem.isChecked())
			{
				tag = (AFTabBarItem) layoutItem.getTag();
				break;
			}
		}

		return tag;
	}

	@Override
	public void onClick(View v)
	{
		// With fragment saving off, the tab's own listener handles the click; otherwise the tab is
		// recorded in the history and its adapter swapped in. In both cases the checked state
		// moves to it afterwards.
		AFTabBarItem itemSelected = (AFTabBarItem) v.getTag();

		if (saveFragments != true)
		{
			itemSelected.onClickTabBarItemListener.onClickTabBarItem(itemSelected);
		}
		else
		{
			if (saveItemsSelected)
			{
				if (mListItemsSelected == null)
				{
					mListItemsSelected = new ArrayList<Integer>();
				}
				mListItemsSelected.add(itemSelected.id);

			}

			setAdapter(itemSelected);
		}

		changeTabSelectWithoutFireClick(itemSelected);
	}

	private void changeTabSelectWithoutFireClick(AFTabBarItem itemSelected)
	{
		for (int i = 0; i < this.getChildCount(); i++)
		{
			layoutItem = (AFCheckableLinearLayout) this.getChildAt(i);

			AFTabBarItem item = (AFTabBarItem) layoutItem.getTag();
			// Tabs are matched by title, so children sharing a title with the selected tab are all
			// checked.
			if (item.title.equals(itemSelected.title) != true)
			{
				layoutItem.setChecked(false);
			}
			else
			{
				layoutItem.setChecked(true);
			}
		}
	}

	/**
	 * Switches the shown stack to the given tab. The previous adapter's fragment is torn down
	 * first; the new adapter is then either restored from its pending saved state, with its top
	 * fragment shown again, or populated fresh.
	 */
	public void setAdapter(AFTabBarItem item)
	{
		tabSelected = item.id;

		// remove current adapter if exist
		if (mCurrentAdapter != null)
		{
			// The old fragment is destroyed inside a startUpdate/finishUpdate pair with the
			// animation off, and mItem is cleared so the new adapter's top item gets instantiated.
			mCurrentAdapter.startUpdate(layoutItem);
			mCurrentAdapter.destroyItem(layoutItem, mItem.position, mItem.object);
			mCurrentAdapter.setAnimation(AFSuperFragmentTabPagerAdapter.AFTabAnimation.NONE);
			mCurrentAdapter.setCurrentFragment(null);
			mCurrentAdapter.finishUpdate(layoutItem);
			mItem = null;
		}

		mCurrentAdapter = item.mAdapter;
		mCurrentAdapter.setItem(item);

		if (this.mCurrentAdapter != null)
		{
			// A saved state exists only after recreation, and each is used once;
			// cleanRestoreAdapterState drops it so a later selection of the same tab does not roll
			// the adapter back.
			if ((mRestoredAdapterStates != null) && (mRestoredAdapterStates[item.id] != null))
			{
				//restore l'état de l'adapter du tab
				mCurrentAdapter.restoreState(mRestoredAdapterStates[item.id], null);
				mItem = new ItemInfo();
				// The top of the stack is the last position, e.g. a count of 3 gives position 2;
				// an empty adapter falls back to 0.
				mItem.position = (mCurrentAdapter.getCount() > 0 ? (mCurrentAdapter.getCount() - 1) : 0);
				// A current fragment already brought back by restoreState is reused; otherwise the
				// top item is instantiated.
				if (mCurrentAdapter.getCurrentFragment() == null)
				{
					mItem.object = mCurrentAdapter.instantiateItem(this, mItem.position);
				}
				else
				{
					mItem.object = mCurrentAdapter.getCurrentFragment();
				}

				cleanRestoreAdapterState(item.id);
				mCurrentAdapter.setPrimaryItem(layoutItem, mItem.position, mItem.object);
				mCurrentAdapter.finishUpdate(layoutItem);
			}
			else
			{
				populate(AFSuperFragmentTabPagerAdapter.AFTabAnimation.NONE);
			}
		}
	}

	private ItemInfo mItem;
	private ItemInfo mOldItem;

	/**
	 * Instantiates the top item only when nothing is shown yet and the adapter holds at least one
	 * fragment, then marks it primary and ends the update started here.
	 */
	void populate(AFSuperFragmentTabPagerAdapter.AFTabAnimation animation)
	{
		if (mCurrentAdapter != null)
		{
			mCurrentAdapter.startUpdate(layoutItem);
			int N = mCurrentAdapter.getCount() - 1;

			if (N > -1 && mItem == null)
			{
				addOrBackItem(N, animation);
			}

			mCurrentAdapter.setPrimaryItem(layoutItem, mItem.position, mItem.object);
			mCurrentAdapter.finishUpdate(layoutItem);
		}
	}

	/**
	 * Pushes a fragment on the current tab's stack. The adapter grows first, the new top is
	 * instantiated with the open animation, and only after that is the previous fragment
	 * destroyed; mOldItem keeps the old item across the swap.
	 */
	public void addNewFragment(Bundle tag)
	{
		mOldItem = mItem;
		mCurrentAdapter.addNewFragment(tag);
		mItem = null;

		addOrBackItem(mCurrentAdapter.getCount() - 1, AFSuperFragmentTabPagerAdapter.AFTabAnimation.OPEN);

		/*
		 * Le nouveau fragment est ajouté, on supprime l'ancien
		 */
		mCurrentAdapter.destroyItem(this, mOldItem.position, mOldItem.object);
		mOldItem = null;

		mCurrentAdapter.setPrimaryItem(layoutItem, mItem.position, mItem.object);
		mCurrentAdapter.finishUpdate(layoutItem);
	}

	public void backFragment()
	{
		// If the shown tab is not the newest history entry, back returns to that tab: its entry is
		// removed and onClick selects it, which records it again. Example: history [0,2] while tab
		// 1 is shown selects tab 2 and leaves [0,2].
		if ((saveItemsSelected) && (tabSelected != mListItemsSelected.get(mListItemsSelected.size() - 1)))
		{
			View view = new View(getContext());
			view.setTag(items.get(mListItemsSelected.get(mListItemsSelected.size() - 1)));
			mListItemsSelected.remove(mListItemsSelected.size() - 1);
			onClick(view);
		}
		else
		{
			/*
			 * On supprime le fragment courant et on revient au précédent
			 */
			mCurrentAdapter.destroyItemWithOutSaving(this, mItem.position, mItem.object);
			mCurrentAdapter.removeNewFragment();

			addOrBackItem(mCurrentAdapter.getCount() - 1, AFSuperFragmentTabPagerAdapter.AFTabAnimation.CLOSE);

			mCurrentAdapter.setPrimaryItem(layoutItem, mItem.position, mItem.object);
			mCurrentAdapter.finishUpdate(layoutItem);
		}
	}

	/**
	 * Replaces mItem with the item at the given position; the animation is set on the adapter
	 * before instantiateItem is called.
	 */
	void addOrBackItem(int position, AFSuperFragmentTabPagerAdapter.AFTabAnimation animation)
	{
		mItem = new ItemInfo();
		mItem.position = position;
		mCurrentAdapter.setAnimation(animation);
		mItem.object = mCurrentAdapter.instantiateItem(this, position);
	}

	private void cleanRestoreAdapterState(int position)
	{
		mRestoredAdapterStates[position] = null;
	}

	/*
	 * Cette méthode dit si l'on se trouve sur le premier fragment 
	 * du tabView et s'il est possible de back ou non.
	 * 
	 * S'il n'y a pas d'autre fragment alors il sera impossible de back 
	 * et l'utilisateur sera donc invité à quitter l'application.
	 */
	public boolean isStackOfFragmentEmpty()
	{
		boolean isStackEmpty = true;

		// Walks the history from newest to oldest, first restoring any tab whose saved state is
		// still pending so its count is current. Entries whose stack holds one fragment or none
		// are dropped, and the first tab with more ends the walk with false. Example: history
		// [0,2,1], where tab 1 holds one fragment and tab 2 three, leaves [0,2] and returns false.
		if (saveItemsSelected)
		{
			if ((mListItemsSelected != null) && !mListItemsSelected.isEmpty())
			{
				for (int i = mListItemsSelected.size() - 1; i >= 0; i--)
				{
					AFTabBarItem mAFTabBarItem = items.get(mListItemsSelected.get(i).intValue());

					if ((mRestoredAdapterStates != null) && (mRestoredAdapterStates.length > mListItemsSelected.get(i).intValue()) && (mRestoredAdapterStates[mListItemsSelected.get(i).intValue()] != null))
					{
						mAFTabBarItem.mAdapter.restoreState(mRestoredAdapterStates[mListItemsSelected.get(i).intValue()], null);
					}

					isStackEmpty = ((mAFTabBarItem.mAdapter.getCount() - 1) <= 0) ? true : false;
					if (isStackEmpty != true)
					{
						return isStackEmpty;
					}
					else
					{
						mListItemsSelected.remove(i);
					}
				}
			}
		}
		else if (mCurrentAdapter != null)
		{
			isStackEmpty = ((mCurrentAdapter.getCount() - 1) <= 0) ? true : false;
		}

		return isStackEmpty;
	}

	/**
	 * Pairs an adapter position with the object instantiateItem returned for it, as destroyItem
	 * and setPrimaryItem need both.
	 */
	@SuppressWarnings("unused")
	static class ItemInfo
	{
		Object object;
		int position;
	}

	public boolean isSaveFragments()
	{
		return saveFragments;
	}

	public void setSaveFragments(boolean saveFragments)
	{
		this.saveFragments = saveFragments;
	}

	public boolean isSaveItemsSelected()
	{
		return saveItemsSelected;
	}

	public void setSaveItemsSelected(boolean saveItemsSelected)
	{
		this.saveItemsSelected = saveItemsSelected;
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		// Force our ancestor class to save its state
		Parcelable superState;
		// Without fragment saving only the base view state is kept; otherwise the selection, both
		// flags, the history and every tab's adapter state are wrapped in SavedState.
		if (saveFragments != true)
		{
			superState = super.onSaveInstanceState();
		}
		else
		{
			superState = super.onSaveInstanceState();
			SavedState ss = new SavedState(superState);

			ss.tabSelected = this.tabSelected;
			ss.saveFragments = this.saveFragments;
			ss.saveItemsSelected = this.saveItemsSelected;

			// One slot per tab, filled by position in items; restore reads the slots by tab id.
			ss.adapterStates = new Parcelable[items.size()];

			if (mListItemsSelected == null)
			{
				ss.listItemsSelected = new int[0];
			}
			else
			{
				ss.listItemsSelected = new int[mListItemsSelected.size()];
				for (int i = 0; i < mListItemsSelected.size(); i++)
				{
					ss.listItemsSelected[i] = mListItemsSelected.get(i).intValue();
				}
			}

			for (int i = 0; i < items.size(); i++)
			{
				AFTabBarItem mAfTabItem = items.get(i);
				ss.adapterStates[i] = mAfTabItem.mAdapter.saveState();
			}
			superState = ss;
		}

		return superState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// Adapter states are kept for setAdapter to apply when each tab is next selected; the
		// history is rebuilt from the int array.
		if (state instanceof SavedState)
		{
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());

			this.tabSelected = ss.tabSelected;
			this.mRestoredAdapterStates = ss.adapterStates;

			mListItemsSelected = new ArrayList<Integer>();
			for (int i = 0; i < ss.listItemsSelected.length; i++)
			{
				mListItemsSelected.add(ss.listItemsSelected[i]);
			}

			setSaveFragments(ss.saveFragments);
			setSaveItemsSelected(ss.saveItemsSelected);

			AFTabBarItem mCurrentTab = this.getCurrentItem();

			if (mCurrentTab != null)
			{
				// If a tab is already checked, it is selected again, so its adapter gets its own
				// state back immediately and shows its top fragment. The other tabs get theirs when
				// they are next selected.
				setAdapter(mCurrentTab);
			}
		}
		else
		{
			// A plain state means the view was saved without fragment saving, so both modes are
			// switched off and the history dropped.
			setSaveFragments(false);
			setSaveItemsSelected(false);
			mListItemsSelected = null;

			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Custom representation of the view's state
	 */
	public static class SavedState extends View.BaseSavedState
	{
		int tabSelected;
		boolean saveFragments;
		boolean saveItemsSelected;
		Parcelable[] adapterStates;
		int[] listItemsSelected;

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			// Fields are written in the same order the Parcel constructor reads them; booleans
			// travel as 1 or 0.
			super.writeToParcel(out, flags);
			out.writeInt(this.tabSelected);
			out.writeInt((this.saveFragments) ? 1 : 0);
			out.writeInt((this.saveItemsSelected) ? 1 : 0);
			out.writeParcelableArray(this.adapterStates, flags);
			out.writeIntArray(this.listItemsSelected);
		}

		@Override
		public String toString()
		{
			return "TabBar.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " tabSelected=" + tabSelected + "}";
		}

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		@SuppressWarnings("deprecation")
		private SavedState(Parcel in)
		{
			super(in);

			this.tabSelected = in.readInt();
			this.saveFragments = (in.readInt() == 1) ? true : false;
			this.saveItemsSelected = (in.readInt() == 1) ? true : false;
			// The SavedState class loader is passed so the nested adapter states can be
			// unmarshalled.
			this.adapterStates = in.readParcelableArray(SavedState.class.getClassLoader());
			this.listItemsSelected = in.createIntArray();
		}

		/**
		 * Parcelable requires this CREATOR to rebuild SavedState objects and arrays from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
