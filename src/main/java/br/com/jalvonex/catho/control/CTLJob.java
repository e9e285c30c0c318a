/*
 * Fetches job lookup lists, keyword search results, title checks and profile jobs from the server
 * and maps the JSON into model objects. The five lookup getters share one pattern: request a fixed
 * URL, read its "response" array, and turn each {key, value} row into an item with an id and a
 * name. On any failure they report the exception to ExceptionManager and return what was parsed so
 * far, never null. loadVagasNoPerfil appends to the instance job list that getJobs exposes.
 */
package br.com.jalvonex.catho.control;

import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ExceptionManager;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLJobArea;
import br.com.jalvonex.catho.model.MDLJobLevel;
import br.com.jalvonex.catho.model.MDLJobPeriod;
import br.com.jalvonex.catho.model.MDLJobProfile;
import br.com.jalvonex.catho.model.MDLJobSalaryRange;
import br.com.jalvonex.catho.model.MDLJobSearch;
import br.com.jalvonex.catho.model.MDLSearchItemArea;
import br.com.jalvonex.catho.model.MDLSearchItemFacets;
import br.com.jalvonex.catho.model.MDLSearchItemSalaryRange;
import br.com.jalvonex.catho.model.MDLSearchItemSize;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTLJob  extends client {
	/**
	 * Only loadVagasNoPerfil adds to this, and it never clears first, so two calls on one instance
	 * yield duplicate entries.
	 */
	private List<MDLJob> jobs = new ArrayList<MDLJob>();	
	/**
	 * Declared here rather than in client, so these two URLs exist only in this class.
	 */
	private final String URL_JOB_SALARY_RANGE = URL_API + "/index_apis.php?State=popularFaixaSalarial";
	private final String URL_JOB_SEARCH = URL_API + "/index_apis.php?State=buscarPorPalavraChave";
	/**
	 * A row with a non-integer key or a missing value throws and ends the loop. Example: rows
	 * [{key:1,value:"A"},{key:"x",value:"B"}] return a list holding only the first item.
	 */
	public List<MDLJobArea> getAreaList(){
		JSONObject result;
		JSONArray response;
		List<MDLJobArea> list = new ArrayList<MDLJobArea>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_AREA));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLJobArea item = new MDLJobArea();
					item.setAreaID(row.getInt("key"));
					item.setAreaName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}
	
	/**
	 * Same key/value mapping as getAreaList, against URL_JOB_LEVEL, with the same partial-list
	 * behaviour on a bad row.
	 */
	public List<MDLJobLevel> getLevelList(){
		JSONObject result;
		JSONArray response;
		List<MDLJobLevel> list = new ArrayList<MDLJobLevel>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_LEVEL));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLJobLevel item = new MDLJobLevel();
					item.setLevelID(row.getInt("key"));
					item.setLevelName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}
	
	/**
	 * Same key/value mapping as getAreaList, against URL_JOB_PERIOD.
	 */
	public List<MDLJobPeriod> getPeriodList(){
		JSONObject result;
		JSONArray response;
		List<MDLJobPeriod> list = new ArrayList<MDLJobPeriod>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_PERIOD));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLJobPeriod item = new MDLJobPeriod();
					item.setPeriodID(row.getInt("key"));
					item.setPeriodName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}

	/**
	 * Same key/value mapping as getAreaList, against URL_JOB_PROFILE.
	 */
	public List<MDLJobProfile> getProfileList(){
		JSONObject result;
		JSONArray response;
		List<MDLJobProfile> list = new ArrayList<MDLJobProfile>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_PROFILE));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLJobProfile item = new MDLJobProfile();
					item.setProfileID(row.getInt("key"));
					item.setProfileName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}

	/**
	 * Same key/value mapping as getAreaList, against URL_JOB_SALARY_RANGE.
	 */
	public List<MDLJobSalaryRange> getSalaryRangeList(){
		JSONObject result;
		JSONArray response;
		List<MDLJobSalaryRange> list = new ArrayList<MDLJobSalaryRange>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_SALARY_RANGE));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLJobSalaryRange item = new MDLJobSalaryRange();
					item.setSalaryRangeID(row.getInt("key"));
					item.setSalaryRangeName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}
	
	/**
	 * Requests URL_JOB_SEARCH with no query parameters and fills the counts from qtdeAnuncios,
	 * qtdeVagas and whereChanged. The facet lists are read from the top level of the reply, not
	 * from entries of "facets"; that array only sets how many passes the loop makes, and each pass
	 * builds fresh lists and replaces the previous facets object. An empty facets array leaves
	 * facets unset. A missing key throws, so the counts stay set while facets hold only completed
	 * passes.
	 */
	public MDLJobSearch search(){
		JSONObject result;
		MDLJobSearch jobSearch = new MDLJobSearch();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_JOB_SEARCH));
			
			if (result != null) {
				jobSearch = new MDLJobSearch();
	
				jobSearch.setQuantityAdvertise(result.getInt("qtdeAnuncios"));
				jobSearch.setQuantityJobs(result.getInt("qtdeVagas"));
				jobSearch.setWhereChanged(result.getInt("whereChanged"));
				
				JSONArray facets = result.getJSONArray("facets");
				
				if (facets != null){
					for (int i = 0; i < facets.length(); i++) {
						MDLSearchItemFacets mdlSearchItemFacets = new MDLSearchItemFacets();
						
						JSONArray areaProfissional = result.getJSONArray("areaProfissional");
						
						if (areaProfissional != null){
							List<MDLSearchItemArea> list = new ArrayList<MDLSearchItemArea>();
							
							for (int j = 0; j < areaProfissional.length(); j++) {
								MDLSearchItemArea item = new MDLSearchItemArea();
								
								JSONObject row = areaProfissional.getJSONObject(j);
								
								item.setAreaID(row.getInt("id"));
								item.setAreaName(row.getString("nome"));
								item.setQuantity(row.getInt("qtd"));
								
								list.add(item);
							}
							
							mdlSearchItemFacets.setSearchItemAreas(list);
						}
						
						JSONArray porte = result.getJSONArray("porte");
						
						if (porte != null){
							List<MDLSearchItemSize> list = new ArrayList<MDLSearchItemSize>();
							
							for (int j = 0; j < porte.length(); j++) {
								MDLSearchItemSize item = new MDLSearchItemSize();
								
								JSONObject row = porte.getJSONObject(j);
								
								// Size ids are read as strings, unlike the integer ids of the
								// other facets.
								item.setId(row.getString("id"));
								item.setName(row.getString("nome"));
								item.setQuantity(row.getInt("qtd"));
								
								list.add(item);
							}
							
							mdlSearchItemFacets.setSearchItemSizes(list);
						}
						
						JSONArray faixaSalarial = result.getJSONArray("faixaSalarial");
						
						if (faixaSalarial != null){
							List<MDLSearchItemSalaryRange> list = new ArrayList<MDLSearchItemSalaryRange>();
							
							for (int j = 0; j < faixaSalarial.length(); j++) {
								MDLSearchItemSalaryRange item = new MDLSearchItemSalaryRange();
								
								JSONObject row = faixaSalarial.getJSONObject(j);
								
								item.setSalaryRangeID(row.getInt("id"));
								item.setSalaryRangeName(row.getString("nome"));
								item.setQuantity(row.getInt("qtd"));
								
								list.add(item);
							}
							
							mdlSearchItemFacets.setSearchItemSalaryRanges(list);
						}
						
						// Cargo rows share the id/nome/qtd shape, so they reuse
						// MDLSearchItemSalaryRange and are stored through setCargo.
						JSONArray cargo = result.getJSONArray("cargo");
						
						if (cargo != null){
							List<MDLSearchItemSalaryRange> list = new ArrayList<MDLSearchItemSalaryRange>();
							
							for (int j = 0; j < cargo.length(); j++) {
								MDLSearchItemSalaryRange item = new MDLSearchItemSalaryRange();
								
								JSONObject row = cargo.getJSONObject(j);
								
								item.setSalaryRangeID(row.getInt("id"));
								item.setSalaryRangeName(row.getString("nome"));
								item.setQuantity(row.getInt("qtd"));
								
								list.add(item);
							}
							
							mdlSearchItemFacets.setCargo(list);
						}	
						
						jobSearch.setFacets(mdlSearchItemFacets);
						
					}
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return jobSearch;
		
	}
	
	/**
	 * The title is URL-encoded as UTF-8 before formatting, so spaces and accents survive in the
	 * query. Returns true only when the reply has a "cargo" value other than the text "null"; an
	 * empty or null reply, a missing key or any exception returns false.
	 */
	public boolean existJob(String job){
		boolean isOK = false;
		
		try
		{
			String url = String.format(URL_JOB_VERIFY, URLEncoder.encode(job, "UTF-8"));
			String response = JSONManager.execute(url);
			
			if (response != null && !response.equals("")) {
				JSONObject json = new JSONObject(response);
				if(!json.getString("cargo").equals("null")){
					isOK = true;
				}
				else
				{
					isOK = false;
				}
			}
		}
		catch (Exception ex) {
			ExceptionManager.setException(ex);
		} 
		
		return isOK;
		
	}
	
	/**
	 * Requests the authenticated user's profile jobs and appends each entry of response.vagas to
	 * jobs. Returns true only when every entry parses; one failure stops the loop, records the
	 * exception and returns false, leaving the entries added before it in the list.
	 */
	public boolean loadVagasNoPerfil(){
		boolean isOK = false;
		
		try
		{
			String url = String.format(URL_JOB_IN_PROFILE, ActivityBase.AuthenticatedUser.getUsuarioID());
			String response = JSONManager.execute(url);
			
			JSONObject result = new JSONObject(response);
			JSONArray vagas;
			
			if (result != null) {
				vagas = result.getJSONObject("response").getJSONArray("vagas");	
				for (int i = 0; i < vagas.length(); i++) {
					jobs.add(new MDLJob(vagas.getJSONObject(i), 0));
				}
				isOK = true;
			}
		}
		catch (Exception ex) {
			ExceptionManager.setException(ex);
		} 
		
		return isOK;
		
	}

	public List<MDLJob> getJobs() {
		return jobs;
	}

	/**
	 * Swaps the list; later loadVagasNoPerfil calls append to the list passed here.
	 */
	public void setJobs(List<MDLJob> jobs) {
		this.jobs = jobs;
	}
	
}
