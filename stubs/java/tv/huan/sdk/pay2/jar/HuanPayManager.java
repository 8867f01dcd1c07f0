/*
 * Stand-in for the TV pay SDK, a billing service that can't be had here. Every payment answers
 * unpaid (state 0); only a test's own call to answerPaidForTest may make it answer paid.
 */
package tv.huan.sdk.pay2.jar;

import android.content.Context;
import android.os.RemoteException;

public class HuanPayManager {
	private static boolean paidForTest;

	public HuanPayManager(Context context) {
	}

	public void pay(String params, HuanCallback callback) throws RemoteException {
		callback.callback(paidForTest ? 1 : 0, paidForTest ? "paid" : "unpaid");
	}

	/** For tests only: the answer of later payments. */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
