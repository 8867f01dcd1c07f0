package com.lorvirel.appstore.json.entity;

/**
 * One hot word.
 */
public class Item {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
