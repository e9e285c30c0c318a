/*
 * List adapter that turns a list of tip categories into rows, each showing the category's value
 * text; recycled rows are reused and only their text is refreshed.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.CategoriasDicasBean;

import java.util.ArrayList;

/**
 * One row per tip category, showing its name.
 */
public class ADPCategoria extends BaseAdapter {

	private ArrayList<CategoriasDicasBean> items;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so changes made by its owner appear after
	 * notifyDataSetChanged.
	 */
	public ADPCategoria(Context context, ArrayList<CategoriasDicasBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CategoriasDicasBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a null convertView inflates a new row, with attachToRoot false since the ListView
		// attaches it itself.
		if (v == null)
			v = inflater.inflate(R.layout.adapter_categoria, parent, false);
		TextView txtCategoria = (TextView) v.findViewById(R.id.txtCategoria);
		txtCategoria.setText(items.get(position).getValue());
		return v;
	}
}
