/*
 * Parses one message entry from a JSONObject. data, titulo, mensagem_tipo, message_id, folder_id,
 * lido, mensagem and data_formatada are read with getString, so a missing key throws JSONException
 * out of the constructor; remetente and entrevista become nested objects only when present. The
 * message type then selects extra parsing. Type "1" reads the interview id, the confirmation state
 * and the first date id from entrevista. Type "2" reads vag_id, vag_titulo and reads aceitou a
 * second time. Any other type stops after the common fields.
 */
package br.com.jalvonex.catho.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDLMensagem {

	private String data;
	private String titulo;
	private MDLRemetente remetente;
	private String mensagem_tipo;
	private String message_id;
	private String folder_id;
	private boolean lido;
	private boolean aceitou;
	private boolean aceitou_entrevista;
	private MDLEntrevista entrevista;
	private String id_vag;
	private String mensagem;
	private String data_formatada;
	private String titulo_Vag;
	private String id_Entrevista;
	private int confirmado;
	private String id_entrevista_data;

	public MDLMensagem() {
		confirmado = 0;
	}

	public MDLMensagem(JSONObject obj) throws JSONException {
		confirmado = 0;
		setData(obj.getString("data").toString());
		setTitulo(obj.getString("titulo").toString());
		if (obj.has("remetente")) {
			setRemetente(new MDLRemetente(obj.getJSONObject("remetente")));
		}
		setMensagem_tipo(obj.getString("mensagem_tipo").toString());
		setMessage_id(obj.getString("message_id").toString());
		setFolder_id(obj.getString("folder_id").toString());
		// lido is required and is true only for the text "1".
		setLido(obj.getString("lido").toString().equals("1"));
		// A failing read of aceitou is only printed, and aceitou then keeps false.
		try {
			if (obj.has("aceitou")) {
				aceitou = obj.getString("aceitou").toString().equals("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj.has("entrevista")) {
			setEntrevista(new MDLEntrevista(obj.getJSONObject("entrevista")));
		}
		setMensagem(obj.getString("mensagem").toString());
		setData_formatada(obj.getString("data_formatada").toString());
		if (getMensagem_tipo().equals("1")) {
			// For type "1", entrevista is required: getJSONObject throws JSONException when it is
			// absent, which ends construction.
			JSONObject objEntrvista = obj.getJSONObject("entrevista");
			setId_Entrevista(objEntrvista.getString("interview_id"));
			try {
				// A missing or non-numeric confirmado falls back to 2.
				confirmado = objEntrvista.getInt("confirmado");
			} catch (Exception e) {
				confirmado = 2;
			}
			// Only 2 counts as not accepted: confirmado 0 and 1 both give aceitou_entrevista true,
			// so a type "1" message with confirmado 0 reports true.
			if (confirmado == 2) {
				setAceitou_entrevista(false);
			} else {
				setAceitou_entrevista(true);
			}
			try {
				// Only the first date's id is kept; a missing or empty datas array is printed, and
				// id_entrevista_data stays null.
				JSONArray arrayDatas = objEntrvista.getJSONArray("datas");

				setId_entrevista_data(arrayDatas.getJSONObject(0).getString(
						"id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (getMensagem_tipo().equals("2")) {
			setId_vag(obj.getString("vag_id").toString());
			setTitulo_Vag(obj.getString("vag_titulo").toString());
			if (obj.has("aceitou")) {
				try {
					// The ternary applies to the whole || expression, so aceitou becomes true for
					// any text except "null". For example, "0" gives true here even though the
					// earlier "1" check gave false, and this value replaces that one. If reading
					// throws, the empty catch leaves the earlier value in place.
					boolean coracao = obj.getString("aceitou").toString()
							.equals("null")
							|| obj.getString("aceitou") == null ? false : true;
					setAceitou(coracao);
				} catch (Exception e) {

				}

			}

		}

	}

	public String getId_entrevista_data() {
		return id_entrevista_data;
	}

	public void setId_entrevista_data(String id_entrevista_data) {
		this.id_entrevista_data = id_entrevista_data;
	}

	public String getId_Entrevista() {
		return id_Entrevista;
	}

	public String getTitulo_Vag() {
		return titulo_Vag;
	}

	public void setTitulo_Vag(String titulo_Vag) {
		this.titulo_Vag = titulo_Vag;
	}

	public void setId_Entrevista(String id_Entrevista) {
		this.id_Entrevista = id_Entrevista;
	}

	public int getConfirmado() {
		return confirmado;
	}

	public void setConfirmado(int confirmado) {
		this.confirmado = confirmado;
	}

	public boolean isAceitou_entrevista() {
		return aceitou_entrevista;
	}

	public void setAceitou_entrevista(boolean aceitou_entrevista) {
		this.aceitou_entrevista = aceitou_entrevista;
	}

	public String getId_vag() {
		return id_vag;
	}

	public void setId_vag(String id_vag) {
		this.id_vag = id_vag;
	}

	public boolean isAceitou() {
		return aceitou;
	}

	public void setAceitou(boolean aceitou) {
		this.aceitou = aceitou;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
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

	public String getMensagem_tipo() {
		return mensagem_tipo;
	}

	public void setMensagem_tipo(String mensagem_tipo) {
		this.mensagem_tipo = mensagem_tipo;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}

	public boolean isLido() {
		return lido;
	}

	public void setLido(boolean lido) {
		this.lido = lido;
	}

	public MDLEntrevista getEntrevista() {
		return entrevista;
	}

	public void setEntrevista(MDLEntrevista entrevista) {
		this.entrevista = entrevista;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getData_formatada() {
		return data_formatada;
	}

	public void setData_formatada(String data_formatada) {
		this.data_formatada = data_formatada;
	}

}
