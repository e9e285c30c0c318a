package com.jalvonex.tools.superclass;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.tools.R;

/**
 * A bar button that holds an image, a text and a SearchView. The visibility setters show one of
 * the three at a time.
 */
public class AFButton extends RelativeLayout {
	// objects inside custom button
	private ImageView mImage;
	private TextView mText;
	private SearchView mSearchView;
	
	public AFButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AFButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AFButton(Context context) {
		super(context);
	}
	
	/**
	 * Call this after the child views are inflated and before any other method. Until then the
	 * getters return null and the setters fail.
	 */
	public void initView() {
		mImage = (ImageView) findViewById(R.id.image);
		mText = (TextView) findViewById(R.id.text);
		mSearchView = (SearchView) findViewById(R.id.search);
	}
	
	// text properties
	
	public TextView getTextView() {
		return mText;
	}
	
	/**
	 * Set string text into the TextView
	 * @param title
	 */
	public void setText(String title) {
		mText.setText(title);
	}

	
	/**
	 * retrieve the value of the TextView
	 * @return string from TextView
	 */
	public String getText() {
		// Returns an empty string when no text has been set.
		return mText.getText().toString();
	}
	
	/**
	 * Set the TextView as visible or gone
	 * @param visible View.VISIBLE or View.GONE
	 */
	public void setTextVisibility(int visible) {
		// VISIBLE shows the button and only its text. GONE and INVISIBLE change the text alone and
		// leave the button visible. Any other value is ignored.
		if (visible == View.VISIBLE) {
			// hide all objects
			this.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.GONE);
			mText.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.GONE);
		} else if (View.GONE == visible) {
			mText.setVisibility(View.GONE);
		} else if (View.INVISIBLE == visible) {
			mText.setVisibility(View.INVISIBLE);
		}
	}
	
	// image properties
	
	public ImageView getImageView() {
		return mImage;
	}
	
	/**
	 * Set the image resource into the ImageView
	 * @param resId R.drawable.MY_RESOURCE
	 */
	public void setImageResource(int resId) {
		mImage.setImageResource(resId);
	}
	
	/**
	 * Set the ImageView as visible or gone
	 * @param visible View.VISIBLE or View.GONE
	 */
	public void setImageVisibility(int visible) {
		// Works the same way as setTextVisibility, but for the image.
		if (visible == View.VISIBLE) {
			// hide all objects
			this.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.GONE);
			mText.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
		} else if (View.GONE == visible) {
			mImage.setVisibility(View.GONE);
		} else if (View.INVISIBLE == visible) {
			mImage.setVisibility(View.INVISIBLE);
		}
	}
	
	// search view properties
	
	public SearchView getSearchView() {
		return mSearchView;
	}
	
	/**
	 * Set the SearchView as visible or gone
	 * @param visible View.VISIBLE or View.GONE
	 */
	public void setSearchVisibility(int visible) {
		// Works the same way as setTextVisibility, but for the search view.
		if (visible == View.VISIBLE) {
			// hide all objects
			this.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.VISIBLE);
			mText.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
		} else if (View.GONE == visible) {
			mSearchView.setVisibility(View.GONE);
		} else if (View.INVISIBLE == visible) {
			mSearchView.setVisibility(View.INVISIBLE);
		}
	}
}
