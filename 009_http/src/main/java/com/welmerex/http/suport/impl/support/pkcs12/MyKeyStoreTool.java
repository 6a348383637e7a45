/*
 * Returns a KeyStore for the given type, and for PKCS12 wraps a new PKCS12KeyStore16 in place of
 * the platform's implementation; the protected constructor lets getInstance build that wrapper.
 */
package com.welmerex.http.suport.impl.support.pkcs12;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;

public class MyKeyStoreTool extends KeyStore {

	protected MyKeyStoreTool(KeyStoreSpi keyStoreSpi, Provider provider,
			String type) {
		super(keyStoreSpi, provider, type);
	}

	public static KeyStore getInstance(String type) throws KeyStoreException {
		// Runs for every type, so an unsupported type throws KeyStoreException; for PKCS12, only
		// this store's provider is kept.
		KeyStore keyStore = KeyStore.getInstance(type);
		// PKCS12 stores are backed by the bundled implementation
		if ("PKCS12".equalsIgnoreCase(type)) {
			KeyStoreSpi objectKeyStoreSpi = new PKCS12KeyStore16();
			keyStore = new MyKeyStoreTool(objectKeyStoreSpi, keyStore
					.getProvider(), type);
		}
		return keyStore;
	}
}
