/*
 * Supplies the intro pages, one per entry of the como_usar_textos string array, and separately
 * builds a row of dot images for them. The dots live in a static list so the static selectDot can
 * be called from a page-change handler without an adapter instance. createDotPanel must run before
 * selectDot has any effect, and each call replaces the dots of the previous panel.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.jalvonex.catho.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 6 intro pages of ComoUsar (image and text, from R.array.como_usar_textos), plus the row of dots that marks the page shown.
 */
public class ImageAdapterMain extends BaseAdapter {

	/**
	 * Dots of the panel created last; replaced on every createDotPanel.
	 */
	private static List<ImageView> dots = new ArrayList<ImageView>();

	private LayoutInflater inflater;
	private String[] textos;

	public ImageAdapterMain(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textos = context.getResources().getStringArray(R.array.como_usar_textos);
	}

	@Override
	public int getCount() {
		// The page count follows the array length, so adding a text adds both a page and a dot.
		return textos.length;
	}

	@Override
	public Object getItem(int position) {
		return textos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.adapter_como_usar, parent, false);
		((TextView) v.findViewById(R.id.txtComoUsar)).setText(textos[position]);
		return v;
	}

	public static void createDotPanel(Context context, LinearLayout panel) {
		// Clearing the panel first keeps repeated calls from stacking dots.
		panel.removeAllViews();
		dots = new ArrayList<ImageView>();
		int paginas = context.getResources().getStringArray(R.array.como_usar_textos).length;
		for (int i = 0; i < paginas; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.img_dot);
			dot.setPadding(4, 4, 4, 4);
			panel.addView(dot);
			dots.add(dot);
		}
		// The first page starts selected.
		selectDot(0);
	}

	/**
	 * A position outside the range leaves every dot unselected; before any panel exists the list
	 * is empty and nothing changes.
	 */
	public static void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++)
			dots.get(i).setImageResource(i == position ? R.drawable.img_dot_selected : R.drawable.img_dot);
	}
}
