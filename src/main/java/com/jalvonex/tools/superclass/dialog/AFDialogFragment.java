package com.jalvonex.tools.superclass.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvonex.tools.R;
import com.jalvonex.tools.interfaces.AFDialogListener;
import com.jalvonex.tools.util.AFFontGenerater;

import java.io.Serializable;

/**
 * The ValidFragment lint is silenced because the configuration arrives through constructor
 * arguments. The constructor also keeps it in the arguments Bundle, which a dialog re-created by
 * the framework after a rotation or a restore reads back in onAttach.
 */
@SuppressLint({ "ValidFragment", "InlinedApi" })
public class AFDialogFragment extends DialogFragment {

    // Enum : type of dialog (dark/light)
    public enum ThemeDialog {
        LIGHT, DARK
    };

    // Attribute
    protected Activity          mActivity   = null;                 // activity that manage the dialog
    // Self-reference so anonymous click listeners in subclasses can reach the dialog. It is set in
    // onAttach.
    protected AFDialogFragment  mDialogFragment = null;
    // Stays null unless initDialogListener was true when the dialog was constructed.
    protected AFDialogListener  mListener   = null;                 // Listener of the communication between a dialog and a activity
    protected View              mView       = null;                 // the main view that contains all the widgets of the dialog
    protected ThemeDialog       mTheme      = ThemeDialog.LIGHT;                                         // Dialog's theme
    // This is a colour resource id, not a colour value. It is resolved in onCreateView.
    private int                 mColorTheme = 0;                    // Color of the theme
    private int color = 0;                                          // Color of the text and divider
    private String mTitle = null;                                   // Title of the dialog
    // Passed back in listener callbacks so one activity can tell its dialogs apart.
    protected int         mRef        = 0;                            // reference of a dialog generally it represent the type of a dialog
    private boolean             mInitDialogListener = false;        // active the initialize of the dialog listener
    private int                 mLayout = 0;                        // Layout of the dialog
    protected AFFontGenerater   mFontGenerater = null;
    protected TextView          mTitleView = null;
    protected View              mDividerView = null;
    protected Object            mTag        = null;                 // Identify a dialog and it's particular context
    protected boolean           mIsCancelable;                      // Identify if the dialog is cancelable or not
   

    // Constructor
    public AFDialogFragment(ThemeDialog theme, int ref, int colorTheme, String title, int layout, Object tag, boolean initDialogListener, boolean isCancelable) {
        this.mTheme = theme;
        this.mColorTheme = colorTheme;
        this.mTitle = title;
        this.mRef = ref;
        this.mInitDialogListener = initDialogListener;
        this.mLayout = layout;
        this.mTag = tag;
        this.mIsCancelable = isCancelable;

        Bundle args = new Bundle();
        args.putSerializable("theme", theme);
        args.putInt("ref", ref);
        args.putInt("colorTheme", colorTheme);
        args.putString("title", title);
        args.putInt("layout", layout);
        // A tag that cannot be kept comes back as null.
        if (tag instanceof Serializable)
            args.putSerializable("tag", (Serializable) tag);
        args.putBoolean("initDialogListener", initDialogListener);
        args.putBoolean("isCancelable", isCancelable);
        setArguments(args);
    }

    // Used by the framework to re-create the dialog; onAttach then reads the arguments.
    public AFDialogFragment() {
    }

    // setStyle has to run before the dialog is created. onAttach comes before onCreate, so the
    // style is in place in time.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (mLayout == 0 && args != null) {
            mTheme = (ThemeDialog) args.getSerializable("theme");
            mRef = args.getInt("ref");
            mColorTheme = args.getInt("colorTheme");
            mTitle = args.getString("title");
            mLayout = args.getInt("layout");
            mTag = args.getSerializable("tag");
            mInitDialogListener = args.getBoolean("initDialogListener");
            mIsCancelable = args.getBoolean("isCancelable");
        }

        // Select the different dialog's style according to the API and the selected theme of the dialog 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mTheme.equals(ThemeDialog.LIGHT)) {
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
            } else {
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            }
        } else {
            // Before Honeycomb the platform has no Holo themes, so the library's own dialog styles
            // are used.
            if (mTheme.equals(ThemeDialog.LIGHT)) {
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppFactory_Holo_Light_Dialog);
            } else {
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppFactory_Holo_Dialog);
            }
        }

        mActivity = activity;
        mDialogFragment = this;
        
        // Initialization of the Font Generator
        mFontGenerater = AFFontGenerater.initFontGenerater();

        // If the host activity does not implement AFDialogListener, attaching fails with a
        // ClassCastException naming the activity.
        if (mInitDialogListener) {
            // Initialization of the DialogListener between a dialog and a activity
            try {
                mListener = (AFDialogListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement AFDialogListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Initialization of the mView, setting layout and find all the widgets
        mView = inflater.inflate(mLayout, container, false);
        
        // Setting cancelable variable
        setCancelable(mIsCancelable);
        
        // An id that does not exist, 0 included, throws Resources.NotFoundException here.
        color = mActivity.getResources().getColor(mColorTheme) ;

        // find all the widgets of the AFDialogFragment
        mTitleView = (TextView) mView.findViewById(R.id.labelTitle);
        // The layout passed to the constructor must provide labelTitle and divider views. Subclass
        // layouts follow the same rule.
        mDividerView = mView.findViewById(R.id.divider);
        
        // setting attributes for widgets
        mTitleView.setText(mTitle);
        mTitleView.setTextColor(color);
        mDividerView.setBackgroundColor(color);
        
        // setting font to the widget
        mTitleView.setTypeface(mFontGenerater.getRobotoRegular());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Adjust-resize lets the dialog window shrink when the soft keyboard appears, instead of
        // being covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onViewCreated(view, savedInstanceState);

    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the runtime class name, so each subclass gets its own fragment tag.
        show(fragmentManager, getClass().getName());
    }
}
