/*
 * Response holding two ControlApp entries, mustinstall and mustuninstall, alongside the
 * BaseResponse status fields; either is null until set.
 */
package com.lorvirel.appstore.json.entity;

@SuppressWarnings("serial")
public class ControlAppResponse extends BaseResponse {

	private ControlApp mustinstall;
	private ControlApp mustuninstall;

	public ControlApp getMustinstall() {
		return mustinstall;
	}

	public void setMustinstall(ControlApp mustinstall) {
		this.mustinstall = mustinstall;
	}

	public ControlApp getMustuninstall() {
		return mustuninstall;
	}

	public void setMustuninstall(ControlApp mustuninstall) {
		this.mustuninstall = mustuninstall;
	}

}
