/*
 * Binds a list of MDLJob items to rows that show job details, inactive and favourite state, with a
 * tap that toggles the favourite. getView stores each row's position as the id of its tappable
 * views. A tap copies that id into the shared index field and starts favoritar. Signed-out users
 * keep favourites in a local "favorits" file, while signed-in users toggle them through the server
 * API. The returned message decides how items is updated, and the host ActivityBase then reloads
 * its menu with the id_Menu and showBack given at construction.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.model.MDLJob;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADPBuscas extends BaseAdapter {

	/**
	 * Assigned the caller's list directly, so removals in favoritar also change the list the
	 * caller holds.
	 */
	private List<MDLJob> items = new ArrayList<MDLJob>();
	/**
	 * Holds the last read of the "favorits" file; getView loops over it right after
	 * getVagasFavoritas refreshes it.
	 */
	private List<MDLJob> vagasFavoritas;
	private Context context;
	/**
	 * Result text of the last toggle: written in doInBackground, read in onPostExecute, with null
	 * meaning failure.
	 */
	private String msgFavorito;
	/**
	 * Position of the row being toggled, taken from the tapped view's id; one field serves all
	 * rows, so it holds the latest tap.
	 */
	private int index;
	private boolean islistaFavoritos = false, showBack;
	private int id_Menu;

	@SuppressWarnings("unchecked")
	public ADPBuscas(List<MDLJob> items, ActivityBase context,
			boolean islistaFavoritos, int id_Menu, boolean showBack) {

		this.context = context;
		this.items = items;
		this.islistaFavoritos = islistaFavoritos;
		this.id_Menu = id_Menu;
		this.showBack = showBack;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	/**
	 * Returns whether the job is open instead of the job itself: true when getVagInativa is null,
	 * false otherwise.
	 */
	@Override
	public Object getItem(int position) {

		Boolean isOpen = true;
		if (items.get(position).getVagInativa() != null)
			isOpen = false;

		return isOpen;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressWarnings({ "unchecked"})
	private List<MDLJob> getVagasFavoritas() {
		
		vagasFavoritas = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(context, "favorits");
		return vagasFavoritas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parrent) {

		View v = convertView;
		
		MDLJob job = items.get(position);
		ViewHolder viewHolder;
		Boolean favorita = false;

		// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
		// for newly inflated rows.
		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			viewHolder = new ViewHolder();

			v = inflater.inflate(R.layout.include_vaga_item_favorito, null);
			
			viewHolder.iconeFavorito = (ImageView) v.findViewById(R.id.favorito);
			viewHolder.vagaInativa = (ImageView) v.findViewById(R.id.iconeVagaInativa);
			viewHolder.curriculoEnviado = (ImageView) v.findViewById(R.id.imgCvEnviado);
			viewHolder.removerVaga = (ImageView) v.findViewById(R.id.iconeRemoverVaga);
			viewHolder.visualizarVaga = (ImageView) v.findViewById(R.id.iconeVisualizarVaga);
			viewHolder.vagaProrrogada = (ImageView) v.findViewById(R.id.imgIconPro);
			viewHolder.vagaPcd = (ImageView) v.findViewById(R.id.iconeVagaPcd);
			viewHolder.titulo = (TextView) v.findViewById(R.id.titulo);
			viewHolder.empresa = (TextView) v.findViewById(R.id.empresa);
			viewHolder.salario = (TextView) v.findViewById(R.id.salario);
			viewHolder.numeroDeVagas = (TextView) v.findViewById(R.id.quantidade);
			viewHolder.localidade = (TextView) v.findViewById(R.id.localidade);
			viewHolder.data = (TextView) v.findViewById(R.id.data);
			viewHolder.status = (TextView) v.findViewById(R.id.txtStatusVaga);
			viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.progresFavoritando);
			viewHolder.favoritarLinearLayout = (LinearLayout) v.findViewById(R.id.LinearFavoritar);
			viewHolder.corLinearLayout = (LinearLayout) v.findViewById(R.id.llMensagem);

			v.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder) v.getTag();
		}
		
		// Both branches set colour and visibility because a recycled row still shows the state of
		// its previous job.
		if (job.getVagInativa() != null) {

			viewHolder.corLinearLayout.setBackgroundColor(Color.parseColor("#d5d5d5"));
			viewHolder.visualizarVaga.setVisibility(View.GONE);
			viewHolder.removerVaga.setVisibility(View.VISIBLE);
			viewHolder.vagaInativa.setVisibility(View.VISIBLE);
			
			// The position is stored as the view id so the click handler can tell which job was
			// tapped.
			viewHolder.vagaInativa.setId(position);
			
			viewHolder.vagaInativa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					index = v.getId();
					new favoritar().execute("toogle");
				}
			});
		} else {

			viewHolder.corLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.visualizarVaga.setVisibility(View.VISIBLE);
			viewHolder.removerVaga.setVisibility(View.GONE);
			viewHolder.vagaInativa.setVisibility(View.GONE);
		}

		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.favoritarLinearLayout.setId(position);
		
		// parseInt throws on a null or non-numeric profile id; any value above 0 shows vagaPcd.
		if(Integer.parseInt(job.getPpdPerfilId()) > 0)
			viewHolder.vagaPcd.setVisibility(View.VISIBLE);
		else	
			viewHolder.vagaPcd.setVisibility(View.GONE);
		
		// Signed-out users get favourite state by matching vacancy ids in the local file;
		// signed-in users use the job's own getIsFavorita flag.
		if (ActivityBase.AuthenticatedUser == null && getVagasFavoritas() != null){
		    
			
		    for (MDLJob vaga: vagasFavoritas){
		    		    	
		        if ( vaga.getVag_id() == job.getVag_id() ){
		            favorita = true;
		        } 
		    }  
		}else
			favorita = job.getIsFavorita() > 0;
		
		if(favorita)
			viewHolder.iconeFavorito.setImageResource(R.drawable.icon_favorite_s);
		else
			viewHolder.iconeFavorito.setImageResource(R.drawable.icon_favorite);
		
		if (job.getEnvios() == 0)
			viewHolder.curriculoEnviado.setVisibility(View.INVISIBLE);
		else
			viewHolder.curriculoEnviado.setVisibility(View.VISIBLE);

		// The listener's constructor ignores the position; onClick reads the view id set above
		// instead.
		viewHolder.favoritarLinearLayout.setOnClickListener(new imageViewClickListene(position));

		String quantidade;
		// A quantity of 1 gives "1 vaga:" and a quantity of 3 gives "3 vagas:".
		if (job.getQtde() == 1)
			quantidade = "1 vaga:";
		else
			quantidade = String.format("%d vagas:", job.getQtde());
		
		// A renewed status is checked before a sponsored one; both show the same icon and differ
		// only in the status text.
		if (job.getVag_prorrogada() != null && job.getVag_prorrogada().equals(context.getString(R.string.vaga_renovada))) {
			viewHolder.status.setText(R.string.prorrogada);
			viewHolder.vagaProrrogada.setVisibility(View.VISIBLE);
		} else if (job.getVag_patrocinada() != null) {
			viewHolder.status.setText(R.string.patrocinada);
			viewHolder.vagaProrrogada.setVisibility(View.VISIBLE);
		} else {
			viewHolder.status.setText("");
			viewHolder.vagaProrrogada.setVisibility(View.GONE);
		}
		
		// Only the first location is shown; an empty list clears the text so a recycled row keeps
		// no old value.
		if(job.getLocalidades().size() > 0)
			viewHolder.localidade.setText(job.getLocalidades().get(0));
		else
			viewHolder.localidade.setText("");
		
		viewHolder.titulo.setText(job.getTitulo());
		viewHolder.salario.setText(job.getSalario());
		viewHolder.empresa.setText(job.getEmpresaContratante());
		viewHolder.numeroDeVagas.setText(quantidade);
		viewHolder.data.setText(job.getDataDiaMes());
		
		return v;
	}

	/**
	 * Toggles the favourite for items[index] in the background, then updates the rows and menu on
	 * the main thread.
	 */
	class favoritar extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			try {

				if (ActivityBase.AuthenticatedUser == null) {
					
					List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(context,"favorits");
					if (jobT == null) {
						
						jobT = new ArrayList<MDLJob>();
						jobT.add(items.get(index));
						msgFavorito = "Favoritado";
					} else {
						
						// count records whether the job was already stored: a match removes it, no
						// match appends it. With stored ids [5, 8], a tap on 8 leaves [5] and
						// "Vaga Desfavoritada", while a tap on 9 gives [5, 8, 9] and "Favoritado".
						int count = 0;
						for (int i = 0; i < jobT.size(); i++) {
							
							if (jobT.get(i).getVag_id() == items.get(index).getVag_id()) {
								
								count++;
								jobT.remove(i);
								msgFavorito = "Vaga Desfavoritada";
							}
						}
						
						if (count == 0) {
							
							jobT.add(items.get(index));
							msgFavorito = "Favoritado";
						}
					}
					
					// The whole list is rewritten, so the next getVagasFavoritas read sees the
					// change.
					AFSharePreferenceUtility.writeObjectToFile(context, jobT, "favorits");
				} else {

					int isUsr = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;

					String url = client.URL_API
							+ "/index_apis.php?State=toogleVagaFavorita&usr_id="
							+ ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr="
							+ isUsr + "&vag_id=" + items.get(index).getVag_id();

					// The server's response.msg becomes msgFavorito. A network or parse failure
					// falls into the catch, which sets it to null.
					JSONObject result = new JSONObject(JSONManager.execute(url));
					if (result != null) {
						JSONObject jOBj = result.getJSONObject("response");
						msgFavorito = jOBj.getString("msg");
					}
					CTLHome ctlHome  = new CTLHome();
	                ctlHome.getCounts();			
				}

			} catch (Exception e) {
				msgFavorito = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {

			// On failure a toast appears and neither items nor the menu change.
			if (msgFavorito == null) {
				Toast.makeText(context, "Não foi possível favoritar a vaga.", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, msgFavorito, Toast.LENGTH_SHORT).show();
			// Only the exact text "Vaga Desfavoritada" counts as removal; any other message marks
			// the job as favourite. In the favourites list a removed job also leaves items, so its
			// row disappears.
			if (msgFavorito.equals("Vaga Desfavoritada")) {
				
				items.get(index).setIsFavorita(0);

				if (islistaFavoritos) {
					items.remove(index);
					notifyDataSetChanged();
				}
			}else 
				items.get(index).setIsFavorita(1);
			
			notifyDataSetChanged();
			((ActivityBase) context).loadMenu(id_Menu, showBack);
		}
	}

	private class imageViewClickListene implements View.OnClickListener {

		public imageViewClickListene(int pos) {}

		@Override
		public void onClick(View v) {

			index = v.getId();
			new favoritar().execute("toogle");
		}
	};

	/**
	 * Holds one row's child views so rebinding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		public ImageView iconeFavorito;
		public ImageView vagaInativa;
		public ImageView curriculoEnviado;
		public ImageView removerVaga;
		public ImageView visualizarVaga;
		public ImageView vagaProrrogada;
		public ImageView vagaPcd;
		public TextView titulo;
		public TextView empresa;
		public TextView salario;
		public TextView numeroDeVagas;
		public TextView localidade;
		public TextView data;
		public TextView status;
		public ProgressBar progressBar;
		public LinearLayout favoritarLinearLayout;
		public LinearLayout corLinearLayout;
	}
}
