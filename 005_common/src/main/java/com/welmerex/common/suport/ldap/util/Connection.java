/*
 * A directory source whose search returns all matching entries, keyed by DN.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.error.LDAPError;

public interface Connection {

	public SearchResults search() throws LDAPError;

}
