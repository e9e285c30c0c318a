/*
 * Turns typed text into accent-free, trimmed text; null becomes "".
 */
package br.com.jalvonex.catho.base;

/**
 * Normalizes typed text for searches that ignore accents.
 */
public class StringUtils {

	public String trata(String texto) {
		if (texto == null)
			return "";
		return Utility.stripAccents(texto).trim();
	}
}
