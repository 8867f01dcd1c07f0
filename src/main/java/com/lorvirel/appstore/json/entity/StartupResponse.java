package com.lorvirel.appstore.json.entity;

/**
 * Answer to the start-up request.
 */
public class StartupResponse extends BaseResponse {
}
