/*
 * Static helpers shared across screens: a connectivity check with an optional toast, hashing,
 * accent stripping, query-string parsing, reverse geocoding and dd/MM/yyyy date comparison. None
 * of them keeps state.
 */
package br.com.jalvonex.catho.base;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFDateUtility;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utility {

	/**
	 * When offline and showMessage is set, a toast tells the user (ctx may be the application).
	 */
	public static boolean isNetworkAvailable(Context ctx, boolean showMessage) {
		boolean online = AFActivityUtility.isOnline(ctx);
		if (!online && showMessage)
			AFActivityUtility.showLongToastMessage(ctx, "Você está sem conexão com a internet.");
		return online;
	}

	public static String md5(String texto) {
		return AFActivityUtility.md5(texto);
	}

	public static String stripAccents(String texto) {
		if (texto == null)
			return null;
		// NFD splits an accented letter into its base letter and a combining mark, and the regex
		// drops the marks, so "ação" becomes "acao".
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * The query string of url as a map of decoded names to decoded values.
	 */
	public static Map<String, String> parseUrl(URL url) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		String query = url.getQuery();
		if (query == null)
			return map;
		// Empty pieces from "&&" or a trailing '&' are skipped. A piece without '=' maps to "",
		// and a repeated name keeps its last value: a=1&b&a=2 gives {a=2, b=""}.
		for (String par : query.split("&")) {
			if (par.length() == 0)
				continue;
			int igual = par.indexOf('=');
			String nome = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			map.put(URLDecoder.decode(nome, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
		}
		return map;
	}

	/**
	 * Reverse geocoding: {city, state name}, or null when the position cannot be resolved.
	 */
	public static String[] makeUseOfNewLocation(Location location, Context context) {
		try {
			// The pt-BR locale asks for names in Portuguese; only the first match is requested and
			// used.
			Geocoder geocoder = new Geocoder(context, new Locale("pt", "BR"));
			List<Address> enderecos = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (enderecos == null || enderecos.isEmpty())
				return null;
			Address endereco = enderecos.get(0);
			// Falls back to the sub-admin area when the locality is missing; either may still be
			// null, as may the state name.
			String cidade = endereco.getLocality() != null ? endereco.getLocality() : endereco.getSubAdminArea();
			return new String[] { cidade, endereco.getAdminArea() };
		} catch (Exception e) {
			ExceptionManager.setException(e);
			return null;
		}
	}

	/**
	 * Compares two dates written dd/MM/yyyy: 1 when the first is later, 2 when the second is later,
	 * 0 when they are equal or either cannot be read.
	 */
	public static int dataMaior(String data1, String data2) {
		if (data1 == null || data2 == null)
			return 0;
		Date d1 = AFDateUtility.changeStringToDate(data1, "dd/MM/yyyy");
		Date d2 = AFDateUtility.changeStringToDate(data2, "dd/MM/yyyy");
		if (d1 == null || d2 == null)
			return 0;
		int comparacao = d1.compareTo(d2);
		return comparacao > 0 ? 1 : comparacao < 0 ? 2 : 0;
	}
}
