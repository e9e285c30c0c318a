/*
 * Plain holder for one item: a key/value pair, a date string, a category id and name,
 * inicio_conteudo, a thumbnail string plus an in-memory Bitmap, a title and two URL strings. All
 * eleven are set by the constructor and each has a getter and setter. toString prints only the
 * first seven string fields and leaves out Titulo, UrlDica, urlsite and the Bitmap.
 */
package br.com.jalvonex.catho.model;

import android.graphics.Bitmap;

public class DicasBean{

	private String key;
	private String value;
	private String data;
	private String id_categoria;
	private String categoria;
	private String inicio_conteudo;
	private String thumbnail;
	private Bitmap imgThumbnail;
	/**
	 * Titulo and UrlDica begin with a capital letter, so their setters assign them without this.
	 * and depend on the parameters titulo and urlDica differing only in case.
	 */
	private String Titulo ;
	private String UrlDica ;
	private String urlsite;
	
	/**
	 * Ten of the eleven parameters are String, so two arguments passed in the wrong order still
	 * compile and land in the wrong fields.
	 */
	public DicasBean(String key, String value, String data,
			String id_categoria, String categoria, String inicio_conteudo,
			String thumbnail,Bitmap imgThumbnail,String Titulo , String UrlDica,String urlsite) {
		super();
		this.key = key;
		this.value = value;
		this.data = data;
		this.id_categoria = id_categoria;
		this.categoria = categoria;
		this.inicio_conteudo = inicio_conteudo;
		this.thumbnail = thumbnail;
		// The Bitmap may be null when only the thumbnail string is known; setImgThumbnail can fill
		// it in later.
		this.imgThumbnail = imgThumbnail;
		this.Titulo = Titulo;
		this.UrlDica = UrlDica;
		this.urlsite = urlsite;
	}
	public String getUrlsite() {
		return urlsite;
	}
	public void setUrlsite(String urlsite) {
		this.urlsite = urlsite;
	}
	public String getTitulo() {
		return Titulo;
	}
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}
	public String getUrlDica() {
		return UrlDica;
	}
	public void setUrlDica(String urlDica) {
		UrlDica = urlDica;
	}
	public Bitmap getImgThumbnail() {
		return imgThumbnail;
	}
	public void setImgThumbnail(Bitmap imgThumbnail) {
		this.imgThumbnail = imgThumbnail;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Omits the Bitmap and the last three strings, so two items that differ only in title or URLs
	 * print the same.
	 */
	@Override
	public String toString(){
		return "DicasBean [key=" + key + ", value=" + value + ", data=" + data
				+ ", id_categoria=" + id_categoria + ", categoria=" + categoria
				+ ", inicio_conteudo=" + inicio_conteudo + ", thumbnail="
				+ thumbnail + "]";
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getId_categoria() {
		return id_categoria;
	}
	public void setId_categoria(String id_categoria) {
		this.id_categoria = id_categoria;
	}
	public String getCategoria() {
		return categoria;
	}
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public String getInicio_conteudo() {
		return inicio_conteudo;
	}
	public void setInicio_conteudo(String inicio_conteudo) {
		this.inicio_conteudo = inicio_conteudo;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
}
