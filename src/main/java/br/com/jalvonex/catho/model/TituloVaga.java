/*
 * Pairs a name with a count typed as Number, so any numeric wrapper such as Integer or Double
 * fits.
 */
package br.com.jalvonex.catho.model;

public class TituloVaga {
	
	private String nome;
	private Number qtd;
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public Number getQtd() {
		return qtd;
	}
	public void setQtd(Number qtd) {
		this.qtd = qtd;
	}

}
