/*
 * Immutable holder, but the constructor stores the given list reference itself, so later changes
 * the caller makes to that list are seen through getListaCidades.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

/**
 * Cities chosen in one state, with the state name, for the search screen summary.
 */
public class MascaraCidadeBean {

	private List<MDLLocalizationCity> listaCidades;
	private String estado;

	public MascaraCidadeBean(List<MDLLocalizationCity> listaCidades, String estado) {
		this.listaCidades = listaCidades;
		this.estado = estado;
	}

	public List<MDLLocalizationCity> getListaCidades() {
		return listaCidades;
	}
	public String getEstado() {
		return estado;
	}
}
