package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * A page of partner data.
 */
public class Partnerclass {
	private List<Partnerdata> partnerdata;
	private Integer start;
	private Integer count;

	public List<Partnerdata> getPartnerdata() {
		return partnerdata;
	}

	public void setPartnerdata(List<Partnerdata> partnerdata) {
		this.partnerdata = partnerdata;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
