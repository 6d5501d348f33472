package com.beltenor.base.wan.assets;

import java.io.IOException;
import java.net.ProxySelector;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP client of the portal: one shared, thread-safe client per pair of default ports (http
 * and https), which takes the JVM's proxy settings and times out after 5 s. Its getParams() can be
 * changed, as callers do. Each response body is read whole on arrival, so a caller that leaves it
 * unread still frees the connection.
 */
@SuppressWarnings("deprecation")
public class HttpClientFactory {
	private static HttpClient client;
	private static int clientHttpPort;
	private static int clientHttpsPort;

	public static synchronized HttpClient getInstance(int httpPort, int httpsPort)
			throws KeyManagementException, NoSuchAlgorithmException {
		if (client == null || httpPort != clientHttpPort || httpsPort != clientHttpsPort) {
			// the default schemes on the portal's ports (its https socket factory is taken from the
			// default registry: android-all hides httpclient's SSLSocketFactory from the compiler)
			SchemeRegistry registry = SchemeRegistryFactory.createDefault();
			registry.register(new Scheme("http", httpPort, registry.getScheme("http").getSchemeSocketFactory()));
			registry.register(new Scheme("https", httpsPort, registry.getScheme("https").getSchemeSocketFactory()));
			DefaultHttpClient c = new DefaultHttpClient(new PoolingClientConnectionManager(registry));
			c.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
			HttpConnectionParams.setConnectionTimeout(c.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(c.getParams(), 5000);
			c.addResponseInterceptor(new HttpResponseInterceptor() {
				public void process(HttpResponse response, HttpContext context) throws IOException {
					if (response.getEntity() != null) {
						response.setEntity(new BufferedHttpEntity(response.getEntity()));
					}
				}
			});
			client = c;
			clientHttpPort = httpPort;
			clientHttpsPort = httpsPort;
		}
		return client;
	}
}
