/*
 * Loads the logged-in user's message list, loads one message's detail and deletes a message, all
 * through JSONManager GET calls. Loaded messages accumulate in one list that both load methods
 * clear first, and callers read it through getMessages(). Any exception goes to ExceptionManager
 * and yields false or null.
 */
package br.com.jalvonex.catho.control;

import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ExceptionManager;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLMensagem;
import br.com.jalvonex.catho.model.MDLMessageDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTLMessage extends client {
	
	private List<MDLMensagem> mensagens = new ArrayList<MDLMensagem>();
	private String errorMsg;
	
	public List<MDLMensagem> getMessages() {
		return mensagens;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	/**
	 * Packs the page and an optional type filter into the single URL_MESSAGES slot. For example,
	 * user 42, page 2 and type 3 give "42&pagina=2&mensagens_de=3", and type 0 drops the filter.
	 * ActivityBase.AuthenticatedUser must be set, otherwise the outer catch returns false.
	 */
	public boolean loadMessages(int page, int type){
		try {
			
			// Cleared before the request, so a failed load leaves an empty list rather than stale
			// entries.
			mensagens.clear();

			String URL = "";
			
			if(type != 0){
				URL = String.format(URL_MESSAGES, String.valueOf(ActivityBase.AuthenticatedUser.getUsuarioID()) + "&pagina=" + page + "&mensagens_de=" + type);
			}else{
				URL = String.format(URL_MESSAGES, String.valueOf(ActivityBase.AuthenticatedUser.getUsuarioID()) + "&pagina=" + page);
			}
	        
			String retorno = JSONManager.execute(URL);
			try{
				
				JSONArray result = new JSONArray(retorno);
				
				if(result != null) {
	    				// If one element fails to parse, the exception reaches the inner catch.
	    				// Parsing the array text as an object then throws to the outer catch, and
	    				// the entries added so far stay in the list.
	    				for(int x = 0; x < result.length(); x++){
	    					MDLMensagem mensagem = new MDLMensagem(result.getJSONObject(x));
	    					mensagens.add(mensagem);
	    				} 
	    			return true; 
				}
			}catch(Exception e){
				
				// Not an array: a "response" of 0 counts as a successful, empty load
				JSONObject result = new JSONObject(retorno);
				
				// If the reply is not a JSON object either, the exception goes to the outer catch.
				// A missing key or any other value returns false.
				return result.has("response") && result.getInt("response") == 0;
			}
				
			} catch (Exception e) {
				ExceptionManager.setException(e);
			}
		return false;
	}
	
	public MDLMessageDetail loadMessage(int id) {
		try {
			
			// The list is cleared here too, although this method does not fill it.
			mensagens.clear();

			String URL = String.format(URL_MESSAGE, id);
			JSONObject result = new JSONObject(JSONManager.execute(URL));
			
			if(result != null) {
				
				return new MDLMessageDetail(result);
			}
			
		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return null;
	}
	
	public boolean deleteMessage(int mensagemId) {
		try {
			
			String URL = String.format(URL_MESSAGE_DELETE, mensagemId);
			JSONObject result = new JSONObject(JSONManager.execute(URL));
			
			if(result != null) {
				// Only an integer "response" of 1 counts as deleted. A missing key throws and
				// returns false.
				if (result.getInt("response") == 1)
					return true;
				else
					return false;
			}
			
		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return false;
	}
}
