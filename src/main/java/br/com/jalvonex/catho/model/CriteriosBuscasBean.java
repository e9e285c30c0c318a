/*
 * Serializable holder for search criteria: a search string, an int salAcombinar value, a salary id
 * and arrays of state and city ids, all set through the constructor. titulo is the one field the
 * constructor leaves unset, so it is null until setTitulo is called.
 */
package br.com.jalvonex.catho.model;

import java.io.Serializable;

public class CriteriosBuscasBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String buscar;
	private String titulo;
	private int salAcombinar = 0;
	/**
	 * Unlike the other fields this one has package access, so classes in this package can read it
	 * directly as well as through the getter.
	 */
	String id_Salario;
	private String[] id_estados;
	private String[] id_cidades;
	
	
	public CriteriosBuscasBean(String buscar, int salAcombinar,
			String id_Salario,String[] id_estados, String[] id_cidades) {
		super();
		this.buscar = buscar;
		this.salAcombinar = salAcombinar;
		this.id_Salario = id_Salario;
		// The arrays are stored as passed, not copied, so later changes the caller makes to them
		// show through getId_estados and getId_cidades.
		this.id_estados = id_estados;
		this.id_cidades = id_cidades;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	/**
	 * Changing serialVersionUID makes instances serialized under the old value fail to
	 * deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getBuscar() {
		return buscar;
	}
	public void setBuscar(String buscar) {
		this.buscar = buscar;
	}
	public int getSalAcombinar() {
		return salAcombinar;
	}
	public void setSalAcombinar(int salAcombinar) {
		this.salAcombinar = salAcombinar;
	}
	public String getId_Salario() {
		return id_Salario;
	}
	public void setId_Salario(String id_Salario) {
		this.id_Salario = id_Salario;
	}
	public String[] getId_estados() {
		return id_estados;
	}
	public void setId_estados(String[] id_estados) {
		this.id_estados = id_estados;
	}
	public String[] getId_cidades() {
		return id_cidades;
	}
	public void setId_cidades(String[] id_cidades) {
		this.id_cidades = id_cidades;
	}
}
