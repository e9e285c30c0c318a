/*
 * Pairs a titulo with a CartaCurriculoBean list; the ListaCidades methods all act on the
 * listaAreas field.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

public class MascaraProfissionalBean {
	private List<CartaCurriculoBean> listaAreas;

	public List<CartaCurriculoBean> getListaCidades() {
		return listaAreas;
	}

	public void setListaCidades(List<CartaCurriculoBean> listaAreas) {
		this.listaAreas = listaAreas;
	}

	public void removeItemListaCidades(int position) {
		// Removes by index from the list given to the constructor; an index outside 0..size-1
		// throws IndexOutOfBoundsException.
		listaAreas.remove(position);
	}

	private String titulo;

	public String gettitulo() {
		return titulo;
	}

	public void settitulo(String titulo) {
		this.titulo = titulo;
	}

	public MascaraProfissionalBean(List<CartaCurriculoBean> listaAreas,
								   String titulo) {
		this.listaAreas = listaAreas;
		this.titulo = titulo;
	}

}
