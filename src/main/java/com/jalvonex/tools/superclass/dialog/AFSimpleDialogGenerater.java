/*
 * Static helpers that build and show platform AlertDialogs and a ProgressDialog straight away,
 * without fragments. From ICE_CREAM_SANDWICH on, each builder wraps the caller's context in a
 * ContextThemeWrapper with Theme_Holo_Light, so the dialogs look the same whatever the activity's
 * theme is. Older versions use the context's own theme. Each call creates a new dialog. Only the
 * loader returns it, so the caller can dismiss it later.
 */
package com.jalvonex.tools.superclass.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AFSimpleDialogGenerater {
	/**
	 * Title and message are string resource ids, which the builder resolves. The OK button only
	 * dismisses.
	 */
	public static void launchDialogMessage(Context context, int title, int message)
	{ 
    	AlertDialog.Builder myAlertDialogBuilder;
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		myAlertDialogBuilder =  new AlertDialog.Builder(context);
    	} else {
    		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
    		myAlertDialogBuilder = new AlertDialog.Builder(wrapper);
    	}
    	 
    	myAlertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
			}
		});

    	AlertDialog myAlertDialog = myAlertDialogBuilder.create();
    	myAlertDialog.show();
	}
	
	/**
	 * ProgressDialog.show creates and displays an indeterminate loader with an empty title.
	 * Nothing here closes it, so the caller must dismiss the returned dialog when the work ends.
	 */
	public static ProgressDialog launchDialogLoader(final Context mContext, String message)
	{
		ProgressDialog dialog;

		// Launch loader
		dialog = ProgressDialog.show(mContext, "", message, true);
		dialog.show();

		return dialog;

	}
	
	/**
	 * Same dialog as the resource-id version, but with literal text.
	 */
	public static void launchDialogMessage(Context context, String title, String message)
	{ 
    	AlertDialog.Builder myAlertDialogBuilder;
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		myAlertDialogBuilder =  new AlertDialog.Builder(context);
    	} else {
    		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
    		myAlertDialogBuilder = new AlertDialog.Builder(wrapper);
    	}
    	 
    	myAlertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
			}
		});

    	AlertDialog myAlertDialog = myAlertDialogBuilder.create();
    	myAlertDialog.show();
	}
	
	/**
	 * One listener handles both buttons and tells them apart by its which argument, for example
	 * DialogInterface.BUTTON_NEGATIVE. A null or empty negative label, such as "", gives a single
	 * positive button. cancelable sets whether back-key dismissal is allowed.
	 */
	public static void launchDialogMessage(Context context, String title, String message, String buttonPositif, String buttonNegatif, DialogInterface.OnClickListener click, boolean cancelable)
	{ 
    	AlertDialog.Builder myAlertDialogBuilder;
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		myAlertDialogBuilder =  new AlertDialog.Builder(context);
    	} else {
    		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
    		myAlertDialogBuilder = new AlertDialog.Builder(wrapper);
    	}
    	
    	if(buttonNegatif == null || buttonNegatif.length() == 0)
    		myAlertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(buttonPositif, click).setCancelable(cancelable);
    	else
    		myAlertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(buttonPositif, click).setNegativeButton(buttonNegatif, click).setCancelable(cancelable);
    	
    	AlertDialog myAlertDialog = myAlertDialogBuilder.create();
    	myAlertDialog.show();
	}
}
