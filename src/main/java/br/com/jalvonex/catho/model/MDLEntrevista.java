/*
 * Holds one entrevista entry: interview_id, endereco, a list of MDLEntrevistaData and confirmado.
 * The JSON constructor builds each list item by passing one element of the datas array to
 * MDLEntrevistaData's constructor.
 */
package br.com.jalvonex.catho.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDLEntrevista {
    private String interview_id;
    private String endereco;
    private List<MDLEntrevistaData> datas;
    private String confirmado;

    public MDLEntrevista() {

    }

    /**
     * Every key is required, and a missing one throws JSONException. datas is only assigned on
     * this path, so after the no-arg constructor getDatas returns null.
     */
    public MDLEntrevista(JSONObject obj) throws JSONException {
        setInterview_id(obj.getString("interview_id").toString());
        setEndereco(obj.getString("endereco").toString());
        JSONArray arrDatas = obj.getJSONArray("datas");
        List<MDLEntrevistaData> listDatas = new ArrayList<MDLEntrevistaData>();
        JSONObject objData;
        for (int i = 0; i < arrDatas.length(); i++) {
            // The cast assumes every element of datas is an object; any other element throws
            // ClassCastException, not JSONException.
            objData = (JSONObject) arrDatas.get(i);
            listDatas.add(new MDLEntrevistaData(objData));
        }
        // An empty datas array gives an empty list, not null.
        setDatas(listDatas);
        setConfirmado(obj.getString("confirmado").toString());
    }

    public String getInterview_id() {
        return interview_id;
    }
    public void setInterview_id(String interview_id) {
        this.interview_id = interview_id;
    }
    public String getEndereco() {
        return endereco;
    }
    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }
    public List<MDLEntrevistaData> getDatas() {
        return datas;
    }
    public void setDatas(List<MDLEntrevistaData> datas) {
        this.datas = datas;
    }
    public String getConfirmado() {
        return confirmado;
    }
    public void setConfirmado(String confirmado) {
        this.confirmado = confirmado;
    }
}
