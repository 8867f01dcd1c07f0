package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * A product of a favourites request.
 */
public class Productinfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String icon;
	private String midicon;
	private String params;
	private String productid;
	private String productname;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMidicon() {
		return midicon;
	}

	public void setMidicon(String midicon) {
		this.midicon = midicon;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
}
