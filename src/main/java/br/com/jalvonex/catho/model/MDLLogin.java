/*
 * Builds a login result from a server JSON string. Each known key that is present is copied into a
 * field; flag keys are read as strings and are true only when equal to "1". The usr_id value is
 * also written to the static ListaEntrevistas.Id_User, so building an instance from JSON changes
 * state shared with that class. A JSONException is caught and printed, so a bad string gives an
 * object whose fields keep their defaults (false, 0, null) or whatever was set before the failure.
 */
package br.com.jalvonex.catho.model;

import br.com.jalvonex.catho.activity.ListaEntrevistas;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID of 1, so serialized instances stay readable as long
 * as the serialized fields remain compatible.
 */
public class MDLLogin implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Possible perfilID values; the JSON constructor never sets perfilID, so it stays 0 unless
     * setPerfilID is called.
     */
    public static final int PERFIL_USUARIO_PROFISSIONAL = 1;
    public static final int PERFIL_USUARIO_ESTAGIARIO = 3;
    public static final int PERFIL_USUARIO_OPERACIONAL = 9;

    private String login;
    private String senha;
    private boolean response;
    private boolean usuario;
    private boolean empresa;
    private int perfilID;
    private int usuarioID;
    private String status;
    private boolean possuiCV;
    private String errorMsg;
    private String sessionToken;

    /**
     * Known codes for the status field; the JSON constructor copies "status" verbatim and does not
     * check it against these.
     */
    public static final String STATUS_ATIVO = "A";
    public static final String STATUS_TEMPORARIO = "T";
    public static final String STATUS_CONGELADO = "G";
    public static final String STATUS_SUSPENSO = "S";
    public static final String STATUS_INCOMPLETO = "I";

    
    public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	/**
	 * Leaves every field at its default; login, senha and perfilID are filled only through setters
	 * in either constructor.
	 */
	public MDLLogin() {

    }

    public MDLLogin(String json) {
        try {
            JSONObject result = new JSONObject(json);
            if (result.has("sessionToken")) {
                this.setSessionToken(result.getString("sessionToken"));
            }
            // response has to be read before errorMsg, because errorMsg is only kept when
            // isResponse() is false.
            if (result.has("response")) {
                // Any text other than "1", such as "0" or "true", yields false.
                this.setResponse(result.getString("response").equals("1"));
            }
            if (result.has("isUsr")) {
                this.setUsuario(result.getString("isUsr").equals("1"));
            }
            if (result.has("isEmp")) {
                this.setEmpresa(result.getString("isEmp").equals("1"));
            }
            if (result.has("possuiCv")) {
                this.setPossuiCV(result.getString("possuiCv").equals("1"));
            }
            if(result.has("errorMsg")&& !isResponse()){
                this.setErrorMsg(result.getString("errorMsg"));
            }
            if (result.has("usr_id")) {
                // getInt accepts a number or a numeric string; any other value throws, which ends
                // parsing here and leaves the later keys unread.
                this.setUsuarioID(result.getInt("usr_id"));
            }
            if (result.has("status")) {
                this.setStatus(result.getString("status"));
            }
            if (result.has("usr_id")) {
                // Static assignment: each JSON-built instance that carries usr_id overwrites the
                // value seen by ListaEntrevistas.
                ListaEntrevistas.Id_User=result.getInt("usr_id");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public boolean isUsuario() {
        return usuario;
    }

    public void setUsuario(boolean usuario) {
        this.usuario = usuario;
    }

    public boolean isEmpresa() {
        return empresa;
    }

    public void setEmpresa(boolean empresa) {
        this.empresa = empresa;
    }

    public int getPerfilID() {
        return perfilID;
    }

    public void setPerfilID(int perfilID) {
        this.perfilID = perfilID;
    }

    public int getUsuarioID() {
        return usuarioID;
    }

    public void setUsuarioID(int usuarioID) {
        this.usuarioID = usuarioID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the flag parsed from "possuiCv"; this accessor lacks the is/get prefix used by the
     * others.
     */
    public boolean PossuiCV() {
        return possuiCV;
    }
    
    public void setPossuiCV(boolean possuiCV) {
 	    this.possuiCV = possuiCV;
    }
    
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
