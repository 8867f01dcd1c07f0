/*
 * Stand-in for the TV pay SDK's callback, a billing service that can't be had here: only the member
 * the store calls. state 1 means paid.
 */
package tv.huan.sdk.pay2.jar;

public interface HuanCallback {
	void callback(int state, String log);
}
