package com.lorvirel.appstore.json.entity;

import java.io.Serializable;

/**
 * Common part of every request: the api version and the parameter block.
 */
public class BaseRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apiversion;
	private Parameter parameter;

	public String getApiversion() {
		return apiversion;
	}

	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
