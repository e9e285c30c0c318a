/*
 * Base ActionBarActivity that, on every resume, replaces the action bar content with an inflated
 * navigation bar holding a title layout and four AFButtons, three of which can be switched into
 * search, image or text mode. The search styling is held in public static resource fields that are
 * saved into the instance Bundle and read back in onCreate and onRestoreInstanceState. A click on
 * a search view goes through onClick and openSearch, which maps it back to its button and calls
 * searchClicked; that call records the bar's visibilities in listViewHiden and hides everything
 * but that button. onClose calls searchClosed, which restores the recorded visibilities.
 */
package com.jalvonex.tools.superclass;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.tools.R;
import com.jalvonex.tools.util.AFSearchViewUtility;

public class AFActionBarActivity extends ActionBarActivity
		implements View.OnClickListener, 
					SearchView.OnCloseListener {
	
	/**
	 * Bundle keys for the seven search-bar settings below; each must be distinct, or one saved
	 * value would overwrite another in onSaveInstanceState.
	 */
	private static final String IC_SEARCH = "IC_SEARCH_BAR_IC_SEARCH";
	private static final String IC_CANCEL = "IC_SEARCH_BAR_IC_CANCEL";
	private static final String IC_BACKGROUND = "IC_SEARCH_BAR_IC_BACKGROUND";
	private static final String TEXT_HINT = "IC_SEARCH_BAR_TEXT_HINT";
	private static final String TEXT_COLOR = "IC_SEARCH_BAR_TEXT_COLOR";
	private static final String TEXT_HINT_COLOR = "IC_SEARCH_BAR_TEXT_HINT_COLOR";
	private static final String TEXT_BACKGROUND = "IC_SEARCH_BAR_TEXT_BACKGROUND";
	
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- SEARCH VIEW CUSTOMIZE VARS
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    
    // Resources of SearchView Customize
    public static int IC_SEARCH_BAR = R.drawable.ic_search;
	/**
	 * Static, so every instance of the class shares these values, and a change before
	 * setButtonAsSearch affects each search button styled afterwards. The color fields hold color
	 * resource ids, not ARGB values, because setButtonAsSearch resolves them with
	 * getResources().getColor.
	 */
	public static int IC_CANCEL_BAR = R.drawable.ic_cancel;
	public static int IC_BACKGROUND_BAR = R.drawable.btn_default_actbar_items;
	public static String TEXT_HINT_BAR = "Buscar...";
	public static int TEXT_COLOR_BAR = R.color.White;
	public static int TEXT_HINT_COLOR_BAR = R.color.LightGrey;
	public static int TEXT_BACKGROUND_BAR = R.drawable.textfield_search;
		
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- ACTION BAR VARS
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	private View barNavigation = null;
	
	// custom views
	public AFButton mBackButton = null;
	/**
	 * These stay null until onResume inflates the navigation bar, so setButtonAs* and
	 * searchClicked must not run before the first resume. Each resume replaces them with new
	 * views.
	 */
	public AFButton mLeftButton = null;
	public AFButton mCenterButton = null;
	public AFButton mRightButton = null;
	public LinearLayout mTitleLayout = null;
	public TextView mTitle = null;
	
	/**
	 * initBundle runs after super.onCreate. On a first launch the bundle is null and the statics
	 * keep their current values; on recreation the values written by onSaveInstanceState are
	 * applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initBundle(savedInstanceState);
		
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- INSTANCE STATE VALUES
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Guards against a null outState so the puts below cannot throw.
		if (outState == null) outState = new Bundle();
		
		// Saving the statics here lets initBundle restore them after the process is recreated. For
		// example, if TEXT_HINT_BAR was set to "Search", recreation brings back "Search" rather
		// than the "Buscar..." default that the static initializer would give.
		outState.putInt(IC_SEARCH, IC_SEARCH_BAR);
		outState.putInt(IC_CANCEL, IC_CANCEL_BAR);
		outState.putInt(IC_BACKGROUND, IC_BACKGROUND_BAR);
		outState.putString(TEXT_HINT, TEXT_HINT_BAR);
		outState.putInt(TEXT_COLOR, TEXT_COLOR_BAR);
		outState.putInt(TEXT_HINT_COLOR, TEXT_HINT_COLOR_BAR);
		outState.putInt(TEXT_BACKGROUND, TEXT_BACKGROUND_BAR);
	    
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Applies the same saved values that onCreate already applied, reading the same Bundle.
		super.onRestoreInstanceState(savedInstanceState);
		
		initBundle(savedInstanceState);
	}
	
	/**
	 * Does nothing for a null bundle. Otherwise every key that is missing falls back to the
	 * library default, not to the current value; for example, a bundle without TEXT_COLOR sets
	 * TEXT_COLOR_BAR back to R.color.White.
	 */
	private void initBundle(Bundle mBundle) {
		if (mBundle != null) {
			IC_SEARCH_BAR = mBundle.getInt(IC_SEARCH, R.drawable.ic_search);
			IC_CANCEL_BAR = mBundle.getInt(IC_CANCEL, R.drawable.ic_cancel);
			IC_BACKGROUND_BAR = mBundle.getInt(IC_BACKGROUND, R.drawable.btn_default_actbar_items);
			// getString without a default returns null for a missing key, which is why the hint
			// gets an explicit fallback on the next line.
			TEXT_HINT_BAR = mBundle.getString(TEXT_HINT);
			if (TEXT_HINT_BAR == null)
				TEXT_HINT_BAR = "Buscar...";
			TEXT_COLOR_BAR = mBundle.getInt(TEXT_COLOR, R.color.White);
			TEXT_HINT_COLOR_BAR = mBundle.getInt(TEXT_HINT_COLOR, R.color.LightGrey);
			TEXT_BACKGROUND_BAR = mBundle.getInt(TEXT_BACKGROUND, R.drawable.textfield_search);
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- CREATE NAVIGATION BAR
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	protected void onResume() {
		// This runs on every resume, so the bar and its buttons are rebuilt each time, and any
		// setButtonAs* setup made earlier has to be applied again after this.
		super.onResume();
		
		// le agregamos las opciones
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

	    // agregamos el layout a la barra
	    barNavigation = getLayoutInflater().inflate(R.layout.navigation_bar, null);
	    
	    // initialize views
	    mTitleLayout = (LinearLayout) barNavigation.findViewById(R.id.layoutTitle);
	    mTitle = (TextView) barNavigation.findViewById(R.id.titleNavigation);
	    // initView has to run right after each lookup so that the AFButton resolves its own image,
	    // text and search children; without it, the visibility setters used by setButtonAs* would
	    // act on null children.
	    mBackButton = (AFButton) barNavigation.findViewById(R.id.backButton);
	    	mBackButton.initView();
	    mLeftButton = (AFButton) barNavigation.findViewById(R.id.leftButton);
	    	mLeftButton.initView();
	    mCenterButton = (AFButton) barNavigation.findViewById(R.id.centerButton);
	    	mCenterButton.initView();
	    mRightButton = (AFButton) barNavigation.findViewById(R.id.rightButton);
	    	mRightButton.initView();
	    	
	    // set navigation bar
	    getSupportActionBar().setCustomView(barNavigation);
	    
	}
	
	/**
	 * Set the button as search type
	 * @param button
	 */
	public void setButtonAsSearch(AFButton button) {
		// Shows only the search view and stops the button itself from taking clicks, so only the
		// inner search view reacts. The button id passed to setSearchIcon is the value openSearch
		// expects getSearchIconTag to return when it maps a search view back to its button.
		button.setSearchVisibility(View.VISIBLE);
		button.setClickable(false);
		button.setOnClickListener(null);
		button.setBackgroundResource(android.R.color.transparent);
		
		// set customized search view
		// Customize searchview text and hint colors
	    AFSearchViewUtility.setSearchIcon(button.getSearchView(), IC_SEARCH_BAR, IC_BACKGROUND_BAR, button.getId(), this);
	    // getColor turns the stored resource ids into color values, so TEXT_HINT_COLOR_BAR and
	    // TEXT_COLOR_BAR must name color resources.
	    AFSearchViewUtility.setSearchHintText(button.getSearchView(), TEXT_HINT_BAR, getResources().getColor(TEXT_HINT_COLOR_BAR));
	    AFSearchViewUtility.setSearchIconsClose(button.getSearchView(), IC_CANCEL_BAR, IC_BACKGROUND_BAR, this);
	    AFSearchViewUtility.setSearchTextColour(button.getSearchView(), getResources().getColor(TEXT_COLOR_BAR), TEXT_BACKGROUND_BAR);
	}
	
	/**
	 * Set the button as image type
	 * @param button
	 */
	public void setButtonAsImage(AFButton button) {
		// Image and text modes make the whole button clickable and send clicks to this activity's
		// onClick.
		button.setImageVisibility(View.VISIBLE);
		button.setClickable(true);
		button.setOnClickListener(this);
		button.setBackgroundResource(R.drawable.btn_default_actbar_items);
	}
	
	/**
	 * Set the button as text type
	 * @param button
	 */
	public void setButtonAsText(AFButton button) {
		button.setTextVisibility(View.VISIBLE);
	    button.setClickable(true);
	    button.setOnClickListener(this);
	    button.setBackgroundResource(R.drawable.btn_default_actbar_items);
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- SEARCH BAR ACTION
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Force to close search
	 * @param search
	 */
	public void forceCloseSearch(AFButton search) {
		// Closing goes through AFSearchViewUtility, which receives the button's SearchView.
		AFSearchViewUtility.performClickToCloseSearch(search.getSearchView());
	}

	/**
	 * It retrieve the button which has been clicked (left, center, right)
	 */
	@Override
	public void onClick(View v) {
		// Image and text buttons registered in setButtonAsImage and setButtonAsText also land
		// here, and openSearch ignores them unless their id is R.id.search.
		openSearch(v);
	}

	/**
	 * Action when the user is open search. This help to detect which button has been clicked
	 * @param v
	 */
	public void openSearch(View v) {
		// Acts only on a view with id R.id.search. It reads the owning button id from the search
		// view and requires that button's search view to be VISIBLE, so a search view left over
		// from a button now in image or text mode does not hide the bar.
		if (v.getId() == R.id.search) {
			// The cast assumes that a view with id R.id.search is a support SearchView, as
			// AFButton.initView also assumes.
			int id = AFSearchViewUtility.getSearchIconTag((SearchView) v);
			// make sure the search is visible
			if (R.id.leftButton == id) {
				if (mLeftButton.getSearchView().getVisibility() == View.VISIBLE) {
					searchClicked(R.id.leftButton);
				}
			} else if (R.id.centerButton == id) {
				if (mCenterButton.getSearchView().getVisibility() == View.VISIBLE) {
					searchClicked(R.id.centerButton);
				}
			} else if (R.id.rightButton == id) {
				if (mRightButton.getSearchView().getVisibility() == View.VISIBLE) {
					searchClicked(R.id.rightButton);
				}
			}
		}
	}
	
	/**
	 * Close search view
	 */
	@Override
	public boolean onClose() {	
		// needed for tablet to close the view of the search if nothing happens to close it
		searchClosed();
		// Returning false leaves SearchView to do its default close handling after the bar has
		// been restored.
		return false;
	}
	
	/**
	 * Holds the visibilities recorded by searchClicked: index 0 is the title, then the left,
	 * center and right buttons. It stays null until the first searchClicked, so searchClosed does
	 * nothing before a search has opened.
	 */
	private int[] listViewHiden = null;

	/**
	 * checked when a button type search is clicked
	 * @param resIdClicked
	 */
	public void searchClicked(int resIdClicked) {
		
		// capture if the list view is hiden or not
		listViewHiden = new int[4];
		// A new record is made on every call, so it captures whatever is visible at that moment,
		// including views hidden by an earlier searchClicked.
		listViewHiden[0] = mTitleLayout.getVisibility();
		listViewHiden[1] = mLeftButton.getVisibility();
		listViewHiden[2] = mCenterButton.getVisibility();
		listViewHiden[3] = mRightButton.getVisibility();
		
		// hide all buttons
		if (R.id.leftButton == resIdClicked) {
			mTitleLayout.setVisibility(View.GONE);
			mLeftButton.setVisibility(View.VISIBLE);
			mCenterButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
		} else if (R.id.centerButton == resIdClicked) {
			mTitleLayout.setVisibility(View.GONE);
			mLeftButton.setVisibility(View.GONE);
			mCenterButton.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
		} else if (R.id.rightButton == resIdClicked) {
			mTitleLayout.setVisibility(View.GONE);
			mLeftButton.setVisibility(View.GONE);
			mCenterButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
			mLeftButton.setVisibility(View.GONE);
			mCenterButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * checked when a button type search is closed
	 */
	public void searchClosed() {
		// validando el estado de la lista de los botones custom
		if (listViewHiden != null) {
			// Only GONE is kept as it was; any other recorded value comes back as VISIBLE. For
			// example, a button that was INVISIBLE before the search becomes VISIBLE after it
			// closes.
			mTitleLayout.setVisibility(listViewHiden[0] == View.GONE ? View.GONE : View.VISIBLE);
			mLeftButton.setVisibility(listViewHiden[1] == View.GONE ? View.GONE : View.VISIBLE);
			mCenterButton.setVisibility(listViewHiden[2] == View.GONE ? View.GONE : View.VISIBLE);
			mRightButton.setVisibility(listViewHiden[3] == View.GONE ? View.GONE : View.VISIBLE);
		}
	}
	
}
