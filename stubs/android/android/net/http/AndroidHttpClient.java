/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient (the org.apache.http.legacy
 * library of a device), which no registry serves. It has only the members the app calls and hands
 * each request on to Apache httpclient 4.5. Only plain http is registered: the content server here
 * is http, and android-all's old org.apache.http.conn.ssl classes clash with httpclient's.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		client = HttpClients.custom().setConnectionManager(manager).setUserAgent(userAgent).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
