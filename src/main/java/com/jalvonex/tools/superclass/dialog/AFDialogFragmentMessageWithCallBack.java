/*
 * Shows a titled message dialog whose OK button, and optionally a Cancel button, report each click
 * back to the hosting activity. Because the parent is told to set up the listener, the parent's
 * onAttach casts the activity to AFDialogListener and throws ClassCastException if the activity
 * does not implement it. The message and the cancel flag sit in the same arguments Bundle as the
 * parent's settings, so a dialog re-created by the framework gets them back in onAttach.
 */
package com.jalvonex.tools.superclass.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.tools.R;

@SuppressLint("ValidFragment")
public class AFDialogFragmentMessageWithCallBack extends AFDialogFragment {

	// Attribute
	private String mMessage = "";
	protected TextView mMessageView = null;
	protected Button mButtonOk = null;
	protected Button mButtonCancel = null;
	private boolean mIsWithCancel;

	// Constructor
	public AFDialogFragmentMessageWithCallBack(ThemeDialog theme, int ref, int colorTheme,
			String title, String message, Object tag, boolean isCancelable, boolean isWithCancel) {
		super(theme, ref, colorTheme, title, R.layout.fragment_dialog_message_with_callback, tag, true, isCancelable);

		mMessage = message;
		mIsWithCancel = isWithCancel;
		// getArguments() is not null here because the parent constructor has already set the
		// Bundle.
		getArguments().putString("message", message);
		getArguments().putBoolean("isWithCancel", isWithCancel);
	}

	// Used by the framework to re-create the dialog; onAttach then reads the arguments.
	public AFDialogFragmentMessageWithCallBack() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This runs after super.onAttach, so the parent's fields are already restored. It reads
		// the same keys the constructor wrote, for both a new and a re-created dialog.
		mMessage = getArguments().getString("message");
		mIsWithCancel = getArguments().getBoolean("isWithCancel");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Call the onCreateView of the parent class
		mView = super.onCreateView(inflater, container, savedInstanceState);

		// Find all the widgets in the dialog
		mMessageView = (TextView) mView.findViewById(R.id.message);
		mButtonOk = (Button) mView.findViewById(R.id.ok);
		mButtonCancel = (Button) mView.findViewById(R.id.cancel);

		// Set the text and input type of the widgets
		mMessageView.setText(mMessage);
		mMessageView.setTypeface(mFontGenerater.getRobotoRegular());
		mButtonOk.setTypeface(mFontGenerater.getRobotoRegular());
		mButtonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Neither button dismisses the dialog itself. The listener gets mRef and mTag to
				// tell which dialog and context clicked, plus the dialog instance so it can close
				// it.
				mListener.onDialogPositiveClick(mRef, mDialogFragment, mTag);
			}
		});
		
		mButtonCancel.setTypeface(mFontGenerater.getRobotoRegular());
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onDialogNegativeClick(mRef, mDialogFragment, mTag);
			}
		});
		
		// The Cancel click listener is attached even when the button is hidden. GONE also frees
		// its space in the layout.
		if(!mIsWithCancel)
			mButtonCancel.setVisibility(View.GONE);
		else
			mButtonCancel.setVisibility(View.VISIBLE);

		return mView;
	}
	
	@Override
	public void show(FragmentManager fragmentManager) {
	    // A fixed class name is the tag, so subclasses calling this get the same tag, not their
	    // own class name.
	    show(fragmentManager, AFDialogFragmentMessageWithCallBack.class.getName());
	}
}
