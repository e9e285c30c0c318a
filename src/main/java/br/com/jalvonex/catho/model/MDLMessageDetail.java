/*
 * Parses a message detail from a JSONObject in the same way as MDLMensagem, but it adds url and,
 * for type "1", the interview address and the full list of dates. url, titulo, mensagem_tipo and
 * data_formatada are required, and a missing one throws JSONException out of the constructor.
 * listaDatas is created in both constructors, so it is empty rather than null when no dates are
 * parsed.
 */
package br.com.jalvonex.catho.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDLMessageDetail {

	private String url;
	private String mensagem_tipo;
	private String titulo;
	private MDLRemetente remetente;
	private boolean aceitou;
	private boolean aceitou_entrevista;
	private String id_vag;
	private String data_formatada;

	private String titulo_Vag;

	private String id_Entrevista;
	private String endereco_Entrevista;
	private int confirmado;
	private ArrayList<DataEntrevistaBean> listaDatas;

	public MDLMessageDetail() {
		confirmado = 0;
		listaDatas = new ArrayList<DataEntrevistaBean>();
	}

	public MDLMessageDetail(JSONObject obj) throws JSONException {

		confirmado = 0;
		listaDatas = new ArrayList<DataEntrevistaBean>();
		setUrl(obj.getString("url").toString());
		setTitulo(obj.getString("titulo").toString());
		if (obj.has("remetente")) {
			setRemetente(new MDLRemetente(obj.getJSONObject("remetente")));
		}
		setMensagem_tipo(obj.getString("mensagem_tipo").toString());
		if (obj.has("aceitou")) {
			// aceitou is true only for "1" here; for a type "2" message it may be overwritten
			// below.
			setAceitou(obj.getString("aceitou").toString().equals("1"));
		}
		setData_formatada(obj.getString("data_formatada").toString());
		if (getMensagem_tipo().equals("1")) {
			// For type "1", the entrevista object and its interview_id, endereco and datas keys
			// are all required; none of these reads is guarded, so any gap throws out of the
			// constructor.
			JSONObject objEntrvista = obj.getJSONObject("entrevista");
			setId_Entrevista(objEntrvista.getString("interview_id"));
			setEndereco_Entrevista(objEntrvista.getString("endereco"));
			try {
				// A missing or non-numeric confirmado becomes 2, which alone maps to
				// aceitou_entrevista false; 0 and 1 both map to true.
				confirmado = objEntrvista.getInt("confirmado");
			} catch (Exception e) {
				confirmado = 2;
			}
			if (confirmado == 2) {
				setAceitou_entrevista(false);
			} else {
				setAceitou_entrevista(true);
			}
			JSONArray jDatas = objEntrvista.getJSONArray("datas");
			// Each entry becomes a DataEntrevistaBean(id, horario), added in array order. An empty
			// array leaves listaDatas empty, and an entry lacking id or horario throws.
			for (int i = 0; i < jDatas.length(); i++) {
				JSONObject objDatas = jDatas.getJSONObject(i);
				listaDatas.add(new DataEntrevistaBean(objDatas.getString("id"),
						objDatas.getString("horario")));
			}
		} else if (getMensagem_tipo().equals("2")) {
			setId_vag(obj.getString("vag_id").toString());
			setTitulo_Vag(obj.getString("vag_titulo").toString());
			if (obj.has("aceitou")) {
				try {
					// As in MDLMensagem, the ternary covers the whole || expression: any text
					// except "null" gives true and replaces the "1" check above. A failed read
					// leaves that earlier value.
					boolean coracao = obj.getString("aceitou").toString()
							.equals("null")
							|| obj.getString("aceitou") == null ? false : true;
					setAceitou(coracao);
				} catch (Exception e) {

				}

			}

		}

	}

	public String getId_vag() {
		return id_vag;
	}

	public void setId_vag(String id_vag) {
		this.id_vag = id_vag;
	}

	public String getTitulo_Vag() {
		return titulo_Vag;
	}

	public void setTitulo_Vag(String titulo_Vag) {
		this.titulo_Vag = titulo_Vag;
	}

	public boolean isAceitou_entrevista() {
		return aceitou_entrevista;
	}

	public void setAceitou_entrevista(boolean aceitou_entrevista) {
		this.aceitou_entrevista = aceitou_entrevista;
	}

	/**
	 * There is no setter; the value comes only from the JSON constructor and is 0 after the
	 * no-argument constructor.
	 */
	public int getConfirmado() {
		return confirmado;
	}

	public String getId_Entrevista() {
		return id_Entrevista;
	}

	public void setId_Entrevista(String id_Entrevista) {
		this.id_Entrevista = id_Entrevista;
	}

	public String getEndereco_Entrevista() {
		return endereco_Entrevista;
	}

	public void setEndereco_Entrevista(String endereco_Entrevista) {
		this.endereco_Entrevista = endereco_Entrevista;
	}

	public ArrayList<DataEntrevistaBean> getListaDatas() {
		return listaDatas;
	}

	public void setListaDatas(ArrayList<DataEntrevistaBean> listaDatas) {
		this.listaDatas = listaDatas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMensagem_tipo() {
		return mensagem_tipo;
	}

	public void setMensagem_tipo(String mensagem_tipo) {
		this.mensagem_tipo = mensagem_tipo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public MDLRemetente getRemetente() {
		return remetente;
	}

	public void setRemetente(MDLRemetente remetente) {
		this.remetente = remetente;
	}

	public String getData_formatada() {
		return data_formatada;
	}

	public void setData_formatada(String data_formatada) {
		this.data_formatada = data_formatada;
	}

	public boolean getAceitou() {
		return aceitou;
	}

	public void setAceitou(boolean aceitou) {
		this.aceitou = aceitou;
	}

}
