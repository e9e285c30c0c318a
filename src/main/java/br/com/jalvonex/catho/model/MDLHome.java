/*
 * Parses a JSON object into a boolean response flag and three lists: unread messages, avisos and
 * buscasSalvas. Each list starts out empty and is replaced only when its key is present, so an
 * absent key leaves an empty list instead of null. getLastBuscaSalva then walks the saved searches
 * and uses Utility.dataMaior to pick one by date.
 */
package br.com.jalvonex.catho.model;

import br.com.jalvonex.catho.base.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDLHome {
    private boolean response;
    private List<MDLMensagem> mensagensNaoLidas = new ArrayList<MDLMensagem>();
    private List<MDLAviso> avisos = new ArrayList<MDLAviso>();
    private List<MDLBuscaSalva> buscasSalvas = new ArrayList<MDLBuscaSalva>();

    public MDLHome() {

    }

    public MDLHome(JSONObject obj) throws JSONException {

        // Only the exact string "1" gives true; any other value, "true" included, gives false. A
        // missing response key throws JSONException.
        setResponse(obj.getString("response").equals("1") ? true : false);

        if (obj.has("mensagensNaoLidas")) {
            mensagensNaoLidas.clear();
            // If mensagensNaoLidas holds something other than an array, the list is cleared and
            // left empty instead of throwing.
            if (obj.get("mensagensNaoLidas") instanceof JSONArray) {
                JSONArray arrMensagens = obj.getJSONArray("mensagensNaoLidas");
                List<MDLMensagem> listMensagens = new ArrayList<MDLMensagem>();
                JSONObject objMsg;
                for (int i = 0; i < arrMensagens.length(); i++) {
                    objMsg = (JSONObject) arrMensagens.get(i);
                    listMensagens.add(new MDLMensagem(objMsg));
                }
                setMensagensNaoLidas(listMensagens);
            }
        }

        if (obj.has("avisos")) {
            // Unlike mensagensNaoLidas, avisos and buscasSalvas are not type-checked here, so a
            // non-array value throws JSONException and aborts the whole parse.
            JSONArray arrAvisos = obj.getJSONArray("avisos");
            List<MDLAviso> listAvisos = new ArrayList<MDLAviso>();
            JSONObject objAviso;
            for (int i = 0; i < arrAvisos.length(); i++) {
                objAviso = (JSONObject) arrAvisos.get(i);
                listAvisos.add(new MDLAviso(objAviso));
            }
            setAvisos(listAvisos);
        }

        if (obj.has("buscasSalvas")) {
            JSONArray arrBuscas = obj.getJSONArray("buscasSalvas");
            List<MDLBuscaSalva> listBuscas = new ArrayList<MDLBuscaSalva>();
            JSONObject objBusca;
            for (int i = 0; i < arrBuscas.length(); i++) {
                objBusca = (JSONObject) arrBuscas.get(i);
                listBuscas.add(new MDLBuscaSalva(objBusca));
            }
            setBuscasSalvas(listBuscas);
        }
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public List<MDLMensagem> getMensagensNaoLidas() {
        return mensagensNaoLidas;
    }

    public void setMensagensNaoLidas(List<MDLMensagem> mensagensNaoLidas) {
        this.mensagensNaoLidas = mensagensNaoLidas;
    }

    /**
     * Unlike the List overload, this refills the list the field already holds, in place. Callers
     * that kept the reference returned by getMensagensNaoLidas therefore see the new items.
     */
    public void setMensagensNaoLidas(JSONArray jsonArray) throws JSONException {
        JSONObject obj;
        mensagensNaoLidas.clear();
        for(int i = 0 ; i < jsonArray.length() ; i++) {
            obj = (JSONObject) jsonArray.get(i);
            mensagensNaoLidas.add(new MDLMensagem(obj));
        }
    }

    public List<MDLAviso> getAvisos() {
        return avisos;
    }

    public void setAvisos(List<MDLAviso> avisos) {
        this.avisos = avisos;
    }

    public List<MDLBuscaSalva> getBuscasSalvas() {
        return buscasSalvas;
    }

    public void setBuscasSalvas(List<MDLBuscaSalva> buscasSalvas) {
        this.buscasSalvas = buscasSalvas;
    }
    
    /**
     * Returns null when buscasSalvas is empty. An item replaces the current pick only when
     * Utility.dataMaior(current date, item date) returns 2; any other result keeps the earlier
     * pick.
     */
    public MDLBuscaSalva getLastBuscaSalva() {
        MDLBuscaSalva busca = null;
        for (MDLBuscaSalva item : buscasSalvas) {
            if (busca == null || (Utility.dataMaior(busca.getData(), item.getData()) == 2)) {
                busca = item;
            }
        }
        return busca;
    }
}
