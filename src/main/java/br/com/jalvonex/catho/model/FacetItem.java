/*
 * Mutable entry for one facet: an int id, a name, an int count, a checked flag, a group name and
 * nomeCompare. All six are set by the full constructor or through setters.
 */
package br.com.jalvonex.catho.model;

public class FacetItem {
	/**
	 * The no-arg constructor leaves id and qtd at zero, check at false and the three strings null.
	 */
	public FacetItem(){};
	public FacetItem(int id, String nome, int qtd, boolean check,String nomeGrupo,String nomeCompare) {
		this.id = id;
		this.nome = nome;
		this.qtd = qtd;
		this.check = check;
		this.nomeGrupo = nomeGrupo;
		this.nomeCompare = nomeCompare;
	}
	
	private int id;
	private String nome;
	private int qtd;
	/**
	 * The false initializer only matters for the no-arg constructor; the full constructor always
	 * overwrites it with its check argument.
	 */
	private boolean check = false;
	private String nomeGrupo;
	private String nomeCompare;
	

	public String getNomeCompare() {
		return nomeCompare;
	}
	public void setNomeCompare(String nomeCompare) {
		this.nomeCompare = nomeCompare;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public int getQtd() {
		return qtd;
	}
	public void setQtd(int qtd) {
		this.qtd = qtd;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getNomeGrupo() {
		return nomeGrupo;
	}

	public void setNomeGrupo(String nomeGrupo) {
		this.nomeGrupo = nomeGrupo;
	}
}
