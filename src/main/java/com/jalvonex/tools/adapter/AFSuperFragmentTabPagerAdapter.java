/*
 * Keeps two lists indexed by stack position, live fragments and saved states, and fills gaps with
 * null. instantiateItem and remove queue work on one shared transaction, which finishUpdate
 * commits and executes. Leaving the screen through destroyItem saves state, while
 * destroyItemWithOutSaving drops it. saveState and restoreState write both lists, the tags and
 * numberOfFragment into one Bundle, so the stack survives recreation.
 */
package com.jalvonex.tools.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonex.tools.interfaces.AFOnTabFragmentListener;
import com.jalvonex.tools.superclass.AFTabBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of fragments for one tab, driven by AFTabBarView through the PagerAdapter calls.
 * Position 0 is the root fragment and getCount() - 1 the top. Fragments are not added to the
 * container here: the subclass queues them on mCurTransaction itself. The saved state of a
 * fragment that leaves the screen is kept per position, so it comes back as it was.
 */
public abstract class AFSuperFragmentTabPagerAdapter extends PagerAdapter {

	/**
	 * Only stored here for the subclass to read; nothing in this class acts on it.
	 */
	public enum AFTabAnimation { NONE, OPEN, CLOSE }

	/**
	 * The extra Bundle that was given for one position of the stack.
	 */
	public static class SavedTag {
		public Bundle mTag;

		public SavedTag(Bundle tag) {
			mTag = tag;
		}
	}

	private final FragmentManager mFragmentManager;
	/**
	 * Index equals stack position; null means a fragment with no state to restore.
	 */
	private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	/**
	 * Index equals stack position; null marks a position whose fragment has been removed.
	 */
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Fragment mCurrentFragment;

	/**
	 * Opened lazily by instantiateItem and remove, and committed and cleared by finishUpdate.
	 */
	protected FragmentTransaction mCurTransaction;
	protected AFOnTabFragmentListener mListener;
	protected AFTabBarItem mItem;
	/**
	 * Written into saveState and rebuilt by restoreState in the same order.
	 */
	protected List<SavedTag> mSavedTags = new ArrayList<SavedTag>();
	protected AFTabAnimation animation = AFTabAnimation.NONE;
	/**
	 * Starts at 1: the root fragment is always there.
	 */
	protected int numberOfFragment = 1;

	public AFSuperFragmentTabPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	/**
	 * Returns the live fragment of the position, or a new one from getItem with its saved state.
	 * mCurTransaction is open afterwards in both cases.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// A fragment still alive is returned as is, so its view and state are not rebuilt.
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		Fragment fragment = getItem(position);
		// Saved state can only be set on a fragment that is not added yet, which is why it comes
		// before any transaction uses it.
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		// Pads with null so that set(position) works even when earlier positions were never
		// filled.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		// Kept hidden from menus and visibility hints until setPrimaryItem makes it the current
		// one.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		// saveFragmentInstanceState needs an added fragment, so a fragment that never got attached
		// leaves null.
		mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		remove(position, fragment);
	}

	/**
	 * Used when the fragment is popped: its saved state is dropped with it.
	 */
	public void destroyItemWithOutSaving(ViewGroup container, int position, Object object) {
		// Clears only the slot for this position, so a later push at this position starts fresh.
		if (mSavedState.size() > position) {
			mSavedState.set(position, null);
		}
		remove(position, (Fragment) object);
	}

	private void remove(int position, Fragment fragment) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		if (mFragments.size() > position) {
			mFragments.set(position, null);
		}
		// Clears the current reference so getCurrentFragment never returns a removed fragment.
		if (fragment == mCurrentFragment) {
			mCurrentFragment = null;
		}
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Only a change moves the menu and visibility flags, so repeated calls for the same
		// fragment do nothing.
		if (fragment != mCurrentFragment) {
			if (mCurrentFragment != null) {
				mCurrentFragment.setMenuVisibility(false);
				mCurrentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentFragment = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Allowing state loss lets a pop or push committed after onSaveInstanceState go
			// through without throwing.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			// Runs the queued adds and removes at once, so the fragments are attached when the
			// caller continues.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * Holds the saved fragment states, the live fragments, the tags and the stack size.
	 */
	@Override
	public Parcelable saveState() {
		Bundle state = new Bundle();
		// Nulls are written as they are, so restoreState gets the same indices back.
		state.putParcelableArray("states", mSavedState.toArray(new Fragment.SavedState[mSavedState.size()]));
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment f = mFragments.get(i);
			if (f != null && f.isAdded()) {
				// The key is "f" plus the position, and restoreState parses the index back out of
				// it.
				mFragmentManager.putFragment(state, "f" + i, f);
			}
		}
		ArrayList<Bundle> tags = new ArrayList<Bundle>();
		for (SavedTag tag : mSavedTags) {
			tags.add(tag.mTag);
		}
		state.putParcelableArrayList("tags", tags);
		state.putInt("count", numberOfFragment);
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		// Fragment.SavedState needs the app's class loader to unparcel.
		bundle.setClassLoader(getClass().getClassLoader());
		mSavedState.clear();
		mFragments.clear();
		mSavedTags.clear();
		Parcelable[] states = bundle.getParcelableArray("states");
		if (states != null) {
			for (Parcelable s : states) {
				mSavedState.add((Fragment.SavedState) s);
			}
		}
		for (String key : bundle.keySet()) {
			// None of the other keys ("states", "tags", "count") starts with "f".
			if (key.startsWith("f")) {
				int index = Integer.parseInt(key.substring(1));
				Fragment f = mFragmentManager.getFragment(bundle, key);
				if (f != null) {
					while (mFragments.size() <= index) {
						mFragments.add(null);
					}
					mFragments.set(index, f);
				}
			}
		}
		ArrayList<Bundle> tags = bundle.getParcelableArrayList("tags");
		if (tags != null) {
			for (Bundle tag : tags) {
				mSavedTags.add(new SavedTag(tag));
			}
		}
		// An older Bundle without a count falls back to the single root fragment.
		numberOfFragment = bundle.getInt("count", 1);
		// The top of the stack becomes current: with count 3 and three fragments it is index 2,
		// and it is null if that slot was never restored.
		mCurrentFragment = mFragments.size() >= numberOfFragment ? mFragments.get(numberOfFragment - 1) : null;
	}

	public void setAnimation(AFTabAnimation animation) {
		this.animation = animation;
	}

	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	public void setCurrentFragment(Fragment fragment) {
		mCurrentFragment = fragment;
	}
}
