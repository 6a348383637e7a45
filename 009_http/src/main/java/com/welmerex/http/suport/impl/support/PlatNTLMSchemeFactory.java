package com.welmerex.http.suport.impl.support;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * Factory for {@link NTLMScheme} authentication scheme implementations.
 */
public class PlatNTLMSchemeFactory implements AuthSchemeFactory {

	/**
	 * Creates an instance of {@link NTLMScheme}.
	 * 
	 * @param params
	 *            the parameters.
	 * 
	 * @return the {@link NTLMScheme} instance
	 */
	public AuthScheme newInstance(final HttpParams params) {
		// params is ignored; every call builds a new NTLMScheme with its own JCIFSEngine, so no
		// state is shared between schemes.
		return new NTLMScheme(new JCIFSEngine());
	}
}
