/*
 * Response whose payload is a list of AppClass entries, stored and returned as given and null
 * until set.
 */
package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * 获取热门词排行
 */
@SuppressWarnings("serial")
public class GetChrankResponse extends BaseResponse {
	private List<AppClass> appclass;

	public List<AppClass> getAppclass() {
		return appclass;
	}

	public void setAppclass(List<AppClass> appclass) {
		this.appclass = appclass;
	}

	
}
