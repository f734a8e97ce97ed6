package com.zentarix.client.networking;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.zentarix.client.util.Logger;

/**
 * Trust manager combining the default trust managers with those of the given
 * key stores.
 */
class CompositeTrustManager implements X509TrustManager {

	private final Logger log = Logger.getLogger(CompositeTrustManager.class);

	/**
	 * The platform's default managers come first, then one set per key store in array order.
	 */
	protected List<X509TrustManager> trustManagers;

	protected CompositeTrustManager(KeyStore[] keyStores) {

		trustManagers = new ArrayList<X509TrustManager>();

		List<TrustManagerFactory> trustFactories = new ArrayList<TrustManagerFactory>();

		// If the default factory fails, the key stores are skipped; a failing key store is logged
		// and skipped. The managers of factories already built are still collected below.
		try {

			TrustManagerFactory tempTF = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default CA store.
			tempTF.init((KeyStore) null);
			trustFactories.add(tempTF);

			// A null array throws here and leaves only the default managers.
			for (KeyStore keyStore : keyStores) {
				try {
					tempTF = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tempTF.init(keyStore);
					trustFactories.add(tempTF);
				} catch (Exception e) {
					log.warning("Couldn't initialise trust managers for a key store: " + e);
				}
			}

		} catch (Exception e) {

		}

		for (TrustManagerFactory tmf : trustFactories) {
			for (TrustManager tm : tmf.getTrustManagers()) {
				// Non-X509 managers cannot check certificate chains and are ignored.
				if (tm instanceof X509TrustManager) {
					trustManagers.add((X509TrustManager) tm);
				}
			}
		}

		// With an empty list, checkServerTrusted always throws, so every server chain is rejected.
		if (trustManagers.size() == 0) {
			log.warning("Couldn't find any X509TrustManagers.");
		}

	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// not implemented
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		// the chain is accepted as soon as one of the trust managers accepts it
		for (X509TrustManager trustManager : trustManagers) {

			try {
				trustManager.checkServerTrusted(chain, authType);
				return;
			} catch (CertificateException e) {
			}

		}

		// Reached when every manager rejected the chain, or when there are none. The individual
		// causes are not passed on.
		throw new CertificateException();

	}

	/**
	 * Union of all managers' issuers. Duplicates are kept, and the result is empty when there are
	 * no managers.
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {

		List<X509Certificate> res = new ArrayList<X509Certificate>();

		for (X509TrustManager trustManager : trustManagers) {
			res.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
		}

		X509Certificate[] jres = new X509Certificate[res.size()];
		res.toArray(jres);

		return jres;

	}

}
