/*
 * Carries an HTTP status code from a failed request and logs that code as soon as the exception is
 * built.
 */
package tv.huan.sdk.ad.interior.error;

import tv.huan.sdk.ad.interior.log.AdsLog;

public class RequestException extends Exception {
	
	private final int statusCode;
	public RequestException(int statusCode) {

		AdsLog.infoLog("mts http code---"+statusCode);
		this.statusCode=statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
	
}
