package com.jalvonex.tools.util;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.jalvonex.tools.R;

import java.lang.reflect.Field;

/**
 * Every helper finds appcompat SearchView children by R.id.search_src_text, search_button,
 * search_close_btn or search_voice_btn. The casts require those views to exist with those types.
 */
public class AFSearchViewUtility {

	/**
	 * 
	 * @param searchView
	 * @param colorRessource
	 *            set the text color into the searchView input
	 * @param drawableBackgroundEditText
	 *            set the background drawable for the searchView input
	 */

	public static void setSearchTextColour(SearchView searchView, int colorRessource, int drawableBackgroundEditText) {

		SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		searchPlate.setTextColor(colorRessource);
		searchPlate.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		// The background goes on the text field's parent, the plate around the input, not on the
		// field itself.
		ViewGroup view = (ViewGroup)searchPlate.getParent();
		view.setBackgroundResource(drawableBackgroundEditText);
	}

	/**
	 * 
	 * @param searchView
	 * @param drawableSearchIcon
	 *            set the new drawable into the searchView search button
	 * @param drawableSearchBackground
	 *            set the background drawable for the searchView button
	 * @param tag
	 *            set a tag for the searchbutton
	 * @param onClick
	 *            called when the search button is clicked
	 */
	public static void setSearchIcon(SearchView searchView, int drawableSearchIcon, int drawableSearchBackground, int tag, View.OnClickListener onClick) {

		final ImageView iconBtn = (ImageView)searchView.findViewById(R.id.search_button);
		iconBtn.setImageResource(drawableSearchIcon);
		iconBtn.setBackgroundResource(drawableSearchBackground);
		// The tag is stored boxed as an Integer. getSearchIconTag reads it back by parsing its
		// string form.
		iconBtn.setTag(tag);
		searchView.setOnSearchClickListener(onClick);
	}

	/**
	 * 
	 * @param searchView
	 * @return the tag of the search icon, or 0 if it is not a number
	 */
	public static int getSearchIconTag(SearchView searchView) {

		// Only NumberFormatException is caught, so the button must carry a tag. A non-numeric tag
		// yields 0.
		int index = 0;

		try
		{
			final ImageView iconBtn = (ImageView)searchView.findViewById(R.id.search_button);
			index = Integer.parseInt(iconBtn.getTag().toString());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return index;

	}

	/**
	 * 
	 * @param searchView
	 * @param hintText
	 *            set the searchView hint text
	 * @param colorRessource
	 *            set the text color of the search hint text
	 */
	public static void setSearchHintText(SearchView searchView, String hintText, int colorRessource) {

		SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		searchPlate.setHintTextColor(colorRessource);
		searchView.setQueryHint(hintText);
	}

	/**
	 * 
	 * @param searchView
	 * @param drawableCloseIcon
	 *            set the new drawable into the searchView close button
	 * @param drawableSearchBackground
	 *            set the background drawable for the close button
	 * @param onclick
	 *            called when the search field is closed
	 */
	public static void setSearchIconsClose(SearchView searchView, int drawableCloseIcon, int drawableSearchBackground, SearchView.OnCloseListener onclick) {

		final ImageView closeBtn = (ImageView)searchView.findViewById(R.id.search_close_btn);
		// The listener travels as the SearchView's tag and the SearchView as the close button's
		// tag. The click handler reaches both through v.getTag().
		searchView.setTag(onclick);
		closeBtn.setTag(searchView);
		closeBtn.setBackgroundResource(drawableSearchBackground);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// A click with text in the field only clears it. A click on an empty field runs
				// SearchView's own click handler, read by reflection from "mOnClickListener", and
				// then the caller's OnCloseListener. If reflection fails, it is logged and onClose
				// is not called.
				if (setSearchCleanText((SearchView)v.getTag()))
				{
					try {
						// Force Calling of OnCloseListener:
						final Field searchField = SearchView.class.getDeclaredField("mOnClickListener");
						searchField.setAccessible(true);
						View.OnClickListener superOnClick = (View.OnClickListener)searchField.get((SearchView)v.getTag()); // e.g. superClass-var "mOnClickListener" from SearchView

						superOnClick.onClick(v);
						final SearchView searchView = (SearchView)v.getTag();
						final SearchView.OnCloseListener onclick = (SearchView.OnCloseListener)searchView.getTag();
						onclick.onClose();
					} catch (NoSuchFieldException e) {
						Log.e("SearchView", e.getMessage(), e);
					} catch (IllegalAccessException e) {
						Log.e("SearchView", e.getMessage(), e);
					}
				}
			}
		});
		closeBtn.setImageResource(drawableCloseIcon);
	}

	/**
	 * Two clicks are needed because the first may only clear text and the second closes. This
	 * relies on the handler installed by setSearchIconsClose.
	 */
	public static void forceCloseSearch(SearchView searchView) {

		final ImageView closeBtn = (ImageView)searchView.findViewById(R.id.search_close_btn);
		closeBtn.performClick();
		closeBtn.performClick();
	}

	public static void forceOpenSearch(SearchView searchView) {

		final ImageView iconBtn = (ImageView)searchView.findViewById(R.id.search_button);
		iconBtn.performClick();

	}

	public static void forceToSetTextToSearch(SearchView searchView, String text) {

		SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		searchPlate.setText(text);
	}

	/**
	 * A single click, so when text is present it only clears the text.
	 */
	public static void performClickToCloseSearch(SearchView searchView) {

		final ImageView closeBtn = (ImageView)searchView.findViewById(R.id.search_close_btn);
		closeBtn.performClick();
	}

	/**
	 * 
	 * @param searchView
	 * @param drawableVoiceIcon
	 *            set the new drawable into the searchView voice button
	 */
	public static void setSearchIconsVoice(SearchView searchView, int drawableVoiceIcon) {

		final ImageView voiceBtn = (ImageView)searchView.findViewById(R.id.search_voice_btn);
		voiceBtn.setImageResource(drawableVoiceIcon);
	}

	/**
	 * check if the search view contains a text and clear it
	 * 
	 * @param searchView
	 * @return false if a text was cleared, true if the search view was already empty
	 */
	public static Boolean setSearchCleanText(SearchView searchView) {

		// True means the field was already empty, which setSearchIconsClose takes as the signal to
		// go on and close.
		Boolean resetText = false;

		SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		if (!TextUtils.isEmpty(searchPlate.getText()))
		{
			searchPlate.setText("");
			resetText = false;
		}
		else
		{
			resetText = true;
		}

		return resetText;

	}

	/**
	 * 
	 * @param searchView
	 * @param text
	 *            Set the searchview text
	 */
	public static void setSearchText(SearchView searchView, String text) {

		SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		searchPlate.setText(text);
	}

}
