/*
 * Supplies fragments to a tab pager by asking an AFOnTabFragmentListener to create them, passing
 * mItem and the position. instantiateItem then places each fragment in the layout and under the
 * tag the listener picks, animated by the current animation value. Each position may have a saved
 * Bundle in mSavedTags, which is handed to the listener, or null when no entry exists.
 * addNewFragment and removeNewFragment keep numberOfFragment and mSavedTags in step, and getCount
 * reports that number.
 */
package com.jalvonex.tools.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.jalvonex.tools.interfaces.AFOnTabFragmentListener;
import com.jalvonex.tools.superclass.AFTabBarItem;
import com.jalvonex.tools.util.AFAnimation;

public class AFTabAdapter extends AFSuperFragmentTabPagerAdapter
{
	public AFTabAdapter(FragmentManager fm, AFOnTabFragmentListener listener) {
		super(fm);
		mListener = listener;
	}
	
    public AFTabBarItem getItem() {
		return mItem;
	}
	public void setItem(AFTabBarItem item) {
		this.mItem = item;
	}

    @SuppressLint("CommitTransaction")
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        //call the instance item from super
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Runs before the replace so that the open or close animation is attached to
        // mCurTransaction; for any other animation value the transaction is left unchanged.
        getTransactionAnimation();
        mCurTransaction.replace(
        		mListener.getLayout(mItem, fragment, position, 
        				mSavedTags.size() > position ? mSavedTags.get(position).mTag : null), 
        		fragment, 
        		mListener.getTag(mItem, fragment, position, 
        				mSavedTags.size() > position ? mSavedTags.get(position).mTag : null));
        return fragment;
    }
    public FragmentTransaction getTransactionAnimation() {
    	if (animation == AFTabAnimation.CLOSE) {
    		mCurTransaction = AFAnimation.animationFragment_LeftToRight(mCurTransaction);
    	} else
    	if (animation == AFTabAnimation.OPEN) {
    		mCurTransaction = AFAnimation.animationFragment_RightToLeft(mCurTransaction);
    	} 
    	return mCurTransaction;
    }
   
	@Override
    public Fragment getItem(int position)
    {
		return mListener.initFragment(mItem, position, 
				mSavedTags.size() > position ? mSavedTags.get(position).mTag : null);
    }
       
    @Override
    public int getCount()
    {
        return numberOfFragment;
    }
    public int getNumberOfFragment() {
		return numberOfFragment;
	}
    
    public void addNewFragment(Bundle tag) {
    	// Pads mSavedTags with empty Bundles so that index numberOfFragment exists. For example,
    	// with 2 fragments and 1 saved entry, two entries are added (size 3), index 2 then gets
    	// the tag, and the count becomes 3.
    	while(mSavedTags.size() <= numberOfFragment) {
    		mSavedTags.add(new SavedTag(new Bundle()));
    	}
    	mSavedTags.set(numberOfFragment, new SavedTag(tag));
    	numberOfFragment++;
    }
    public void removeNewFragment() {
    	// The count drops first, so the entry removed is the saved tag of the last fragment.
    	numberOfFragment--;
    	mSavedTags.remove(numberOfFragment);
    }
	/**
	 * @return the mListener
	 */
	public AFOnTabFragmentListener getmListener() {
		return mListener;
	}
}
