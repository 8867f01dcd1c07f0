package com.lorvirel.appstore.json.entity;

/**
 * Reports one operation on an app.
 */
@SuppressWarnings("serial")
public class GetAppReportResquest extends BaseRequest {
	private Operate operate;

	public Operate getOperate() {
		return operate;
	}

	public void setOperate(Operate operate) {
		this.operate = operate;
	}
}
