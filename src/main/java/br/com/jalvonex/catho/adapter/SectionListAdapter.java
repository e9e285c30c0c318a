/*
 * Wraps a ListAdapter and builds a flat row list in which a String entry is a section header and
 * an Integer entry is a position in the wrapped adapter. buildRows runs at construction and on
 * every notification from the wrapped adapter, and the change is then forwarded to this adapter's
 * own observers. Callers therefore only notify the wrapped adapter. Headers get their own view
 * type and are disabled; every other call is delegated with the mapped position.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.jalvonex.catho.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter whose getItem gives the section name of each row (for the city lists, the
 * state) and puts a header row before each run of rows of the same section. The rows must come
 * grouped by section. SectionListView pins the header of the section shown at the top.
 */
public class SectionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ListAdapter linkedAdapter;
	/**
	 * One entry per row: the section name (String) for a header, the linked position (Integer)
	 * otherwise.
	 */
	private List<Object> rows = new ArrayList<Object>();

	public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter, Context context) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		// Keeps the row mapping in step with the wrapped adapter; without it positions would point
		// at stale rows.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				buildRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				buildRows();
				notifyDataSetInvalidated();
			}
		});
		buildRows();
	}

	private void buildRows() {
		rows.clear();
		String section = null;
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			// String.valueOf turns a null item into "null", which still forms a section.
			String current = String.valueOf(linkedAdapter.getItem(i));
			// A header is added whenever the section differs from the previous row: items SP, SP,
			// RJ give rows "SP", 0, 1, "RJ", 2, and a section split by another gets two headers.
			if (!current.equals(section)) {
				section = current;
				rows.add(section);
			}
			rows.add(i);
		}
	}

	public boolean isHeader(int position) {
		return rows.get(position) instanceof String;
	}

	/**
	 * Name of the section the row belongs to.
	 */
	public String getSection(int position) {
		// Walks back to the nearest header; "" is returned only when no header lies at or before
		// position.
		for (int i = position; i >= 0; i--)
			if (isHeader(i))
				return (String) rows.get(i);
		return "";
	}

	/**
	 * A header view, for the list rows and for the pinned header of SectionListView.
	 */
	public View getHeaderView(String section, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.section_list_header, parent, false);
		((TextView) v.findViewById(R.id.txtSection)).setText(section);
		return v;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		if (isHeader(position))
			return rows.get(position);
		return linkedAdapter.getItem((Integer) rows.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Headers use the extra type index equal to the wrapped type count, so their recycled
		// views are never handed to the wrapped adapter.
		return linkedAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeader(position))
			return linkedAdapter.getViewTypeCount();
		return linkedAdapter.getItemViewType((Integer) rows.get(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes the ListView ask isEnabled per row, which keeps headers from being clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position) && linkedAdapter.isEnabled((Integer) rows.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isHeader(position))
			return getHeaderView((String) rows.get(position), convertView, parent);
		// The wrapped adapter only receives convertViews of its own view types, thanks to the
		// separate header type.
		return linkedAdapter.getView((Integer) rows.get(position), convertView, parent);
	}
}
