package com.lorvirel.appstore.json.entity;

/**
 * The class and page asked for.
 */
public class AppClassParam {
	private Long classid;
	private Integer start;
	private Integer count;

	public Long getClassid() {
		return classid;
	}

	public void setClassid(Long classid) {
		this.classid = classid;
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
