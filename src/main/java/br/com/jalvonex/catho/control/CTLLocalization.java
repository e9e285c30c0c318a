/*
 * Loads the list of states and, for a chosen state, its cities, mapping each {key, value} row of
 * the server's "response" array to a model object. Both methods report any failure to
 * ExceptionManager and return the rows parsed before it, so the result is empty or partial but
 * never null. Each city keeps a reference to the state it was requested for.
 */
package br.com.jalvonex.catho.control;

import br.com.jalvonex.catho.base.ExceptionManager;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLLocalizationCity;
import br.com.jalvonex.catho.model.MDLLocalizationState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTLLocalization extends client {
	/**
	 * A row with a non-integer key ends the loop, returning only the states parsed before it.
	 */
	public List<MDLLocalizationState> getStateList(){
		JSONObject result;
		JSONArray response;
		List<MDLLocalizationState> list = new ArrayList<MDLLocalizationState>();
		
		try {			
			result = new JSONObject(JSONManager.execute(URL_LOCALIZATION_STATE));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLLocalizationState item = new MDLLocalizationState();
					item.setStateID(row.getInt("key"));
					item.setStateName(row.getString("value"));
					
					list.add(item);
				}
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}
	
	/**
	 * A null state throws at getStateID inside the try, so the caller gets an empty list rather
	 * than an exception. Each city also gets an accent-stripped copy of its name through
	 * setCityNameCampare, while setCityName keeps the original spelling.
	 */
	public List<MDLLocalizationCity> getCity(MDLLocalizationState state){
		JSONObject result;
		JSONArray response;
		List<MDLLocalizationCity> list = new ArrayList<MDLLocalizationCity>();
		
		try {
			// The state id fills the single %s in URL_LOCALIZATION_CITY.
			String url = String.format(URL_LOCALIZATION_CITY, state.getStateID());
			
			result = new JSONObject(JSONManager.execute(url));
			
			if (result != null) {
				response = result.getJSONArray("response");
				
				for (int i = 0; i < response.length(); i++) {
					JSONObject row = response.getJSONObject(i);
					
					MDLLocalizationCity item = new MDLLocalizationCity();
					item.setCityID(row.getInt("key"));
					item.setCityName(row.getString("value"));
					
					item.setCityNameCampare(Utility.stripAccents(row.getString("value")));
					// Every city shares the same state object passed in, not a copy per row.
					item.setState(state);
					
					list.add(item);
				}			
			}
			
		} catch (Exception ex) {
			ExceptionManager.setException(ex);
		}
		
		return list;
		
	}
}
