/*
 * Supplies TLS sockets from its own SSLContext, whose one trust manager is a CompositeTrustManager
 * built over the given key stores plus the platform defaults. Both createSocket overrides go
 * through that context, so the certificates they see are checked by the composite manager.
 */
package com.zentarix.client.networking;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Creates SSL sockets from a TLS context that uses a
 * {@link CompositeTrustManager}.
 */
public final class TrustingSocketFactory extends SSLSocketFactory {

	/**
	 * This initialiser runs right after the super call; its NoSuchAlgorithmException is one the
	 * constructor declares.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustingSocketFactory(KeyStore[] ks)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {

		super(null, null, null, null, null, (org.apache.http.conn.scheme.HostNameResolver) null);

		// Null key managers mean no client certificate is offered; a null SecureRandom leaves the
		// choice to the platform.
		sslContext.init(null,
				new TrustManager[] { new CompositeTrustManager(ks) }, null);

	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * Wraps an already connected socket in TLS; autoClose decides whether closing the TLS socket
	 * also closes the underlying one.
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

}
