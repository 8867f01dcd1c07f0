/*
 * Stand-in for Android's AndroidHttpClient, which later Android versions removed: the members the
 * store calls, handing the work on to Apache HttpClient's DefaultHttpClient.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
