/*
 * Common envelope of a server reply: the call id taken from the request, server time, status, note
 * and API version, all as strings, plus a jsonStr string with its own accessors. Response classes
 * extend it with their own payload fields.
 */
package com.lorvirel.appstore.json.entity;

public class BaseResponse {
	/***
	 * "callid":"来源于请求数据的",
	 */
	private String callid;
	/***
	 * "servertime":"服务器时间",
	 */
	private String servertime;
	/***
	 * "state":"0",
	 */
	private String state;
	/***
	 * "note":"成功获取管控信息"
	 */
	private String note;

	/*
	 * "apiversion":"200"
	 */
	private String apiversion;
	/**
	 * Not filled by any code in this class; it holds only what setJsonStr is given.
	 */
	private String jsonStr;

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	/**
	 * Status is text such as "0", so test it with equals, not as a number.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getApiversion() {
		return apiversion;
	}

	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
