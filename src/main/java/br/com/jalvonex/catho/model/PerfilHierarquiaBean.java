/*
 * Both values are fixed by the constructor and only read afterwards; since both are strings,
 * swapped arguments compile silently and mislabel the entry.
 */
package br.com.jalvonex.catho.model;

/**
 * Id and name pair for the profile and hierarchy-level choices of the registration.
 * Note the argument order (id first), the reverse of CartaCurriculoBean.
 */
public class PerfilHierarquiaBean {

	private String id;
	private String nome;

	public PerfilHierarquiaBean(String id, String nome) {
		this.id = id;
		this.nome = nome;
	}

	public String getId() {
		return id;
	}
	public String getNome() {
		return nome;
	}
}
