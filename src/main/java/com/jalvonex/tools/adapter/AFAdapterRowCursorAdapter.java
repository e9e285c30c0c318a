package com.jalvonex.tools.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonex.tools.util.AFFontGenerater;

public abstract class AFAdapterRowCursorAdapter extends CursorAdapter {
	protected Context mContext = null;
	protected int mLayout = 0;
	protected AFFontGenerater mFontGenerater = null;
	private AFAdapterRowCursorAdapter mATAdapterRowCursorAdapter = null;

	public AFAdapterRowCursorAdapter(Context context, int resource, Cursor cursor) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter refresh when the cursor's content
        // changes.
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		mLayout = resource;
		mFontGenerater = AFFontGenerater.initFontGenerater();
		mATAdapterRowCursorAdapter = this;
	}

	/**
	 * Reads mCursor directly, so a cursor must be set before the list asks for a count.
	 */
	public int getCount() {
		return mCursor.getCount();
	}
	
	/**
	 * Binds the current row of the cursor to the row view.
	 * @param row the row view
	 * @param cursor the cursor positioned at the row to bind
	 */
	protected abstract void bindViews(View row, Cursor cursor);

	public void bindView(View row, Context context, Cursor cursor) {
		bindViews(row, cursor);
		
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		return inflater.inflate(this.mLayout, parent, false);
	}

	/**
	 * Swaps the cursor on the UI thread: changeCursor closes the previous cursor, moves the
	 * observers and the row-id column to the new one, marks the data valid and refreshes the list.
	 */
	public void setCursor(Activity mActivity, final Cursor cursor) {
		mActivity.runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 mATAdapterRowCursorAdapter.changeCursor(cursor);
	         }
	     });
	}
}
