/*
 * Fills the abstract hooks of PullToRefreshBase for a ListView. The header label goes into the
 * list, and edge readiness is tested from the first or last child's position against the padding.
 * setAdapter and setOnItemClickListener pass straight to the inner list.
 */
package com.jalvonex.tools.superclass.listViewPull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull to refresh around a ListView. The pull-down label is the list's only header view, so the
 * data rows start at position 1 in the item listeners. The pull-up label opens below the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Code that looks up android.R.id.list finds the inner list.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderLabel(ListView listView, TextView header) {
		// A list header needs AbsListView.LayoutParams; height 0 keeps it closed.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so clicks on the label are not passed to the item listener.
		listView.addHeaderView(header, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// The closed header has no height, so the list may show the first row at the top without it.
		return lv.getChildCount() == 0 || (lv.getFirstVisiblePosition() <= lv.getHeaderViewsCount()
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int last = lv.getChildCount() - 1;
		// Ready when the adapter's last position is visible and its bottom is inside the bottom
		// padding; an empty list is always ready.
		return last < 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
