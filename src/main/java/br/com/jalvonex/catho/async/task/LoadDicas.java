/*
 * Background task that finds a category by its list position in DicasECarreiras and returns its
 * tips from the screen's per-category cache, or fetches them with their thumbnails and caches the
 * new list. On the UI thread it swaps the screen's list to the tips, changes the title and shows
 * the back button. That button restores the categories adapter, the previous title and the
 * previous button visibility. A progress dialog covers the run, and any failure gives a null
 * result and a toast.
 */
package br.com.jalvonex.catho.async.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import br.com.jalvonex.catho.activity.DicasECarreiras;
import br.com.jalvonex.catho.adapter.ADPCategoria;
import br.com.jalvonex.catho.adapter.ADPDicas;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CategoriasDicasBean;
import br.com.jalvonex.catho.model.DicasBean;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the tips of the category at the given list position (State=listarDicas&id_categoria=) and
 * shows them in DicasECarreiras; the back button returns to the categories. Tips already loaded
 * are kept in the screen's map and not fetched again.
 */
public class LoadDicas extends AsyncTask<String, Void, ArrayList<DicasBean>> {

	private DicasECarreiras activity;
	private CategoriasDicasBean categoria;
	private ProgressDialog pd;

	public LoadDicas(DicasECarreiras activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.setMessage("Aguarde...");
		pd.show();
	}

	@Override
	protected ArrayList<DicasBean> doInBackground(String... params) {
		try {
			// params[0] is the list position as a string; a bad or out-of-range value ends in the
			// catch and a null result.
			categoria = activity.getListaCategoria().get(Integer.parseInt(params[0]));
			int id = Integer.parseInt(categoria.getKey());
			// The cache is keyed by the category key parsed to int.
			ArrayList<DicasBean> dicas = activity.getListaDicas().get(id);
			// Cached tips return at once, with no request.
			if (dicas != null)
				return dicas;

			JSONObject json = new JSONObject(JSONManager.execute(client.URL_API
					+ "/index_apis.php?State=listarDicas&id_categoria=" + categoria.getKey()));
			JSONArray result = json.getJSONArray("response");
			dicas = new ArrayList<DicasBean>();
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				// optString gives "" for a missing field, which loadBitmap treats as no image.
				String thumbnail = obj.optString("thumbnail");
				// Each thumbnail is downloaded here one after another on the background thread, so
				// the load time grows with the number of tips.
				dicas.add(new DicasBean(obj.getString("key"), obj.optString("value"), obj.optString("data"),
						obj.optString("id_categoria"), obj.optString("categoria"), obj.optString("inicio_conteudo"),
						thumbnail, loadBitmap(thumbnail), obj.optString("titulo"), obj.optString("url"),
						obj.optString("urlSite")));
			}
			// Only a fully parsed list is cached; a failure partway caches nothing.
			activity.getListaDicas().put(id, dicas);
			return dicas;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The thumbnail, or null when it cannot be fetched.
	 */
	private static Bitmap loadBitmap(String url) {
		// An empty url skips the network; each attempt is limited by 10 s timeouts and any error
		// gives null, so the tip shows without an image.
		if (url.length() == 0)
			return null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				// The stream is closed whether or not decoding succeeds.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<DicasBean> dicas) {
		// When the screen is finishing, none of its views are touched.
		if (activity.isFinishing())
			return;
		pd.dismiss();
		if (dicas == null) {
			Toast.makeText(activity, "Não foi possível carregar as dicas.", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.carregaTodasDicas(Integer.parseInt(categoria.getKey()));
		activity.getLvListaDicas().setAdapter(new ADPDicas(dicas, activity, categoria.getValue()));
		// Type 1 marks the tip list and 0 the categories, as the back button sets it.
		activity.setTypeLista(1);
		activity.setTituloOpen(categoria.getValue());

		// The current title and back visibility are captured before they change, so the back
		// button restores exactly the category view.
		final CharSequence tituloCategorias = activity.getTxtTitulo().getText();
		final int backVisibility = activity.getImgBack().getVisibility();
		activity.getTxtTitulo().setText(activity.getTituloOpen());
		activity.getImgBack().setVisibility(View.VISIBLE);
		activity.getImgBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setTypeLista(0);
				activity.getLvListaDicas().setAdapter(new ADPCategoria(activity, activity.getListaCategoria()));
				activity.getTxtTitulo().setText(tituloCategorias);
				activity.getImgBack().setVisibility(backVisibility);
			}
		});
	}
}
