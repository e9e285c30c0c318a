/*
 * Holds search facets as lists. Three lists are typed by MDLSearchItemArea, MDLSearchItemSize and
 * MDLSearchItemSalaryRange, and ten further List fields are untyped. Every field starts null and
 * is set only through its setter, which stores the given reference. Changes the caller later makes
 * to that list therefore show through the getter.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

public class MDLSearchItemFacets {

	private List<MDLSearchItemArea> searchItemAreas;
	private List<MDLSearchItemSize> searchItemSizes;
	private List<MDLSearchItemSalaryRange> searchItemSalaryRanges;

	/**
	 * Returns the stored list itself rather than a copy, so callers can change it in place.
	 */
	public List<MDLSearchItemArea> getSearchItemAreas() {
		return searchItemAreas;
	}

	public void setSearchItemAreas(List<MDLSearchItemArea> searchItemAreas) {
		this.searchItemAreas = searchItemAreas;
	}

	public List<MDLSearchItemSize> getSearchItemSizes() {
		return searchItemSizes;
	}

	public void setSearchItemSizes(List<MDLSearchItemSize> searchItemSizes) {
		this.searchItemSizes = searchItemSizes;
	}

	public List<MDLSearchItemSalaryRange> getSearchItemSalaryRanges() {
		return searchItemSalaryRanges;
	}

	public void setSearchItemSalaryRanges(
			List<MDLSearchItemSalaryRange> searchItemSalaryRanges) {
		this.searchItemSalaryRanges = searchItemSalaryRanges;
	}

	/**
	 * These are raw List fields, so the compiler checks no element type; callers must know what
	 * each list holds and cast on read. Assigning one to a typed list gives an unchecked warning.
	 */
	private List cargo;
	private List cidade;
	private List estado;
	private List nacionalidadeEmpresa;
	private List nivelHierarquico;
	private List periodo;
	private List ramo;
	private List regiao;
	private List tipoDeficiencia;
	private List tituloVaga;

	/**
	 * Returns null until setCargo runs; no empty list is created as a default.
	 */
	public List getCargo() {
		return cargo;
	}

	public void setCargo(List cargo) {
		this.cargo = cargo;
	}

	public List getCidade() {
		return cidade;
	}

	public void setCidade(List cidade) {
		this.cidade = cidade;
	}

	public List getEstado() {
		return estado;
	}

	public void setEstado(List estado) {
		this.estado = estado;
	}

	public List getNacionalidadeEmpresa() {
		return nacionalidadeEmpresa;
	}

	public void setNacionalidadeEmpresa(List nacionalidadeEmpresa) {
		this.nacionalidadeEmpresa = nacionalidadeEmpresa;
	}

	public List getNivelHierarquico() {
		return nivelHierarquico;
	}

	public void setNivelHierarquico(List nivelHierarquico) {
		this.nivelHierarquico = nivelHierarquico;
	}

	public List getPeriodo() {
		return periodo;
	}

	public void setPeriodo(List periodo) {
		this.periodo = periodo;
	}

	public List getRamo() {
		return ramo;
	}

	public void setRamo(List ramo) {
		this.ramo = ramo;
	}

	public List getRegiao() {
		return regiao;
	}

	public void setRegiao(List regiao) {
		this.regiao = regiao;
	}

	public List getTipoDeficiencia() {
		return tipoDeficiencia;
	}

	public void setTipoDeficiencia(List tipoDeficiencia) {
		this.tipoDeficiencia = tipoDeficiencia;
	}

	public List getTituloVaga() {
		return tituloVaga;
	}

	public void setTituloVaga(List tituloVaga) {
		this.tituloVaga = tituloVaga;
	}

}
