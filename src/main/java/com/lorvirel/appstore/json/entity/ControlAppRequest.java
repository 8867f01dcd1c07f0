/*
 * Request that adds an array of package names to BaseRequest's fields; the array is stored as
 * given.
 */
package com.lorvirel.appstore.json.entity;

@SuppressWarnings("serial")
public class ControlAppRequest extends BaseRequest {
	private String[] packagename;

	public String[] getPackagename() {
		return packagename;
	}

	public void setPackagename(String[] packagename) {
		this.packagename = packagename;
	}

}
