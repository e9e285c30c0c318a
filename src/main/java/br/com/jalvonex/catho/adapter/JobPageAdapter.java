/*
 * Pager adapter over a shared job list that may be shorter than the announced count. A page whose
 * job is not loaded yet is built as a placeholder tagged with its position and polls every 500 ms
 * until the job appears. It then calls notifyDataSetChanged so that getItemPosition drops it and
 * the pager rebuilds it bound. setPrimaryItem tracks forward movement per pager and asks the
 * listener for more jobs, holding back repeats while a request is pending. Favourite toggling runs
 * in a Favoritar task that updates either the local file or the server.
 */
package br.com.jalvonex.catho.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.activity.EnviarCurriculo;
import br.com.jalvonex.catho.activity.ShowBuscas;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.model.MDLJob;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages of the job detail screen (ShowBuscas): one job per page, with favourite, share and send
 * résumé buttons. The job list is shared with the screen that loads it; getCount is the total the
 * server announced, so pages past the loaded jobs show "carregando" until the list grows. Moving
 * forward reports (page, loaded jobs) to the OnNavigateNextListener, which may load the next page.
 */
public class JobPageAdapter extends PagerAdapter {

	/**
	 * adapterIndex is the page that became current and vagsListSize the number of jobs loaded at
	 * that moment; the listener decides whether to fetch more.
	 */
	public interface OnNavigateNextListener {
		void execute(int adapterIndex, int vagsListSize);
	}

	private static final String DESFAVORITADA = "Vaga Desfavoritada";

	private List<MDLJob> jobs;
	/**
	 * Announced total; when it exceeds jobs.size() the extra pages are built as placeholders.
	 */
	private int count;
	private OnNavigateNextListener onNavigateNextListener;
	/**
	 * Identity of the pager last used; the view itself is not kept, since this adapter outlives its screen.
	 */
	private int pager;
	/**
	 * Last primary page seen for the current pager; -1 after a reset, so the first page shown
	 * always counts as forward movement.
	 */
	private int lastPosition;
	/**
	 * List size at which a next page was asked for; no new request until the list grows.
	 */
	private int waitingSize;

	public JobPageAdapter(List<MDLJob> jobs) {
		// The count equals the loaded size, so every page has its job and no placeholder is ever
		// built.
		this(jobs, jobs.size());
	}

	public JobPageAdapter(List<MDLJob> jobs, int count) {
		this.jobs = jobs;
		this.count = count;
	}

	public void setCount(int count) {
		this.count = count;
		// notifyDataSetChanged lets the pager add or drop pages, keeping or rebuilding existing
		// ones according to getItemPosition.
		notifyDataSetChanged();
	}

	public void setOnNavigateNextListener(OnNavigateNextListener listener) {
		this.onNavigateNextListener = listener;
	}

	/**
	 * The job of a page, or null while it is not loaded yet.
	 */
	private MDLJob getJob(int position) {
		return position < jobs.size() ? jobs.get(position) : null;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the root view returned by instantiateItem.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// a "carregando" page is rebuilt once its job arrived
		Object tag = ((View) object).getTag();
		// Only placeholder pages carry an Integer tag, and bound pages always stay: with 10 jobs
		// loaded, the page tagged 12 is kept until the list holds at least 13 jobs.
		if (tag instanceof Integer && getJob((Integer) tag) != null)
			return POSITION_NONE;
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// Inflated without attaching; the page is added to the container only after it is set up.
		final View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_vaga, container, false);
		MDLJob job = getJob(position);
		if (job == null) {
			// The tag marks the page as a placeholder for getItemPosition.
			page.setTag(position);
			page.findViewById(R.id.svVaga).setVisibility(View.GONE);
			// the list is filled by the screen that owns it; look again until the job is there
			container.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A page already removed by destroyItem ends the polling loop, so discarded
					// placeholders stop reposting.
					if (page.getParent() == null)
						return;
					// Once the job exists, notifyDataSetChanged makes the pager query
					// getItemPosition, which replaces this placeholder with a bound page;
					// otherwise the same Runnable is posted again in 500 ms.
					if (getJob(position) != null)
						notifyDataSetChanged();
					else
						container.postDelayed(this, 500);
				}
			}, 500);
		} else {
			// Loaded page: the loading block is hidden and the job's views are filled.
			page.findViewById(R.id.llCarregandoVaga).setVisibility(View.GONE);
			bind(page, job);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// A different pager instance means a new detail screen using this same adapter, so forward
		// tracking starts over; only the identity hash is compared, so no view is held.
		if (System.identityHashCode(container) != pager) {
			// a new detail screen: start over
			pager = System.identityHashCode(container);
			lastPosition = -1;
			waitingSize = -1;
		}
		// Only a position greater than the last one counts, so swiping back or repeated calls for
		// the same page never ask for more.
		if (position > lastPosition && onNavigateNextListener != null) {
			int size = jobs.size();
			// While a request is pending for this list size, further forward moves are ignored
			// until the list grows.
			if (size != waitingSize) {
				onNavigateNextListener.execute(position, size);
				// The pending size is latched only in the second half of the loaded list: with 20
				// jobs, page 9 reports and keeps reporting, while page 10 reports once and then
				// waits until the list is no longer 20.
				if (position >= size / 2)
					waitingSize = size;
			}
		}
		// Updated on every call, backward ones included, so after going back the next forward step
		// is reported again.
		lastPosition = position;
	}

	private void bind(View page, final MDLJob job) {
		final Context context = page.getContext();
		((TextView) page.findViewById(R.id.titulo)).setText(job.getTitulo());
		((TextView) page.findViewById(R.id.empresa)).setText(job.getEmpresaContratante());
		((TextView) page.findViewById(R.id.quantidade)).setText(job.getQtde() == 1 ? "1 vaga:" : String.format("%d vagas:", job.getQtde()));
		((TextView) page.findViewById(R.id.salario)).setText(job.getSalario());
		((TextView) page.findViewById(R.id.data)).setText(job.getData());

		// Localities are joined one per line, with no line break before the first.
		StringBuilder localidades = new StringBuilder();
		for (String localidade : job.getLocalidades())
			localidades.append(localidades.length() > 0 ? "\n" : "").append(localidade);
		((TextView) page.findViewById(R.id.localidade)).setText(localidades);

		TextView status = (TextView) page.findViewById(R.id.txtStatusVaga);
		// Renewed takes priority over sponsored, judged by comparison with a resource string; with
		// neither, the status label is hidden.
		if (job.getVag_prorrogada() != null && job.getVag_prorrogada().equals(context.getString(R.string.vaga_renovada)))
			status.setText(R.string.prorrogada);
		else if (job.getVag_patrocinada() != null)
			status.setText(R.string.patrocinada);
		else
			status.setVisibility(View.GONE);

		// The txtVagaPcd label stays visible only when the profile id parses to a number above
		// zero.
		if (job.getPpdPerfilId() == null || Integer.parseInt(job.getPpdPerfilId()) <= 0)
			page.findViewById(R.id.txtVagaPcd).setVisibility(View.GONE);

		final ImageButton btnFavoritar = (ImageButton) page.findViewById(R.id.btnFavoritarVaga);
		// The first icon comes from isFavorita; afterwards Favoritar updates the job flag and the
		// icon together.
		btnFavoritar.setImageResource(isFavorita(context, job) ? R.drawable.icon_favorite_s : R.drawable.icon_favorite);
		btnFavoritar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Favoritar(context, job, btnFavoritar).execute();
			}
		});

		page.findViewById(R.id.btnCompartilharVaga).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is the title, plus the first locality when there is one,
				// followed by the site address.
				String share = job.getTitulo();
				if (job.getLocalidades().size() > 0)
					share += " vaga para " + job.getLocalidades().get(0);
				intent.putExtra(Intent.EXTRA_TEXT, share + " www.catho.com");
				context.startActivity(Intent.createChooser(intent, "Catho compartilhar"));
			}
		});

		page.findViewById(R.id.btnEnviarCurriculo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A job with at least one send already gets a toast and no screen is opened.
				if (job.getEnvios() > 0) {
					Toast.makeText(context, "Você ja se candidatou a essa vaga .", Toast.LENGTH_SHORT).show();
					return;
				}
				// EnviarCurriculo reads these statics, so they are set before the activity starts.
				EnviarCurriculo.job = job;
				ShowBuscas.ID_Vaga = String.valueOf(job.getVag_id());
				Intent it = new Intent(context, EnviarCurriculo.class);
				// the origin of the detail screen (e.g. the home suggestions) goes with the résumé
				if (context instanceof Activity && ((Activity) context).getIntent().hasExtra("origem"))
					it.putExtra("origem", ((Activity) context).getIntent().getStringExtra("origem"));
				context.startActivity(it);
			}
		});
	}

	/**
	 * Logged in, the server flag tells; otherwise the local "favorits" file, by vag_id.
	 */
	@SuppressWarnings("unchecked")
	private static boolean isFavorita(Context context, MDLJob job) {
		if (ActivityBase.AuthenticatedUser != null)
			return job.getIsFavorita() > 0;
		// Without a user, the favourites are the job list saved in the "favorits" file; a null
		// read means there are none.
		List<MDLJob> favoritas = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(context, "favorits");
		if (favoritas != null)
			for (MDLJob vaga : favoritas)
				if (vaga.getVag_id() == job.getVag_id())
					return true;
		return false;
	}

	/**
	 * Toggles the favourite like the job lists do: in the "favorits" file without a login, with
	 * State=toogleVagaFavorita otherwise.
	 */
	private static class Favoritar extends AsyncTask<Void, Void, String> {
		private Context context;
		private MDLJob job;
		private ImageButton btnFavoritar;

		Favoritar(Context context, MDLJob job, ImageButton btnFavoritar) {
			// Toasts use the application context, which stays valid even if the screen closes
			// during the request.
			this.context = context.getApplicationContext();
			this.job = job;
			this.btnFavoritar = btnFavoritar;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected String doInBackground(Void... params) {
			try {
				// Anonymous path: the toggle is done in the local file, with no request.
				if (ActivityBase.AuthenticatedUser == null) {
					List<MDLJob> favoritas = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(context, "favorits");
					if (favoritas == null)
						favoritas = new ArrayList<MDLJob>();
					boolean removida = false;
					// Runs backwards so removing an index does not skip the next entry; every copy
					// of the vag_id is removed.
					for (int i = favoritas.size() - 1; i >= 0; i--) {
						if (favoritas.get(i).getVag_id() == job.getVag_id()) {
							favoritas.remove(i);
							removida = true;
						}
					}
					// An absent job is appended, so each call flips the state: for a saved list
					// holding ids 5 and 8, toggling 8 leaves only 5, while toggling 3 appends it.
					if (!removida)
						favoritas.add(job);
					AFSharePreferenceUtility.writeObjectToFile(context, favoritas, "favorits");
					// The returned text is both the toast and, compared with DESFAVORITADA in
					// onPostExecute, the new state.
					return removida ? DESFAVORITADA : "Favoritado";
				}
				// isUsr is sent as 1 or 0 from the user's isUsuario flag.
				int usuario = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
				String url = client.URL_API + "/index_apis.php?State=toogleVagaFavorita&usr_id="
						+ ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usuario + "&vag_id=" + job.getVag_id();
				// The server's response.msg is returned as is; since the new state is judged by
				// equality with DESFAVORITADA, any other wording marks the job as favourite.
				String msg = new JSONObject(JSONManager.execute(url)).getJSONObject("response").getString("msg");
				// CTLHome's getCounts runs after the toggle, still on the background thread.
				new CTLHome().getCounts();
				return msg;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String msg) {
			if (msg == null) {
				Toast.makeText(context, "Não foi possível favoritar a vaga.", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			// The flag is set on the anonymous path as well, so the icon follows the message in
			// both cases.
			job.setIsFavorita(msg.equals(DESFAVORITADA) ? 0 : 1);
			btnFavoritar.setImageResource(job.getIsFavorita() > 0 ? R.drawable.icon_favorite_s : R.drawable.icon_favorite);
		}
	}
}
