package com.jalvonex.tools.adapter;

import android.content.Context;

import java.util.List;

/**
 * Base for a simple array adapter of a listview (row layout defined by resource).
 * Subclasses implement bindViews to fill each row.
 */
public abstract class AFBasicRowArrayAdapter extends AFAdapterRowArrayAdapter {
	
	/**
	 * Accepts a list of any element type and passes everything to the base adapter.
	 */
	public AFBasicRowArrayAdapter(Context context, int resource, List<?> list) {
		super(context, resource, list);		
	}
}
