package com.lorvirel.appstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A favourites request with its products.
 */
public class RequestFavorite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String note;
	private String state;
	private String template;
	private List<Productinfos> productinfos;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public List<Productinfos> getProductinfos() {
		return productinfos;
	}

	public void setProductinfos(List<Productinfos> productinfos) {
		this.productinfos = productinfos;
	}
}
