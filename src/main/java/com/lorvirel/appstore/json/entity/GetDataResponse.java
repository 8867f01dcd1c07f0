package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * The tiles of a menu page.
 */
public class GetDataResponse extends BaseResponse {
	private List<MenuData> data;

	public List<MenuData> getData() {
		return data;
	}

	public void setData(List<MenuData> data) {
		this.data = data;
	}
}
