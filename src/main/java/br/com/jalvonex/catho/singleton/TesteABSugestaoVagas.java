/*
 * Keeps the assigned version in a private preferences file, so it survives restarts. initialize
 * must run once, with the application, before any getInstance call, because until then getInstance
 * returns null.
 */
package br.com.jalvonex.catho.singleton;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A/B test of the job suggestions on the home page. The app tells the server whether it takes part
 * (getStringAtivo); the server picks the version, which is saved and sent back on later requests.
 */
public class TesteABSugestaoVagas {

	/**
	 * Constant true, so getStringAtivo always returns "1".
	 */
	private static final boolean TESTE_ATIVO = true;
	private static final String PREFERENCIAS = "teste_ab_sugestao_vagas";
	private static final String CHAVE_VERSAO = "versaoTeste";

	private static TesteABSugestaoVagas instance;

	private final SharedPreferences preferencias;

	private TesteABSugestaoVagas(Context context) {
		preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}

	public static void initialize(Application application) {
		instance = new TesteABSugestaoVagas(application);
	}

	public static TesteABSugestaoVagas getInstance() {
		return instance;
	}

	/**
	 * "1" when the app takes part in the test, "0" otherwise.
	 */
	public String getStringAtivo() {
		return TESTE_ATIVO ? "1" : "0";
	}

	/**
	 * Version the server assigned, or null before the first one arrived.
	 */
	public String getVersaoTeste() {
		return preferencias.getString(CHAVE_VERSAO, null);
	}

	public void salvarVersaoTeste(String versao) {
		// commit writes synchronously before returning. Passing null removes the saved version, so
		// getVersaoTeste returns null again.
		preferencias.edit().putString(CHAVE_VERSAO, versao).commit();
	}
}
