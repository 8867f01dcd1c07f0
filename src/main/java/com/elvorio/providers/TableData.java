/*
 * Plain holder for one row's values, filled through the constructor or setters and read by
 * TableAdapter when it builds ContentValues.
 */
package com.elvorio.providers;

public class TableData {
	private int id;
	private String deviceid;
	private String dnum;
	private String devicemode;
	private String activekey;
	private String didtoken;
	private String token;
	private String huanid;
	private String TerminalactivatedTag;

	/**
	 * Leaves every string field null and id at 0; TableAdapter then writes null for any field that
	 * was not set.
	 */
	public TableData() {
	}


	/**
	 * Takes the nine values in the same order as the fields above.
	 */
	public TableData(int id, String deviceid, String dnum, String devicemode,
			String activekey, String didtoken, String token, String huanid,String TerminalactivatedTag) {
		this.id = id;
		this.deviceid = deviceid;
		this.dnum = dnum;
		this.devicemode = devicemode;
		this.activekey = activekey;
		this.didtoken = didtoken;
		this.token = token;
		this.huanid = huanid;
		this.TerminalactivatedTag = TerminalactivatedTag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDnum(String dnum) {
		this.dnum = dnum;
	}

	public String getDnum() {
		return dnum;
	}

	public void setDevicemode(String devicemode) {
		this.devicemode = devicemode;
	}

	/**
	 * Returns the devicemode field; TableAdapter.insertTableData reads it under this spelling.
	 */
	public String getDeviemode() {
		return devicemode;
	}

	public void setActivekey(String activekey) {
		this.activekey = activekey;
	}

	public String getActivekey() {
		return activekey;
	}

	public void setDidtoken(String didtoken) {
		this.didtoken = didtoken;
	}

	public String getDidtoken() {
		return didtoken;
	}

	/**
	 * The capital S is part of the method name; callers must use SetToken.
	 */
	public void SetToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

	public String getHuanid() {
		return huanid;
	}
	
	/**
	 * Stored under the TerminalactivatedTag column on insert.
	 */
	public void setTerminalactivatedTag(String tag){
		this.TerminalactivatedTag = tag;
	}
	public String getTerminalactivatedTag(){
		return TerminalactivatedTag;
	}

}
