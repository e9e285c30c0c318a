/*
 * Serializable model of one job listing, filled from a JSON object in which each field is a nested
 * object whose value or, for three flags, title holds the data. Required fields are read directly,
 * so a missing one throws JSONException out of the constructor. Optional fields sit in try blocks
 * that fall back to null, zero or the field's default. The type argument, compared with
 * client.BUSCAS_SALVAS, decides whether lida and envios are read. empresaContratante comes from
 * the JSON only when ActivityBase.AuthenticatedUser has status "A".
 */
package br.com.jalvonex.catho.model;

import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.client.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDLJob  implements Serializable {
	private static final long serialVersionUID = 1L;
	private int vag_id;
	private int emp_id;
	private String titulo;
	private int qtde;
	private String empresaContratante;
	private int temVagasEmp;
	private String data;
	private String dataDiaMes;
	private String salario;
	private int top1000;
	private String lida;
	private int envios;
	/**
	 * The three lists are created here and then appended to by the constructor, so they are
	 * non-null after construction unless a setter replaces them.
	 */
	private List<Integer> estados = new ArrayList<Integer>();
	private List<String> perfis = new ArrayList<String>();
	private String ppdPerfilId;
	private List<String> localidades = new ArrayList<String>();
	private int isFavorita;
	private String vag_prorrogada;
	private String vag_patrocinada;
	private String vagInativa;

	public MDLJob() {

	}

	public MDLJob(JSONObject obj, int type) throws JSONException {

		// These four keys are required. A missing key, or a value getInt cannot convert, throws
		// JSONException out of the constructor.
		setVag_id(obj.getJSONObject("vag_id").getInt("value"));
		setEmp_id(obj.getJSONObject("emp_id").getInt("value"));
		setTitulo(obj.getJSONObject("titulo").getString("value"));
		setQtde(obj.getJSONObject("qtde").getInt("value"));

        try {
            // Users whose status is not "A" get the fixed text in place of the company. If
            // AuthenticatedUser or its status is null, or the key is missing, the exception is
            // swallowed and the field stays null instead of holding that text.
            if(ActivityBase.AuthenticatedUser.getStatus().equals("A")){
                setEmpresaContratante(obj.getJSONObject("empresaContratante").getString("value"));
            } else{
                setEmpresaContratante("Somente para assinantes");
            }
        } catch (Exception ex) { }
	
		setTemVagasEmp(obj.getJSONObject("temVagasEmp").getInt("value"));
		setData(obj.getJSONObject("data").getString("value"));
		setDataDiaMes(obj.getJSONObject("dataDiaMes").getString("value"));
		
		try
		{
			// There is no explicit fallback here, so a missing vagInativa leaves the field at its
			// default null. The next two flags reach the same result by setting null themselves.
			this.setVagInativa(obj.getJSONObject("vagInativa").getString("title"));
		}catch(Exception eVagInativa){
			eVagInativa.printStackTrace();
		}
		
		try 
		{
			this.setVag_prorrogada(obj.getJSONObject("vagRenova").getString("title"));
		} 
		catch (Exception e) 
		{
			this.setVag_prorrogada(null);
			e.printStackTrace();
		}
		
		try 
		{
			this.setVag_patrocinada(obj.getJSONObject("vagPatrocinada").getString("title"));
		} 
		catch (Exception e) 
		{
			this.setVag_patrocinada(null);
			e.printStackTrace();
		}
		
		// localidade itself is required, but each element is read on its own. An element getString
		// cannot read is skipped, so the list can end up shorter than the array.
		JSONArray arrLocalidades = obj.getJSONObject("localidade").getJSONArray("value");
		for(int i = 0 ; i < arrLocalidades.length() ; i++) {
			try {
				localidades.add(arrLocalidades.getString(i));
			} catch(Exception ex) { }
		}
		
		// Required like the first four fields; if one is missing, the exception is thrown after
		// localidades has already been filled, but the half-built object is never returned.
		setSalario(obj.getJSONObject("salario").getString("value"));
		setTop1000(obj.getJSONObject("top1000").getInt("value"));
		
		try {
			// A missing or non-int vagFavoritada gives 0.
			this.setIsFavorita(obj.getJSONObject("vagFavoritada").getInt("value"));
		} catch (Exception e) {
			this.setIsFavorita(0);
		}
		
		// When type equals client.BUSCAS_SALVAS, lida and envios are not read and stay null and 0.
		// For other types a missing key is only printed.
		if(type != client.BUSCAS_SALVAS) {
			try {
				setLida(obj.getJSONObject("lida").getString("value"));
			} catch(Exception ex) {
				//exception ignora.
				ex.printStackTrace();
			}
			try {
				setEnvios(obj.getJSONObject("envios").getInt("value"));
			} catch(Exception ex) {
				//exception ignora.
				ex.printStackTrace();
			}
		}
		
		// estado_id and perfil are required keys, but unreadable elements are skipped one at a
		// time. For example, estado_id [12, "x", 35] gives estados [12, 35], because getInt throws
		// on "x".
		JSONArray arrEstados = obj.getJSONObject("estado_id").getJSONArray("value");
		for(int i = 0 ; i < arrEstados.length() ; i++) {
			try {
				estados.add(arrEstados.getInt(i));
			} catch (Exception ex) { }
		}

		JSONArray arrPerfis = obj.getJSONObject("perfil").getJSONArray("value");
		for(int i = 0 ; i < arrPerfis.length() ; i++) {
			try {
				perfis.add(arrPerfis.getString(i));
			} catch (Exception ex) { }
		}
		
		setPpdPerfilId(obj.getJSONObject("ppdPerfilId").getString("value"));
	}

	public int getVag_id() {
		return vag_id;
	}
	public void setVag_id(int vag_id) {
		this.vag_id = vag_id;
	}
	public int getEmp_id() {
		return emp_id;
	}
	public void setEmp_id(int emp_id) {
		this.emp_id = emp_id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public int getQtde() {
		return qtde;
	}
	public void setQtde(int qtde) {
		this.qtde = qtde;
	}
	public String getEmpresaContratante() {
		return empresaContratante;
	}
	public void setEmpresaContratante(String empresaContratante) {
		this.empresaContratante = empresaContratante;
	}
	public int getTemVagasEmp() {
		return temVagasEmp;
	}
	public void setTemVagasEmp(int temVagasEmp) {
		this.temVagasEmp = temVagasEmp;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getDataDiaMes() {
		return dataDiaMes;
	}
	public void setDataDiaMes(String dataDiaMes) {
		this.dataDiaMes = dataDiaMes;
	}
	public String getSalario() {
		return salario;
	}
	public void setSalario(String salario) {
		this.salario = salario;
	}
	public int getTop1000() {
		return top1000;
	}
	public void setTop1000(int top1000) {
		this.top1000 = top1000;
	}
	public String getLida() {
		return lida;
	}
	public void setLida(String lida) {
		this.lida = lida;
	}
	public int getEnvios() {
		return envios;
	}
	public void setEnvios(int envios) {
		this.envios = envios;
	}
	public List<Integer> getEstados() {
		return estados;
	}
	public void setEstados(List<Integer> estados) {
		this.estados = estados;
	}
	public List<String> getPerfis() {
		return perfis;
	}
	public void setPerfis(List<String> perfis) {
		this.perfis = perfis;
	}
	public String getPpdPerfilId() {
		return ppdPerfilId;
	}
	public void setPpdPerfilId(String ppdPerfilId) {
		this.ppdPerfilId = ppdPerfilId;
	}
	public List<String> getLocalidades() {
		return localidades;
	}
	public void setLocalidades(List<String> localidades) {
		this.localidades = localidades;
	}

	public int getIsFavorita() {
		return isFavorita;
	}

	public String getVag_prorrogada() {
		return vag_prorrogada;
	}

	public void setVag_prorrogada(String vag_prorrogada) {
		this.vag_prorrogada = vag_prorrogada;
	}

	public String getVag_patrocinada() {
		return vag_patrocinada;
	}

	public void setVag_patrocinada(String vag_patrocinada) {
		this.vag_patrocinada = vag_patrocinada;
	}

	public String getVagInativa() {
		return vagInativa;
	}

	public void setVagInativa(String vagInativa) {
		this.vagInativa = vagInativa;
	}

	public void setIsFavorita(int isFavorita) {
		this.isFavorita = isFavorita;
	}
	
	
}
