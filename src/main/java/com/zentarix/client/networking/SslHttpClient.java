/*
 * Builds an Apache HttpClient whose connection manager registers plain HTTP on port 80 and, when
 * it can be built, HTTPS on port 443 through a TrustingSocketFactory. The TLS factory is created
 * inside createClientConnectionManager, which DefaultHttpClient calls when it first needs a
 * connection manager, so the trust setup happens then and not in the constructor.
 */
package com.zentarix.client.networking;

import android.content.Context;

import com.zentarix.client.util.Logger;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class SslHttpClient extends DefaultHttpClient {

	private HttpParams params;

	private final Logger log = Logger.getLogger(SslHttpClient.class);

	private Context context;

	/**
	 * Only stores the context; no connection or TLS setup happens here.
	 */
	public SslHttpClient(Context context) {

		this.context = context;

	}

	/**
	 * Returns null instead of throwing when the factory cannot be built, so the caller can still
	 * register plain HTTP and log that HTTPS is missing.
	 */
	private SSLSocketFactory createTrustedSocketFactory() {

		SSLSocketFactory trustedSocketFactory = null;

		try {
			char[] ivsPass = "KEYSTORE_PASSWORD".toCharArray();
			List<KeyStore> l = new ArrayList<KeyStore>(1);

			KeyStore[] ks = l.toArray(new KeyStore[l.size()]);
			// Any exception from building the SSL context or its trust managers lands in the catch
			// below.
			trustedSocketFactory = new TrustingSocketFactory(ks);
			log.debug("A custom trusted ssl socket factory built ok.");
		} catch (Exception e) {
			log.error(e.getLocalizedMessage());
			trustedSocketFactory = null;
		}

		return trustedSocketFactory;

	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {

		SchemeRegistry registry = new SchemeRegistry();

		PlainSocketFactory plain = PlainSocketFactory.getSocketFactory();
		registry.register(new Scheme("http", plain, 80));

		SSLSocketFactory trusted = createTrustedSocketFactory();
		// Without this registration only the http scheme is known to the registry.
		if (trusted != null) {
			registry.register(new Scheme("https", trusted, 443));
		} else {
			log.warning("Failed to register HTTPS scheme for the client.");
		}

		HttpParams params = this.params;

		// The defaults use 10 * 1000 ms, that is 10-second connect and read timeouts, plus
		// HTTP/1.1 and UTF-8.
		if (params == null) {

			params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 10 * 1000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
		}

		// The thread-safe manager lets several threads share this client's pooled connections.
		return new ThreadSafeClientConnManager(params, registry);

	}

}
