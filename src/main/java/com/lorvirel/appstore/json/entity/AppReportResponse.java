package com.lorvirel.appstore.json.entity;

/** 应用上报 */
@SuppressWarnings("serial")
public class AppReportResponse extends BaseResponse {

}
