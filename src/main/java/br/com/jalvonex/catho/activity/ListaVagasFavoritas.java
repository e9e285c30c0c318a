/*
 * Shows the user's favourite jobs in a pull-to-refresh list and lets them unmark, apply to or
 * share each one. Without a logged-in user the favourites live in a local serialized list stored
 * under the key "favorits". With one, they come from the server's listarVagasFavorita API, and
 * ListarBuscas first pushes any locally stored favourites to the server, removing each from the
 * local list as it goes. ListarBuscas rebuilds the adapter from page 1, ListarBuscasMore appends
 * later pages and favoritar toggles one job. All three share the jobs, page, isloadMore and adp
 * fields, so the paging and toggle tasks depend on a ListarBuscas run having created adp.
 */
package br.com.jalvonex.catho.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ADPBuscas;
import br.com.jalvonex.catho.adapter.JobPageAdapter;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.MDLJob;

import com.jalvonex.tools.http.AFWebServiceGlobal;
import com.jalvonex.tools.interfaces.AFGeneralCallBackStates;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshBase;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaVagasFavoritas extends ActivityBase
{
	/**
	 * Created in ListarBuscas.onPostExecute; favoritar and ListarBuscasMore call
	 * notifyDataSetChanged on it, so they expect a load to have finished first.
	 */
	private ADPBuscas adp;
	/**
	 * Rows of the list in display order; ListarBuscas replaces this reference on its background
	 * thread, and for a guest with nothing stored it becomes null.
	 */
	private List<MDLJob> jobs = new ArrayList<MDLJob>();
	private PullToRefreshListView linearBuscas;
	private ProgressDialog pd;
	/**
	 * Server page last requested; every full reload resets it to 1.
	 */
	private int page = 1;
	/**
	 * Turns false once a page returns fewer than 10 jobs, which stops further page requests until
	 * the next full reload.
	 */
	private Boolean isloadMore = true;
	public static CTLHome ctlHome;
	/**
	 * Set by favoritar on the background thread and read in its onPostExecute, both for the toast
	 * and to decide whether the row is removed.
	 */
	private String msgFavorito;
	/**
	 * Index into jobs of the job favoritar acts on, copied from selectedPosition when the task
	 * starts.
	 */
	private int jobIndex;
	private JobPageAdapter jobsAdapter;
	/**
	 * Index into jobs of the row last tapped or long-pressed.
	 */
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoritos);

		linearBuscas = (PullToRefreshListView) findViewById(R.id.lvListaBuscas);
		// Pulling down reloads from page 1, pulling up asks for the next page.
		linearBuscas.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(linearBuscas.getRefreshableView());

		loadMenu(CTLMenu.ITEM_JOBS_FAVORITE, false);

		try
		{
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			
			// The login button shows only when no user is authenticated.
			if (AuthenticatedUser == null)
			{
				btnLogin.setVisibility(View.VISIBLE);
			}
			else
			{
				btnLogin.setVisibility(View.INVISIBLE);
			}
			btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					Intent it = new Intent(ListaVagasFavoritas.this, Login.class);
					startActivity(it);
				}
			});
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		new ListarBuscas().execute("lista");

		linearBuscas.setOnRefreshListenerUpAndDown(new PullToRefreshBase.OnRefreshListenerUpAndDown<ListView>()
		{

			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0)
			{
				new ListarBuscas().execute("lista");
				
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0)
			{
				System.out.println("");
				// Paging is done only for a logged-in user; a guest's favourites come whole from
				// the local list.
				if (AuthenticatedUser != null)
				{
					// page advances only while isloadMore holds; otherwise the task still runs,
					// requests nothing and just ends the refresh indicator.
					if (isloadMore)
					{
						page++;
					}
					new ListarBuscasMore().execute();
				}
				
			}

		});


		linearBuscas.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// List positions are one ahead of indices into jobs, so position 1 maps to
				// jobs.get(0).
				ListaVagasFavoritas.this.selectedPosition = arg2 - 1;
				
								
				final String lista[] = new String[3];
				int favorito = jobs.get(ListaVagasFavoritas.this.selectedPosition).getIsFavorita();

				// For a guest the first label depends on whether the local list holds a job with
				// the same vag_id; for a logged-in user it depends on the job's isFavorita flag.
				if (AuthenticatedUser == null)
				{
					Boolean favorita = false;
					
					List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "favorits");
					if(jobT!=null){
					int count =0;
					for (int i = 0; i < jobT.size(); i++)
					{
						if(jobT.get(i).getVag_id() == jobs.get(ListaVagasFavoritas.this.selectedPosition).getVag_id())
						{
							count++;
						}
					}
					if(count==0)
					{
						favorita = false;
					}
					else
					{
						favorita = true;
					}
				}
					
					
					if (favorita)
					{
						lista[0] = "Desmarcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					}
					else
					{
						lista[0] = "Marcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					}
				}
				else if (favorito == 1)
				{
					lista[0] = "Desmarcar favorito ";
					lista[1] = "Enviar currículo";
					lista[2] = "Compartilhar vaga";
				}
				else
				{
					lista[0] = "Marcar favorito ";
					lista[1] = "Enviar currículo";
					lista[2] = "Compartilhar vaga";
				}
				
				MDLJob job = jobs.get(ListaVagasFavoritas.this.selectedPosition);
				job.toString();

				// One earlier send offers to send again; two or more show the CV as already sent,
				// and choosing it then only shows a toast.
				if (job.getEnvios() == 1)
				{
					lista[1] = "Enviar currículo novamente";
				}
				else if (job.getEnvios() > 1)
				{
					lista[1] = "Currículo enviado";
				}
				
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ListaVagasFavoritas.this);
				builder.setTitle("Opções de vaga")
						.setItems(lista, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								
								switch (which)
								{
								case 0:
									// The toggle task reads the job through jobIndex, so it is set
									// before the task starts.
									jobIndex = ListaVagasFavoritas.this.selectedPosition;
									new favoritar().execute("toggle");
									break;
								case 1:

									// Applying needs fewer than two sends and an active job; an
									// inactive job with fewer sends does nothing, with no toast.
									if (jobs.get(selectedPosition).getEnvios() < 2)
									{
										if (jobs.get(selectedPosition).getVagInativa() == null)
										{
											if (jobs != null && jobs.size() > 0)
											{
												// EnviarCurriculo reads the job from this static
												// field, so it is set before the screen is started.
												EnviarCurriculo.job = jobs.get(selectedPosition);
												Intent it = new Intent(ListaVagasFavoritas.this, EnviarCurriculo.class);
												startActivity(it);
											}

										}
									}
									else
									{
										Toast.makeText(getApplicationContext(), "Você ja se candidatou a essa vaga .", Toast.LENGTH_SHORT).show();
									}

									break;
								case 2:

									Intent intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("text/plain");
									String urlSite = "www.catho.com";
									// The share text uses only the first locality; a job with an
									// empty localities list is shared without one.
									String share = jobs.get(selectedPosition).getTitulo() + (jobs.get(selectedPosition).getLocalidades().isEmpty() ? "" : " vaga para " + jobs.get(selectedPosition).getLocalidades().get(0)) + " " + urlSite;
									intent.putExtra(android.content.Intent.EXTRA_TEXT, share);
									startActivity(Intent.createChooser(intent, "Catho compartilhar"));
									break;
								}
							}
						});
				// Create the AlertDialog
				AlertDialog dialog = builder.create();
				dialog.show();

				return true;
			}
		});

		linearBuscas.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				ListaVagasFavoritas.this.selectedPosition = position - 1;
				// Only jobs without an inactive mark go to the pager; e.g. with jobs [A, B
				// inactive, C], tapping C (position 3, index 2) gives jobsShow [A, C] and opens
				// the pager at index 1.
				List<MDLJob> jobsShow = new ArrayList<MDLJob>();
				for (int i = 0; i < jobs.size(); i++)
				{
					if(jobs.get(i).getVagInativa()==null)
					{		
						jobsShow.add(jobs.get(i));
					}
				}
				
				MDLJob tappedJob = jobs.get(ListaVagasFavoritas.this.selectedPosition);
				
				// The match is by the job itself; an inactive job is not in the pager, so tapping it
				// opens nothing.
				int control = -1;
				for (int i = 0; i < jobsShow.size(); i++)
				{
					
					if(jobsShow.get(i) == tappedJob)
					{
						control= i;
						break;
					}
				}
				if (control < 0)
					return;
								

				jobsAdapter = new JobPageAdapter(jobsShow, jobsShow.size());
				// ShowBuscas takes its pages from this static field; the intent carries only the
				// start index.
				ShowBuscas.jobsAdapter = jobsAdapter;

				Intent it = new Intent(ListaVagasFavoritas.this, ShowBuscas.class);
				it.putExtra("Index", control);
				startActivity(it);
				
				
			}
		});

	}

	protected void onRestart()
	{
		super.onRestart();
		// Each return to this screen reloads the list from page 1.
		new ListarBuscas().execute("lista");
	};

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onBackPressed()
	{

		// Back closes this screen and opens SearchJob for a guest or Main for a logged-in user.
		finish();

		if (AuthenticatedUser == null)
		{
			Intent it = new Intent(ListaVagasFavoritas.this, SearchJob.class);
			startActivity(it);
		}
		else
		{
			Intent it = new Intent(ListaVagasFavoritas.this, Main.class);
			startActivity(it);

		}
	}

	class favoritar extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			try
			{
				// A guest's toggle works only on the local list: a matching vag_id is removed,
				// otherwise the job is appended.
				if (AuthenticatedUser == null)
				{
					List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(ListaVagasFavoritas.this, "favorits");
					// With no stored list yet, a new one is made holding just this job.
					if(jobT== null){
						jobT = new ArrayList<MDLJob>();
						jobT.add(jobs.get(jobIndex));
						
						msgFavorito ="Favoritado";
						
					}
					else
					{
						
						int count =0;
						for (int i = 0; i < jobT.size(); i++)
						{
							if(jobT.get(i).getVag_id() == jobs.get(jobIndex).getVag_id())
							{
								count++;
								jobT.remove(i);
								msgFavorito = "Vaga Desfavoritada";
							}
						}
						// No entry matched, so the job was not a favourite and is added.
						if(count==0)
						{
							jobT.add(jobs.get(jobIndex));
							msgFavorito ="Favoritado";
						}
					}
					
					
								
					AFSharePreferenceUtility.writeObjectToFile(ListaVagasFavoritas.this, jobT, "favorits");
					// Keeps the menu's favourite count equal to the local list size; loadMenu in
					// onPostExecute redraws it.
					CTLMenu.ITEM_JOBS_FAVORITE_Count = jobT.size();
					
				}
				else
				{
					boolean isUsr = false;
					isUsr = AuthenticatedUser.isUsuario();
					// The same server call both marks and unmarks; the msg in the reply tells
					// which happened.
					String url = client.URL_API + "/index_apis.php?State=toogleVagaFavorita&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + (isUsr ? 1 : 0) + "&vag_id=" + jobs.get(jobIndex).getVag_id();

					JSONObject result = new JSONObject(JSONManager.execute(url));

					if (result != null)
					{
						JSONObject jOBj = result.getJSONObject("response");
						msgFavorito = jOBj.getString("msg");
					}
					ctlHome = new CTLHome();
					// Counts are fetched again after every server change.
					ctlHome.getCounts();
				}
				

			}
			catch (Exception e)
			{
				// Any failure, including a missing response or msg field, ends with this message.
				msgFavorito = "Não foi possível concluir a operação, tente novamente mais tarde.";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed)
		{
			Toast.makeText(ListaVagasFavoritas.this, msgFavorito, Toast.LENGTH_SHORT).show();
			// Only the exact "Vaga Desfavoritada" text removes the row; any other message, an error
			// too, marks the job as favourite, which every job of this list already is.
			if (msgFavorito.equals("Vaga Desfavoritada"))
			{
				jobs.get(jobIndex).setIsFavorita(0);
				// The flag is set before the row is removed, since jobIndex no longer points at
				// that job afterwards.
				jobs.remove(jobIndex);
			}
			else
			{
				jobs.get(jobIndex).setIsFavorita(1);

			}
			adp.notifyDataSetChanged();
			// Redraws the menu so its favourite count follows the change.
			loadMenu(CTLMenu.ITEM_JOBS_FAVORITE, false);
		};
	}

	class ListarBuscasMore extends AsyncTask<String, Void, String>
	{
		// The next page is gathered here and added to the shown list on the UI thread.
		private List<MDLJob> mais = new ArrayList<MDLJob>();

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls)
		{
			try
			{
				if (isloadMore)
				{
					boolean isUsr = false;
					isUsr = AuthenticatedUser.isUsuario();
					// Requests the page already advanced by the pull-up listener.
					String url = client.URL_API + "/index_apis.php?State=listarVagasFavorita&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + (isUsr ? 1 : 0) + "&page=" + page;
					String result = JSONManager.execute(url);

					if (result != null)
					{
						JSONObject jsonResul = new JSONObject(result);
						JSONArray response = jsonResul.getJSONObject("response").getJSONArray("vagas");
						// A page shorter than 10 is taken as the last; e.g. 10 jobs on page 1 keep
						// paging, 4 on page 2 end it.
						if (response.length() < 10)
						{
							isloadMore = false;
						}
						for (int i = 0; i < response.length(); i++)
						{
							try
							{
								// A job that fails to parse is logged and skipped, so a page can
								// add fewer rows than the server sent.
								mais.add(new MDLJob(response.getJSONObject(i), 0));
							}
							catch (Exception e)
							{
								Log.i("CATHO", e.getMessage());
							}
						}
					}

				}

			}
			catch (Exception e)
			{

			}

			// Failures are swallowed; onPostExecute still appends whatever was gathered and ends
			// the refresh indicator.
			return null;
		}

		@Override
		protected void onPostExecute(String feed)
		{
			jobs.addAll(mais);
			adp.notifyDataSetChanged();
			linearBuscas.onRefreshComplete();

		};
	}

	class ListarBuscas extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			// The dialog stays up until onPostExecute dismisses it.
			pd = new ProgressDialog(ListaVagasFavoritas.this);
			pd.setMessage("Aguarde...");
			pd.show();
			// A full reload starts paging over, so a later pull-up asks for page 2 again.
			page = 1;
			isloadMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls)
		{
			try
			{

				if (AuthenticatedUser == null)
				{
					// Stays null when no local list has been stored.
					jobs = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "favorits");
				}
				else
				{
					
					
					// A logged-in user's local favourites are sent to the server first, then the
					// local list is emptied.
					jobs = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "favorits");
										
					if(jobs !=null && jobs.size() >0){
						boolean isUsr = false;
						isUsr = AuthenticatedUser.isUsuario();
						for (int i = 0; i < jobs.size(); i++)
						{
							new AFWebServiceGlobal.AFWebServiceBuilder(getApplicationContext())
							.startRequest_GetOrPost(AFWebServiceGlobal.AFProtocol.AFProtocol_GET, 1, "www.google.com", new AFGeneralCallBackStates() {
				
								@Override
								public void startProgress(int ressource) {
									
								}
				
								@Override
								public void updateInProgess(int ressource, int total,
										int current, String response) {
									
								}
				
								@Override
								public void endProgress(int ressource, String response) {
									
								}
				
								@Override
								public void errorProgress(int ressource, String error) {
									
								}}, null);
							 // Checo na Internet
							String url = client.URL_API + "/index_apis.php?State=toogleVagaFavorita&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + (isUsr ? 1 : 0) + "&vag_id=" + jobs.get(i).getVag_id();
														
							// new JSONObject never gives null, so each successful toggle removes
							// the job locally; a failed request throws, ends the loop and skips
							// the write below.
							JSONObject result = new JSONObject(JSONManager.execute(url));
							if (result != null)
							{
								JSONObject jOBj = result.getJSONObject("response");
								String msgFavorito = jOBj.getString("msg");
								
								msgFavorito.toString();
								// A job the server already had as favourite was just unmarked by the
								// toggle, so it is toggled back.
								if (msgFavorito.equals("Vaga Desfavoritada"))
									new JSONObject(JSONManager.execute(url));
								// i-- keeps the loop on the same index after the removal, so with
								// three stored jobs each pass handles jobs.get(0).
								jobs.remove(i);
								i--;
							}
						}
						// Saving the emptied list keeps these jobs from being pushed again on the
						// next load.
						AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(), jobs, "favorits");	
						
					}
					
										
					// jobs is null here only when no local list was stored.
					if(jobs ==null)
					{
						jobs = new ArrayList<MDLJob>();	
					}
					boolean isUsr = false;
					isUsr = AuthenticatedUser.isUsuario();
					String url = client.URL_API + "/index_apis.php?State=listarVagasFavorita&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + (isUsr ? 1 : 0) + "&page=" + page;
					String result = JSONManager.execute(url);

					if (result != null)
					{
						JSONObject jsonResul = new JSONObject(result);
						// The list is cleared only when a reply came, so a null reply leaves jobs
						// as it stood.
						jobs.clear();
						JSONArray response = jsonResul.getJSONObject("response").getJSONArray("vagas");
						
						for (int i = 0; i < response.length(); i++)
						{
							try
							{
								jobs.add(new MDLJob(response.getJSONObject(i), 0));
							}
							catch (Exception e)
							{
								Log.i("CATHO", e.getMessage());
							}
						}
					}
				}
			}
			catch (Exception e)
			{

			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed)
		{
			pd.dismiss();

			// jobs is null only for a guest with nothing stored; then no adapter is set and the
			// list is left as it was.
			if (jobs != null)
			{

				// A new adapter is built on each load, because jobs now refers to a different list
				// object than before.
				adp = new ADPBuscas(jobs, ListaVagasFavoritas.this, true, 6, false);
				linearBuscas.setAdapter(adp);
				linearBuscas.onRefreshComplete();

				registerForContextMenu(linearBuscas.getRefreshableView());
			}
		};
	}

}
