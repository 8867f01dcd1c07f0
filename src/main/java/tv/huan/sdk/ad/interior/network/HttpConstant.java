/*
 * Holds a default ad server address in a mutable static field.
 */
package tv.huan.sdk.ad.interior.network;

public class HttpConstant {
	public static String mAdsUrl = "http://ads.sdkvendor.example/a.gif";
}
