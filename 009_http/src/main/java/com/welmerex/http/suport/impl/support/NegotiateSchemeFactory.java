/*
 * Creates a new NegotiateScheme on each call and, when the KerberosServiceName parameter is
 * present, sets the scheme's service prefix to its String.valueOf text.
 */
package com.welmerex.http.suport.impl.support;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.params.HttpParams;

public class NegotiateSchemeFactory implements AuthSchemeFactory {
    public static final String SERVICE_PREFIX = "KerberosServiceName";
	@Override
	public AuthScheme newInstance(HttpParams params) {
        NegotiateScheme scheme = new NegotiateScheme();
        Object param = params.getParameter(SERVICE_PREFIX);
        if (param != null) {
            scheme.setServicePrefix(String.valueOf(param));
        }
        return scheme;
    }

}
