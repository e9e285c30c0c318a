/*
 * Declares two shared string constants: the key INDEX and one value.
 */
package br.com.jalvonex.catho.model;

public interface OrigemInterface {

    public static final String INDEX = "origem";
    public static final String HOME_SUGESTAO_VAGAS = "home_sugestao_vagas_mobile";
}
