package com.jalvonex.tools.util;

import android.content.Context;

import com.supertoasts.SuperToast;

/**
 * Use this util to create a universal Toast based on SuperToast.
 */

public class AFSimpleToast {

	/**
	 * This method will create a new SuperToast with the given text as a
	 * presentational text for the user. The Duration of the display will be
	 * always 2750ms.
	 * 
	 * @param mContext
	 *            Use here the Application Context when possible!!!
	 * @param text
	 *            This String will be displayed
	 * */

	public static void showToast(Context mContext, String text) {

		// The display time is fixed at 2750 ms in every overload.
		SuperToast mToast = new SuperToast(mContext);
		mToast.setDuration(2750);
		mToast.setText(text);
		mToast.show();
	}

	/**
	 * This method will create a new SuperToast with the given text as a
	 * presentational text for the user. The Duration of the display will be
	 * always 2750ms.
	 * 
	 * @param mContext
	 *            Use here the Application Context when possible!!!
	 * @param text
	 *            This String will be displayed
	 * @param duration
	 *            Not used, the duration is always 2750ms
	 * */

	public static void showToast(Context mContext, String text, int duration) {

		// The duration argument is ignored, and 2750 ms is used.
		SuperToast mToast = new SuperToast(mContext);
		mToast.setDuration(2750);
		mToast.setText(text);
		mToast.show();
	}

	/**
	 * This method will create a new SuperToast with the given text as a
	 * presentational text for the user. The Duration of the display will be
	 * always 2750ms.
	 * 
	 * @param mContext
	 *            Use here the Application Context when possible!!!
	 * @param text
	 *            This String will be displayed
	 * @param resTextColor
	 *            Resource id of the text color
	 * @param duration
	 *            Not used, the duration is always 2750ms
	 * @param backgroundRes
	 *            Resource id of the background
	 * */

	public static void showToast(Context mContext, String text, int resTextColor, int duration, int backgroundRes) {

		SuperToast mToast = new SuperToast(mContext);
		mToast.setDuration(2750);
		// backgroundRes is a drawable resource id, not a color value.
		mToast.setBackgroundResource(backgroundRes);
		mToast.setText(text);
		// resTextColor must be a color resource id. getColor resolves it and throws
		// Resources.NotFoundException for an id that does not exist.
		mToast.setTextColor(mContext.getResources().getColor(resTextColor));
		mToast.show();
	}

	
	/**
	 * 
	 * @param mContext Use here the Application Context when possible!!! 
	 * @param text String - Is the text that should be displayed
	 * @param resTextColor Resource id of the text color
	 * @param duration Not used, the duration is always 2750ms
	 * @param backgroundRes Resource id of the background
	 * @param gravity Position of the toast
	 */

	public static void showToast(Context mContext, String text,
			int resTextColor, int duration, int backgroundRes, int gravity) {

		SuperToast mToast = new SuperToast(mContext);
		mToast.setDuration(2750);
		mToast.setBackgroundResource(backgroundRes);
		mToast.setText(text);
		mToast.setTextColor(mContext.getResources().getColor(resTextColor));
		// Gravity is applied before show so the toast appears at that position.
		mToast.setGravity(gravity);
		mToast.show();
	}

}
