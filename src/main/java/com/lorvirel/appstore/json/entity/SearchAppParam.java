package com.lorvirel.appstore.json.entity;

/**
 * The title searched for and the page asked for.
 */
public class SearchAppParam {
	private String title;
	private Integer start;
	private Integer count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
