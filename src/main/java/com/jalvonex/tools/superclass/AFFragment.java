package com.jalvonex.tools.superclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

public class AFFragment extends Fragment {
	/**
	 * Static, so while it is true every AFFragment returns a zero-length animation and transitions
	 * end at once.
	 */
	public static boolean sDisableFragmentAnimations = false;
	public Bundle mSavedBundle = null;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Holds the outState from the last save. It stays null until the first save.
		mSavedBundle = outState;
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so this fragment's menu items are included.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (sDisableFragmentAnimations) {
            // Returns a real zero-duration animation, because returning null would let the default
            // transition play.
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
	
	/**
	 * To manage the button back pressed event
	 */
	public void onBackPressed() {
		
	}
	
	/**
	 * Action when the user is push button
	 * @param v
	 */
	public void onClickButtonActionBar( View v ) {
		
	}
	
	/**
	 * This check when all transaction in queue are done 
	 * and delete the queue object manually built 
	 */
	public void onPendingTransactionIsDone() {
		
	}
}
