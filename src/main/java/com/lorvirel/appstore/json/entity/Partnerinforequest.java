package com.lorvirel.appstore.json.entity;

/**
 * Asks for the partner information of a class.
 */
@SuppressWarnings("serial")
public class Partnerinforequest extends BaseRequest {
	private Integer classid;
	private Location location;

	public Integer getClassid() {
		return classid;
	}

	public void setClassid(Integer classid) {
		this.classid = classid;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
