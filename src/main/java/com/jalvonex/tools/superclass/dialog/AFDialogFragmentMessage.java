package com.jalvonex.tools.superclass.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.tools.R;

/**
 * Message dialog with a single OK button. It reports nothing back to the activity.
 */
@SuppressLint("ValidFragment")
public class AFDialogFragmentMessage extends AFDialogFragment {

	// Attribute
	private String mMessage = "";
	protected TextView mMessageView = null;
	protected Button mButtonOk = null;

	// Constructor
	public AFDialogFragmentMessage(ThemeDialog theme, int colorTheme,
			String title, String message, boolean isCancelable) {
		// Passes ref 0, tag null and no listener, so the host activity need not implement
		// AFDialogListener.
		super(theme, 0, colorTheme, title,
				R.layout.fragment_dialog_message, null, false, isCancelable);

		mMessage = message;
		getArguments().putString("message", message);
	}

	// Used by the framework to re-create the dialog; onAttach then reads the arguments.
	public AFDialogFragmentMessage() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMessage = getArguments().getString("message");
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
		// fragment_dialog_message must provide the message and ok views, in addition to the title
		// and divider required by the parent.
		mButtonOk = (Button) mView.findViewById(R.id.ok);

		// Set the text and input type of the widgets
		mMessageView.setText(mMessage);
		mMessageView.setTypeface(mFontGenerater.getRobotoRegular());
		mButtonOk.setTypeface(mFontGenerater.getRobotoRegular());
		mButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK only dismisses the dialog. No callback is made.
				mDialogFragment.dismiss();
				
			}
		});

		return mView;
	}

}
