package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * A page of remarks.
 */
public class RemarksClass {
	private List<Remark> remark;

	public List<Remark> getRemark() {
		return remark;
	}

	public void setRemark(List<Remark> remark) {
		this.remark = remark;
	}
}
