/*
 * Supplies Roboto typefaces loaded from the app's assets/fonts folder, creating each one on first
 * request and reusing it afterwards. Callers get the shared instance through initFontGenerater and
 * then call a getter. Each getter checks its own cached field and, while that field is still null,
 * calls getTypefaceFile, which builds the Typeface from assets through the context captured from
 * AFApplication. A font that fails to load surfaces as an IllegalStateException rather than as a
 * null return.
 */
package com.jalvonex.tools.util;

import android.content.Context;
import android.graphics.Typeface;

import com.jalvonex.tools.superclass.AFApplication;

public class AFFontGenerater {

	/**
	 * Shared instance, created by the first initFontGenerater call and returned unchanged by every
	 * later call.
	 */
	private static AFFontGenerater mFontGenerater = null;

	/**
	 * Read once, when the class is initialized. AFApplication must therefore already hold its
	 * context before this class is first used, because getTypefaceFile opens the assets through
	 * this value.
	 */
	private static Context mContext = AFApplication.getContext();

	/**
	 * The getters are instance methods, so callers obtain the object here instead of constructing
	 * it. A new instance is built only while the static field is still null.
	 */
	public static AFFontGenerater initFontGenerater(){

		if (mFontGenerater == null) {
			mFontGenerater = new AFFontGenerater();
		}

		return mFontGenerater;
	}

	/**
	 * Scratch slot that getTypefaceFile overwrites on each load; the per-style fields below keep
	 * the cached results.
	 */
	private Typeface tf = null;

	private Typeface tfRobotoBlackItalic = null;
	private Typeface tfRobotoBlack = null;

	private Typeface tfRobotoBoldCondensedItalic = null;
	private Typeface tfRobotoBoldCondensed = null;

	private Typeface tfRobotoBlodItalic = null;
	private Typeface tfRobotoBold = null;

	private Typeface tfRobotoCondensedItalic = null;
	private Typeface tfRobotoCondensed = null;

	private Typeface tfRobotoItalic = null;
	private Typeface tfRobotoLightItalic = null;
	private Typeface tfRobotoLight = null;

	private Typeface tfRobotoMediumItalic = null;
	private Typeface tfRobotoMedium = null;

	private Typeface tfRobotoRegular = null;

	private Typeface tfRobotoThinItalic = null;
	private Typeface tfRobotoThin = null;
	
	private Typeface tfAndroidClock = null;
	private Typeface tfAndroidClockHighlight = null;
	private Typeface tfAndroidClockSolid = null;
	private Typeface tfAndroidClockMonoBold = null;
	private Typeface tfAndroidClockMonoLight = null;
	private Typeface tfAndroidClockMonoThin = null;

	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoBlackItalic() {

		// Null means the font has not been loaded yet. The first call loads the file and stores
		// it, and later calls return the same Typeface. Every getter below follows this pattern
		// with its own field and file name.
		if (tfRobotoBlackItalic == null) {
			tfRobotoBlackItalic = getTypefaceFile("roboto__black_italic.ttf");
		}

		return tfRobotoBlackItalic;
	}

	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoBlack() {

		if (tfRobotoBlack == null) {
			tfRobotoBlack = getTypefaceFile("roboto__black.ttf");
		}

		return tfRobotoBlack;
	}
	
	/**
	 * 
	 * @return Typeface
	 */

	public Typeface getRobotoBoldCondensedItalic() {

		if (tfRobotoBoldCondensedItalic == null) {
			tfRobotoBoldCondensedItalic = getTypefaceFile("roboto__bold_condensed_italic.ttf");
		}

		return tfRobotoBoldCondensedItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoBoldCondensed() {

		if (tfRobotoBoldCondensed == null) {
			tfRobotoBoldCondensed = getTypefaceFile("roboto__bold_condensed.ttf");
		}

		return tfRobotoBoldCondensed;
	}

	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoBlodItalic() {

		if (tfRobotoBlodItalic == null) {
			tfRobotoBlodItalic = getTypefaceFile("roboto__bold_italic.ttf");
		}

		return tfRobotoBlodItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */

	public Typeface getRobotoBold() {

		if (tfRobotoBold == null) {
			tfRobotoBold = getTypefaceFile("roboto__bold.ttf");
		}

		return tfRobotoBold;
	}

	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoCondensedItalic() {

		if (tfRobotoCondensedItalic == null) {
			tfRobotoCondensedItalic = getTypefaceFile("roboto__condensed_italic.ttf");
		}

		return tfRobotoCondensedItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoCondensed() {

		if (tfRobotoCondensed == null) {
			tfRobotoCondensed = getTypefaceFile("roboto__condensed.ttf");
		}

		return tfRobotoCondensed;
	}
	
	/**
	 * 
	 * @return Typeface
	 */

	public Typeface getRobotoItalic() {

		if (tfRobotoItalic == null) {
			tfRobotoItalic = getTypefaceFile("roboto__italic.ttf");
		}

		return tfRobotoItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoLightItalic() {

		if (tfRobotoLightItalic == null) {
			tfRobotoLightItalic = getTypefaceFile("roboto__light_italic.ttf");
		}

		return tfRobotoLightItalic;
	}

	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoLight() {

		if (tfRobotoLight == null) {
			tfRobotoLight = getTypefaceFile("roboto__light.ttf");
		}

		return tfRobotoLight;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoMediumItalic() {

		if (tfRobotoMediumItalic == null) {
			tfRobotoMediumItalic = getTypefaceFile("roboto__medium_italic.ttf");
		}

		return tfRobotoMediumItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoMedium() {

		if (tfRobotoMedium == null) {
			tfRobotoMedium = getTypefaceFile("roboto__medium.ttf");
		}

		return tfRobotoMedium;
	}
	
	/**
	 * 
	 * @return Typeface
	 */
	public Typeface getRobotoRegular() {

		if (tfRobotoRegular == null) {
			tfRobotoRegular = getTypefaceFile("roboto__regular.ttf");
		}

		return tfRobotoRegular;
	}
	
	/**
	 * 
	 * @return Typeface
	 */

	public Typeface getRobotoThinItalic() {

		if (tfRobotoThinItalic == null) {
			tfRobotoThinItalic = getTypefaceFile("roboto__thin_italic.ttf");
		}

		return tfRobotoThinItalic;
	}
	
	/**
	 * 
	 * @return Typeface
	 */

	public Typeface getRobotoThin() {

		if (tfRobotoThin == null) {
			tfRobotoThin = getTypefaceFile("roboto__thin.ttf");
		}

		return tfRobotoThin;
	}


	/**
	 * Resolves the name under the assets fonts folder; for example, roboto__thin.ttf is read from
	 * fonts/roboto__thin.ttf in assets.
	 */
	private Typeface getTypefaceFile(String fontName) {

		tf = null;
		try

		{
			tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontName);
		}

		catch (Exception e)

		{
			// Any exception from createFromAsset becomes an unchecked error that names the font.
			// The calling getter's field then stays null, so a later call tries the load again.
			throw new IllegalStateException("You need to add this font '" + fontName + "' into you project at the folder 'YourProject/assets/fonts/' - Check into the project 'AppFactory/fonts/' and copie '" + fontName + "' into 'YourProject/assets/fonts/'");
		}

		return tf;
	}

}
