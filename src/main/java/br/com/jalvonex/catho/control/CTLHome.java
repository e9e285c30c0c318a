/*
 * Loads the home screen for the authenticated user and the menu badge counts. loadHome builds the
 * home URL, parses the reply into an MDLHome, calls getCounts, and rebuilds the jobs list from the
 * nested vagasNoPerfil block. getCounts writes into static counters on CTLMenu, so its results are
 * shared app-wide rather than held here. A test version returned by the server is saved through
 * TesteABSugestaoVagas and sent back on the next loadHome call. Callers read the outcome through
 * getHome and getJobs after loadHome returns.
 */
package br.com.jalvonex.catho.control;

import android.os.AsyncTask;
import android.util.Log;

import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ExceptionManager;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLHome;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.singleton.TesteABSugestaoVagas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTLHome extends client{
	/**
	 * getJobs returns this same list object, so loadHome clearing and refilling it is visible to
	 * anyone holding the reference.
	 */
	private List<MDLJob> jobs = new ArrayList<MDLJob>();
	private MDLHome home;
	private String errorMsg;
	
	public CTLHome(){
		home = new MDLHome();
	}
	
	public MDLHome getHome(){
		return home;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public List<MDLJob> getJobs(){
		return jobs;
	}
	
	/**
	 * Each counter is read in its own try, so a missing key zeroes only that counter. If the
	 * request or parse fails, jCount stays null and all three reads throw, setting every counter
	 * to 0.
	 */
	public void getCounts(){
		JSONObject jCount = null;
		String url_Count;
		
		try
		{
			int isUsr = 0;
			if (ActivityBase.AuthenticatedUser.isUsuario()){
				isUsr = 1;
			}
			
			// isUsr is 1 when the authenticated user isUsuario and 0 otherwise, matching the flag
			// loadHome sends.
			url_Count = URL_API + "/index_apis.php?State=menu&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + isUsr;
			
			jCount = new JSONObject(JSONManager.execute(url_Count));
		}
		catch (Exception ex) { }
		
		try
		{
			// EVENTO
			CTLMenu.EVENT_MESSAGES_Count = jCount.getInt("msgNaoLidas");
		}
		catch (Exception ex) {
			CTLMenu.EVENT_MESSAGES_Count = 0;
		}
		
		try
		{
			// AGENDAMENTOS
			CTLMenu.ITEM_MESSAGE_SCHEDULE_Count = jCount.getInt("qtdeEntrevistas");
		}
		catch (Exception ex) {
			CTLMenu.ITEM_MESSAGE_SCHEDULE_Count = 0;
		}
		
		try
		{
			// VAGAS FAVORITAS
			CTLMenu.ITEM_JOBS_FAVORITE_Count = jCount.getInt("qtdeFavoritas");
		}
		catch (Exception ex) {
			CTLMenu.ITEM_JOBS_FAVORITE_Count = 0;
		}
		
	}
	
	/**
	 * Returns home.isResponse() once the home reply parses, or false when building the URL, the
	 * request or the parse throws, recording the exception with ExceptionManager. Errors inside
	 * the vagasNoPerfil block are only printed, so the home result still stands with an empty or
	 * partial job list.
	 */
	public boolean loadHome(){
		try {
			String res;
			
			int isUsr = (ActivityBase.AuthenticatedUser.isUsuario()) ? 1 : 0;			
			// URL_HOME takes isUsr first and the user id second, so the argument order must follow
			// the template.
			String URLHome = String.format(URL_HOME, isUsr, ActivityBase.AuthenticatedUser.getUsuarioID());
			URLHome += "&temTesteSugestao="+TesteABSugestaoVagas.getInstance().getStringAtivo();

			// Null when no version has been stored yet, in which case the parameter is left off.
			String versaoTeste = TesteABSugestaoVagas.getInstance().getVersaoTeste();

			if (versaoTeste != null)
				URLHome += "&versaoTesteSugestao="+versaoTeste;
		
			res = JSONManager.execute(URLHome);
				
			JSONObject result = new JSONObject(res);
			// Runs only after the home reply has parsed; a parse failure above skips the count
			// refresh entirely.
			this.getCounts();
			if (result != null) {
				this.home = new MDLHome(result);
				// Cleared before refilling so repeated loads do not pile up duplicates; if the
				// block below throws midway, the entries added before the failure remain.
				jobs.clear();
				try{
					if(result.has("vagasNoPerfil")){
						JSONObject vagasNoPerfil = result.getJSONObject("vagasNoPerfil");
						if(vagasNoPerfil.has("versaoTesteSugestao")){
							// Stored so the next loadHome sends it back as versaoTesteSugestao.
							TesteABSugestaoVagas.getInstance().salvarVersaoTeste(vagasNoPerfil.getString("versaoTesteSugestao"));
						}
						if(!vagasNoPerfil.toString().equals("0")){
							vagasNoPerfil = vagasNoPerfil.getJSONObject("response");
							if(vagasNoPerfil.has("vagas")){
								JSONArray response = vagasNoPerfil.getJSONArray("vagas");					
								for (int i = 0; i < response.length(); i++) {
									// Each job is parsed in its own try, so one malformed entry is
									// logged and skipped while the rest are kept.
									try {
										jobs.add(new MDLJob(response.getJSONObject(i), 0));
									} catch (Exception e) {
										Log.i("JOBS", e.getMessage());
									}
								}	
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return home.isResponse();
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return false;
		
	}

	class Bugle extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
	    protected String doInBackground(String... urls) {
	       return null;
	    }

	    @Override
	    protected void onPostExecute(String feed) {  
	    	
	    }		
	}

	/**
	 * Swaps the list reference; a later loadHome clears and refills whatever list was passed here.
	 */
	public void setJobs(List<MDLJob> jobs) {
		this.jobs = jobs;
	}
	
}
