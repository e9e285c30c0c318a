/*
 * Binds a list of EntrevistaBean to interview rows grouped into blocks. An entry whose job title
 * is "1" becomes an empty spacer row. Each real row shows the date, job and company, status, and
 * an icon for confirmed or refused interviews. It also gets a top or bottom background depending
 * on whether its neighbours are spacers or list ends. Rows are inflated fresh on every call.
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
import br.com.jalvonex.catho.model.EntrevistaBean;

import java.util.ArrayList;
import java.util.List;

public class ADPEntrevistas extends BaseAdapter {

	private Context context;
	private List<EntrevistaBean> listaEntrevista = new ArrayList<EntrevistaBean>();

	public ADPEntrevistas(List<EntrevistaBean> itens, Context context) {

		this.context = context;
		listaEntrevista = itens;
	}

	@Override
	public int getCount() {
		return listaEntrevista.size();
	}

	@Override
	public EntrevistaBean getItem(int position) {
		// Returns null for every position instead of the entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		
		LayoutInflater inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// "1" as job title marks a spacer row between groups
		if(!listaEntrevista.get(i).getTituloVaga().equals("1")){
			
			View v = inflater.inflate(R.layout.include_mensagem_item_entrevista, null);
			LinearLayout linearBack = (LinearLayout) v.findViewById(R.id.LinearEntrevista);
			
			TextView titulo = (TextView) v.findViewById(R.id.titulo);
			TextView empresa = (TextView) v.findViewById(R.id.empresa);
			TextView data = (TextView) v.findViewById(R.id.data);
			ImageView icone = (ImageView) v.findViewById(R.id.icone);
			
			titulo.setText("Entrevista: "+listaEntrevista.get(i).getData());
			empresa.setText(listaEntrevista.get(i).getTituloVaga() + " - "+ listaEntrevista.get(i).getNomeEmpresa());
			// The status text is shown in lower case, but the icon checks below compare the
			// original text.
			data.setText(listaEntrevista.get(i).getStatus().toLowerCase());
			empresa.setTextAppearance(context, R.style.EnterviewCompany);
			
			if(listaEntrevista.get(i).getStatus().equals("Confirmada"))
				icone.setImageResource(R.drawable.img_success);
			else if(listaEntrevista.get(i).getStatus().equals("Você recusou este agendamento"))
				icone.setImageResource(R.drawable.icon_refuse);
			else{
				
				// For any other status the icon view is removed from its parent, which only
				// affects this newly inflated row.
				ViewGroup vg = (ViewGroup) icone.getParent();
				vg.removeView(icone);
			}
			
			// A row at the last index or just before a spacer gets the bottom background; in [A,
			// B, "1", C], B and C get it. The || stops i+1 from being read at the last index.
			if((i+1 == listaEntrevista.size() || listaEntrevista.get(i+1).getTituloVaga().equals("1"))) {

				linearBack.setBackgroundResource(R.drawable.bg_alternate_bottom);
			}
			
			// The first row of a group gets the top background. Because this runs after the bottom
			// check, a one-row group such as C above ends up with bg_alternate.
			if((i == 0 || listaEntrevista.get(i-1).getTituloVaga().equals("1")))
				linearBack.setBackgroundResource(R.drawable.bg_alternate);
			
			return v;
		}else
			return inflater.inflate(R.layout.spaceentrevista, null);
	}
}
