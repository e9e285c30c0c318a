/*
 * Applies the app's R.anim transitions to activity switches and to support-library fragment
 * transactions, each method passing a fixed set of animation ids. The activity helpers only take
 * effect when called right after startActivity or finish. The fragment helpers must run before the
 * add or replace calls they should animate.
 */
package com.jalvonex.tools.util;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.jalvonex.tools.R;

/**
 * Activity and fragment transition animations
 */
public class AFAnimation {
	
	/**
	 * The first id animates the incoming activity, the second the outgoing one.
	 */
	public static void animationActivity_FadeInFadeOut(Activity activity){
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public static void animationActivity_BottomToTop(Activity activity){
		activity.overridePendingTransition(R.anim.slide_in_up, R.anim.zoom_out);
	}	
	
	public static void animationActivity_TopToBottom(Activity activity){
		activity.overridePendingTransition(R.anim.zoom_in, R.anim.slide_out_down);
	}	
	
	public static void animationActivity_RightToLeft(Activity activity){
		activity.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);
	}

	public static void animationActivity_LeftToRight(Activity activity){
		activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
	}
	
	/**
	 * The last two ids play when this transaction is popped from the back stack.
	 */
	public static FragmentTransaction animationFragment_SlideInL_SlideOutL__SlideInR_SlideOurR(FragmentTransaction fragmentTransaction){
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
				R.anim.slide_in_right, R.anim.slide_out_right);			
		return fragmentTransaction;
	}	
	
	/**
	 * Returns the same transaction so calls can be chained; no pop animations are set.
	 */
	public static FragmentTransaction animationFragment_RightToLeft(FragmentTransaction fragmentTransaction){
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);			
		return fragmentTransaction;
	}

	public static FragmentTransaction animationFragment_LeftToRight(FragmentTransaction fragmentTransaction){
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);			
		return fragmentTransaction;
	}	
	
}
