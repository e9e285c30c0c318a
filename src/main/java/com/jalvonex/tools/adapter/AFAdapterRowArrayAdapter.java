package com.jalvonex.tools.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvonex.tools.util.AFFontGenerater;

import java.util.List;

/**
 * @description Class extends ArrayAdapter and override couple of method to implement the basic functionality of the base class.
 * Its require a sub class that implement bindViews for a custom layout design or to wrap the functionality of getView.
 */
public abstract class AFAdapterRowArrayAdapter<T> extends ArrayAdapter {
	protected Context mContext = null;
	protected List<T> mList = null;
	protected int mLayout = 0;
	protected AFFontGenerater mFontGenerater = null;
	private AFAdapterRowArrayAdapter mATAdapterRowArrayAdapter = null;

	public AFAdapterRowArrayAdapter(Context context, int resource, List list) {
		super(context, resource, list);
		mContext = context;
		mList = list;
		mLayout = resource;
		mFontGenerater = AFFontGenerater.initFontGenerater();
		// Kept so the Runnable in setList can reach the adapter, since "this" inside the anonymous
		// class is the Runnable.
		mATAdapterRowArrayAdapter = this;
	}

	/**
	 * Reuses convertView when the list recycles a row and inflates only when there is none.
	 * attachToRoot is false so the list adds the row itself.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(mLayout, parent, false);
		}

		bindViews(row, position);
		return row;
	}
	
	/**
	 * Binds the item at the given position to the row view.
	 * @param row the inflated or recycled row view
	 * @param position the position of the item in the list
	 */
	protected abstract void bindViews(View row, int position);

	/**
	 * Counts mList, not the list handed to super, so a list swapped in by setList is what the view
	 * sees.
	 */
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * mList is replaced on the UI thread together with the change notice, so the list view never
	 * sees a new count before it is told of it. Called on the UI thread, both happen at once.
	 */
	public void setList(Activity mActivity, final List<T> list) {
		mActivity.runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 mList = list;
	        	 mATAdapterRowArrayAdapter.notifyDataSetChanged();
	         }
	     });
	}
}
