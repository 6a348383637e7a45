package com.welmerex.http.suport.impl.support;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.KerberosCredentials;
import org.apache.http.impl.auth.SPNegoScheme;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * SPNEGO for NEGOTIATE, done by HttpClient's own SPNego scheme. The Kerberos service name is
 * servicePrefix@host; HttpClient's default prefix is HTTP.
 */
public class NegotiateScheme extends SPNegoScheme {

    private String servicePrefix = "HTTP";

    public void setServicePrefix(String servicePrefix) {
        this.servicePrefix = servicePrefix;
    }

    @Override
    protected byte[] generateGSSToken(byte[] input, Oid oid, String authServer, Credentials credentials)
            throws GSSException {
        if ("HTTP".equals(servicePrefix)) {
            return super.generateGSSToken(input, oid, authServer, credentials);
        }
        GSSManager manager = getManager();
        GSSName serverName = manager.createName(servicePrefix + "@" + authServer, GSSName.NT_HOSTBASED_SERVICE);
        GSSCredential gssCredential = credentials instanceof KerberosCredentials
                ? ((KerberosCredentials) credentials).getGSSCredential() : null;
        GSSContext gssContext = manager.createContext(serverName.canonicalize(oid), oid, gssCredential,
                GSSContext.DEFAULT_LIFETIME);
        gssContext.requestMutualAuth(true);
        return input != null ? gssContext.initSecContext(input, 0, input.length) : gssContext.initSecContext(new byte[0], 0, 0);
    }
}
