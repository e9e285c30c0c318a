/*
 * Holds one aviso entry. The second constructor fills it from a JSON object with keys aviso_id,
 * nome, tipo and qtdVagasNovas; the no-arg constructor leaves every field at its default.
 */
package br.com.jalvonex.catho.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MDLAviso {
    private String  aviso_id;
    private String nome;
    private String tipo;
    private int qtdVagasNovas;

    public MDLAviso() {
        
    }

    /**
     * All four keys are required. getString and getInt throw JSONException when a key is missing,
     * or when qtdVagasNovas cannot be read as an int, so the constructor never finishes with some
     * fields unset.
     */
    public MDLAviso(JSONObject obj) throws JSONException {
        setAviso_id(obj.getString("aviso_id").toString());
        setNome(obj.getString("nome").toString());
        setTipo(obj.getString("tipo").toString());
        setQtdVagasNovas(obj.getInt("qtdVagasNovas"));
    }

    public String getAviso_id() {
        return aviso_id;
    }
    public void setAviso_id(String aviso_id) {
        this.aviso_id = aviso_id;
    }
    public String getNome() {
        return nome;
    }
    public void setNome(String nome) {
        this.nome = nome;
    }
    public String getTipo() {
        return tipo;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    public int getQtdVagasNovas() {
        return qtdVagasNovas;
    }
    public void setQtdVagasNovas(int qtdVagasNovas) {
        this.qtdVagasNovas = qtdVagasNovas;
    }
}
