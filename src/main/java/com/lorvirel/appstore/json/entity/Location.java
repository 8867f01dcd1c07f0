package com.lorvirel.appstore.json.entity;

/**
 * Where the device is.
 */
public class Location {
	private String ip;
	private String address;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
