package com.jalvonex.tools.interfaces;

import android.support.v4.app.DialogFragment;

/**
 * Callbacks for dialogs. IdDialog is the value the creator passed, so one listener can tell
 * several dialogs apart. extras is whatever the creator chose to attach.
 */
public interface AFDialogListener {
	/**
	 * In case the user clicked the positive button
	 * @param IdDialog - Passed by the creator
	 * @param dialog - just the same dialog which was created
	 * @param extras - in case you want to pass anything to deliver use this
	 * **/
	public void onDialogPositiveClick(int IdDialog, DialogFragment dialog, Object extras);
	
	/**
	 * In case the user clicked the negative button
	 * @param IdDialog - Passed by the creator
	 * @param dialog - just the same dialog which was created
	 * @param extras - in case you want to pass anything to deliver use this
	 * **/
	public void onDialogNegativeClick(int IdDialog, DialogFragment dialog, Object extras);
	
	/**
	 * In case the user clicked the item list
	 * @param IdDialog - Passed by the creator
	 * @param dialog - just the same dialog which was created
	 * @param positionItem - just the item position which was clicked (to use same as with ListView)
	 * @param itemName - the string that represents the name of this item
	 * @param extras - in case you want to pass anything to deliver use this
	 * **/
	public void onListItemClick(int IdDialog, DialogFragment dialog, int positionItem, String itemName, Object extras);
}
