/*
 * Binds a list of DicasBean to rows showing a category label, title, date, opening text and
 * thumbnail. The same category string appears on every row. getView inflates a new row on every
 * call, so convertView is never reused.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.DicasBean;

import java.util.ArrayList;
import java.util.List;

public class ADPDicas extends BaseAdapter{

	
	private List<DicasBean> items = new ArrayList<DicasBean>();
	private LayoutInflater inflater;
	private String titulocat;
	
	/**
	 * The inflater is fetched once here and shared by every getView call.
	 */
	public ADPDicas(List<DicasBean> items,Context context, String categoria) {
		
		this.titulocat = categoria;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DicasBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		
		View v = convertView;
		
		// A fresh row replaces convertView each time, so no state from an earlier row can carry
		// over.
		v = inflater.inflate(R.layout.adapter_dicas, null);
		
		
	TextView txtTitulo = (TextView) v.findViewById(R.id.txtTituloDicaAdp);
	TextView txtData = (TextView) v.findViewById(R.id.txtDataDica);
	TextView txtInicioMensagem = (TextView) v.findViewById(R.id.txtMensagemCurta);
	TextView txtDicaLabel = (TextView) v.findViewById(R.id.txtDicaCatLabek);
	
	ImageView imgDicas = (ImageView) v.findViewById(R.id.imgIconDicas);
	
	// The category label is the constructor's string, not a value taken from the item.
	txtDicaLabel.setText(titulocat);
	txtData.setText("em " +items.get(position).getData());
	txtInicioMensagem.setText(items.get(position).getInicio_conteudo());
	txtTitulo.setText(items.get(position).getTitulo());
	imgDicas.setImageBitmap(items.get(position).getImgThumbnail());
		
		return v;
	}

}
